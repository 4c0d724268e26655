/*
 * Callback that carries an integer code and a message string to its implementer.
 */
package com.ixrinex.sphapp.interfaces;

public interface IndexInteface {
    void callBack(int next,String msg);
}
