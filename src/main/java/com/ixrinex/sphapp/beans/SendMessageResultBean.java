/*
 * Adds no fields, so this response exposes only what BaseBean itself holds.
 */
package com.ixrinex.sphapp.beans;

public class SendMessageResultBean extends BaseBean {
}
