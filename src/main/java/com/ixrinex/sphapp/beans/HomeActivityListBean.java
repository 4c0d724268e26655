/*
 * Declares no fields of its own, carrying only what BaseBean declares, and is Serializable.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;

public class HomeActivityListBean extends BaseBean implements Serializable {
}
