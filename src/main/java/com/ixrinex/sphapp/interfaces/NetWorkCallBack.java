/*
 * Two-path callback: one method gets an untyped result object, the other gets an exception with a
 * message.
 */
package com.ixrinex.sphapp.interfaces;

public interface NetWorkCallBack {
    void callBack(Object data);
    void callBackWithException(Exception e, String s);
}
