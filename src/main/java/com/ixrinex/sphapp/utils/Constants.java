/*
 * Shared string constants: four entry type keys and the yen sign used as the money unit.
 */
package com.ixrinex.sphapp.utils;

public class Constants {
    public final static String TYPE_INVITER = "inviter";
    public final static String TYPE_MOBILE = "mobile";
    public final static String TYPE_RESIDENCE = "residence";
    public final static String TYPE_NAME = "name";
    public final static String MONEY_UNIT = "¥";
}
