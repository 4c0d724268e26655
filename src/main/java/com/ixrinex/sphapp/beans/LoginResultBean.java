package com.ixrinex.sphapp.beans;

/**
 * Reply of app/appUsersLogin: the user's uuid and the token sent with later requests.
 */
public class LoginResultBean extends BaseBean {
    private String uuid;
    private String token;

    public String getUuid() {
        return uuid;
    }

    public String getToken() {
        return token;
    }
}
