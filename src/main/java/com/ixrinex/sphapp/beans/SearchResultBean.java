/*
 * Models a search response whose popularList holds SearchListBean entries, alongside whatever
 * BaseBean carries.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

public class SearchResultBean extends BaseBean {
    public List<SearchListBean> popularList;
}
