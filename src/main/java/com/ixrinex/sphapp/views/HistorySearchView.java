/*
 * Shows a strip of popular search words as tappable tags, hidden by default, and reports a tapped
 * word to a listener. On construction it inflates its layout, sets the tag click handler, binds a
 * tag adapter to dataList and posts a request for the popular word list. A successful, non-empty
 * answer replaces resultList and calls refreshData, which rebuilds dataList from resultList and
 * shows or hides the whole view. dataList and resultList stay index-aligned, which is what lets a
 * tag position pick its entry in resultList.
 */
package com.ixrinex.sphapp.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.PopularWordResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class HistorySearchView extends LinearLayout {
    private Context context;
    /**
     * Holds the word strings the tag adapter renders. The adapter keeps this same list instance,
     * so it must be cleared and refilled in place, never replaced.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Holds the entries from the last successful popular word response. Entry i here matches tag i
     * in dataList.
     */
    private List<PopularWordResultBean.PopularListBean> resultList = new ArrayList<>();
    private LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private TagFlowLayout flowLayout;
    private TagAdapter<String> tagAdapter;
    public HistoryItemClick itemClick;

    public HistorySearchView(Context context) {
        this(context, null);
    }

    public HistorySearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistorySearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Starts hidden so nothing shows before any words arrive; refreshData sets visibility
        // later.
        setVisibility(GONE);
        View view = inflate(context, R.layout.view_search_history, this);
        // Both initListener and initData use flowLayout, so it has to be looked up first.
        flowLayout = view.findViewById(R.id.flowlayout);
        initListener();
        initData();
    }

    private void initData() {
        tagAdapter = new TagAdapter<String>(dataList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflates with attachToRoot false because the tag layout attaches the returned
                // view itself. The root of item_hot_word must be a TextView or the cast fails.
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_hot_word, flowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout.setAdapter(tagAdapter);


        // The request runs asynchronously with null params, and the view stays hidden until the
        // callback fills resultList.
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.POPULAR_WORD_LIST,
                PopularWordResultBean.class, new NetWorkCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        if (obj instanceof PopularWordResultBean) {
                            PopularWordResultBean popularWordResultBean = (PopularWordResultBean) obj;
                            if (popularWordResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                                // A success code with a missing or empty list only shows the
                                // server message and leaves the earlier words in place.
                                if (popularWordResultBean.popularList != null && popularWordResultBean.popularList.size() > 0) {
                                    resultList.clear();
                                    resultList.addAll(popularWordResultBean.popularList);
                                    refreshData();
                                } else {
                                    Toast.makeText(context, popularWordResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, popularWordResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void callBackWithException(Exception e, String message) {
                        String msg;
                        // Maps the failure to one of three fixed toasts: timeout, server error, or
                        // any other connection problem.
                        if (e instanceof TimeoutError) {
                            msg = "请求超时，请重试";
                        } else if (e instanceof ServerError) {
                            msg = "服务器错误";
                        } else {
                            msg = "连接异常";
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }, null);
        // This runs before the response returns, so resultList is still empty at construction and
        // the view is hidden. The callback calls refreshData again once data is in.
        refreshData();
    }

    private void initListener() {
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Clicks are ignored while no words are loaded. Otherwise position indexes
                // resultList directly, which relies on refreshData having built dataList in the
                // same order, and itemClick must already be set.
                if (resultList != null && resultList.size() > 0) {
                    itemClick.callback(position, resultList.get(position).uuid, resultList.get(position).popularWord);
                }
                return true;
            }
        });
    }

    /**
     * Copies each entry's popularWord into dataList, then refreshes the tags and shows the view if
     * any word exists, otherwise hides it. When the list is empty the adapter is not notified, so
     * old tags remain inside a hidden view.
     */
    public void refreshData() {
        dataList.clear();
        for (PopularWordResultBean.PopularListBean popularListBean:resultList) {
            dataList.add(popularListBean.popularWord);
        }
        if (dataList != null && dataList.size() > 0) {
            tagAdapter.notifyDataChanged();
            setVisiableAllChildView();
        } else {
            setGoneAllChildView();
        }
    }

    /**
     * Hides each child as well as the view itself. setVisiableAllChildView is the exact reverse,
     * so the two keep children and parent in step.
     */
    public void setGoneAllChildView() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(GONE);
        }
        setVisibility(GONE);
    }

    public void setVisiableAllChildView() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);
    }

    public void setItemClick(HistoryItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface HistoryItemClick {
        void callback(int position, String popularWordUuid, String popularWord);
    }


    public <T> void setDataList(List<T> datalist) {
        if (datalist != null && datalist.size() > 0) {
            Gson gson = new Gson();
            String strJson = gson.toJson(datalist);
        }
    }

    /**
     * Builds and returns a new fixed list of eleven words on each call. It does not read or return
     * the dataList field.
     */
    public List<String> getDataList() {
        List<String> list = new ArrayList<>();
        list.add("鸡翅");
        list.add("蓝莓");
        list.add("哈密瓜");
        list.add("疯狂萝卜");
        list.add("桃");
        list.add("大连台风");
        list.add("小朋友");
        list.add("黑龙江");
        list.add("黄海");
        list.add("宇宙");
        list.add("滚犊子");
        return list;
    }

    /**
     * Removes duplicates through a LinkedHashSet, which keeps the order of first occurrence, then
     * keeps at most the first 12. For example, [a, b, a, c] gives [a, b, c], and 20 distinct words
     * give the first 12.
     */
    private static List<String> duplicateRemova(List<String> list) {
        List<String> listRes = new ArrayList<>();
        List<String> result = new ArrayList<>();
        LinkedHashSet<String> set = new LinkedHashSet<>(
                list);
        listRes.addAll(set);
        int size = listRes.size();
        // Looping to 12 with the i < size check caps the result and never indexes past a shorter
        // list.
        for (int i = 0; i < 12; i++) {
            if (i < size) {
                result.add(listRes.get(i));
            }
        }
        return result;
    }

}
