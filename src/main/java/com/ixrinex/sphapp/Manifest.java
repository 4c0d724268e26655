/*
 * Declares one string constant naming the app's custom message permission.
 */
package com.ixrinex.sphapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixrinex.sphapp.permission.JPUSH_MESSAGE";
    }

}
