/*
 * Searches goods by a word posted to the popular-word endpoint and lists the matches in a
 * RecyclerView; tapping a match opens GoodsDetailNewActivity with its uuid and qty. The word can
 * come from four places: the "searchWord" extra at start, the keyboard's search action, the search
 * button or a history item. Each path stores it in searchStr and then calls requestSearchData.
 * isCurrentView records whether the results area is in front of the history view, and
 * setGoneHistoryHotView and setVisiableHistoryHotView switch between the two. A CHECK_CAR event
 * closes the screen.
 */
package com.ixrinex.sphapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.SearchAdapter;
import com.ixrinex.sphapp.beans.SearchListBean;
import com.ixrinex.sphapp.beans.SearchResultBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.EditViewUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.HistorySearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * FileName: SearchActivity
 * <p>
 * 搜索界面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_clear_edit, iv_back;
    private EditText et_search;
    /**
     * Holds the word last taken for a search. requestSearchData sends it, and
     * setVisiableHistoryHotView puts it back into the box.
     */
    private String searchStr = "";
    private TextView tv_search;
    private HistorySearchView historySearchView;
    private RecyclerView recycleView;
    /**
     * True while the results area is in front of history. While it is true, a click on the search
     * box switches back to the history view.
     */
    private boolean isCurrentView = false;
    private SearchAdapter searchAdapter;
    /**
     * The adapter holds this same list instance, so results must be replaced in place rather than
     * by assigning a new list.
     */
    private List<SearchListBean> searchList = new ArrayList<>();
    LinearLayout ll_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        ll_no_data = findViewById(R.id.ll_no_data);
        iv_clear_edit = findViewById(R.id.iv_clear_edit);
        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        tv_search = findViewById(R.id.tv_search);
        historySearchView = findViewById(R.id.historySearchView);
        recycleView = findViewById(R.id.recycleView);
        iv_clear_edit.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        //返回
        iv_back.setOnClickListener(this);
        //历史
        historySearchView.setItemClick(itemClick);

        // A non-empty word passed in starts a search at once, with the cursor at the end and the
        // keyboard hidden.
        searchStr = getIntent().getStringExtra("searchWord");
        if (!StringUtils.isEmpty(searchStr)) {
            setGoneHistoryHotView();

            et_search.setText(searchStr);
            EditViewUtils.onMoveGuangBiao2End(et_search);
            setGoneHistoryHotView();
            EditViewUtils.hideSoftInput(this, et_search);
            requestSearchData();
        }
        // Transition names exist only from API 21, so the shared-element name is set only there.
        if (Build.VERSION.SDK_INT >= 21) {
            et_search.setTransitionName(getString(R.string.transition_category_to_search));
        }
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed, returning true. An empty box just hides
                // the cursor and sends nothing; other actions return false so their default
                // handling goes on.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        isCurrentView = true;
                        searchStr = et_search.getText().toString();
                        if (!StringUtils.isEmpty(searchStr)) {
                            setGoneHistoryHotView();
                            EditViewUtils.onMoveGuangBiao2End(et_search);
                            et_search.setCursorVisible(true);
                            setGoneHistoryHotView();
                            EditViewUtils.hideSoftInput(SearchActivity.this, et_search);
                            requestSearchData();
                        } else {
                            et_search.setCursorVisible(false);
                        }
                        return true;
                }
                return false;
            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When results are showing, a tap on the box returns to history, with the last
                // word still in it.
                if (isCurrentView) {
                    setVisiableHistoryHotView();
                }
            }
        });
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so the touch still reaches the EditText and its click listener; a
                // press only makes the cursor visible.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        et_search.setCursorVisible(true);
                        break;
                }
                return false;
            }
        });

        searchAdapter = new SearchAdapter(context, searchList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        recycleView.setAdapter(searchAdapter);
        recycleView.setHasFixedSize(true);
        recycleView.setNestedScrollingEnabled(false);

        // The position indexes searchList directly, which matches the adapter's rows because both
        // share the list.
        searchAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent=new Intent(context, GoodsDetailNewActivity.class);
                intent.putExtra("uuid",searchList.get(position).uuid);
                // qty is sent as a String made by concatenation, not as a number.
                intent.putExtra("qty",""+searchList.get(position).qty);
                startActivity(intent);
            }
        });


    }

    /**
     * Closes the search screen when a CHECK_CAR event is delivered.
     */
    @Subscribe
    public void onEvent(UpdateType data) {
        switch (data) {
            case CHECK_CAR:
                finish();
                break;
        }
    }

    /**
     * When a history item is picked, its type argument, not content, becomes both the search word
     * and the box text, and the search runs at once.
     */
    private HistorySearchView.HistoryItemClick itemClick = new HistorySearchView.HistoryItemClick() {
        @Override
        public void callback(int id, String content, String type) {
            isCurrentView = true;
            setGoneHistoryHotView();
            et_search.setText(type);
            searchStr = type;
            EditViewUtils.onMoveGuangBiao2End(et_search);
            et_search.setCursorVisible(true);
            EditViewUtils.hideSoftInput(SearchActivity.this, et_search);
            historySearchView.setGoneAllChildView();
            requestSearchData();
        }
    };

    /**
     * Sends searchStr as popularWord. Each callback dismisses the loading dialog before handling
     * the response.
     */
    private void requestSearchData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("popularWord", searchStr);
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.SEARCH_POPULAR_WORD, SearchResultBean.class, new NetWorkCallBack() {
            @Override
            public
            @SuppressWarnings("unchecked")
            void callBack(Object data) {
                dismissDialog();
                if (data instanceof SearchResultBean) {
                    SearchResultBean searchBeans = (SearchResultBean) data;
                    if (searchBeans.getCode() == NetWorkMetaData.SUCCESS) {
                        // Results go in with clear then addAll, so the adapter keeps the same
                        // list. When the list is null or empty, the no-data view and history are
                        // shown in place of the results.
                        if (searchBeans.popularList != null && searchBeans.popularList.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                            recycleView.setVisibility(View.VISIBLE);
                            historySearchView.setGoneAllChildView();
                            searchList.clear();
                            searchList.addAll(searchBeans.popularList);
                            searchAdapter.notifyDataSetChanged();
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                            recycleView.setVisibility(View.GONE);
                            historySearchView.setVisiableAllChildView();
                        }
                    } else {
                        // A code other than SUCCESS shows the server message and leaves the
                        // current list and views unchanged.
                        Toast.makeText(context, searchBeans.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception exception, String msg) {
                dismissDialog();
                String showMsg = "";
                // The error text is chosen the same way as on the other network screens: timeout,
                // server error, otherwise connection error.
                if (exception instanceof TimeoutError) {
                    showMsg = "请求超时，请重试";
                } else if (exception instanceof ServerError) {
                    showMsg = "服务器错误";
                }else{
                    showMsg = "连接异常";
                }
                Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing resets the word, hides both the results and the no-data view, and shows
            // history again. isCurrentView is left as it was.
            case R.id.iv_clear_edit:
                searchStr = "";
                et_search.setText("");
                et_search.setCursorVisible(false);
                ll_no_data.setVisibility(View.GONE);
                recycleView.setVisibility(View.GONE);
                historySearchView.setVisiableAllChildView();
                break;
            case R.id.tv_search:
                // If the box is empty, only the cursor is hidden and no request is sent.
                et_search.setCursorVisible(false);
                searchStr = et_search.getText().toString();
                if (!StringUtils.isEmpty(searchStr)) {
                    setGoneHistoryHotView();
                    et_search.setText(searchStr);
                    EditViewUtils.onMoveGuangBiao2End(et_search);
                    setGoneHistoryHotView();
                    EditViewUtils.hideSoftInput(SearchActivity.this, et_search);
                    requestSearchData();
                }
                break;
            case R.id.recycleView:
                EditViewUtils.hideSoftInput(this, et_search);
                break;
            case R.id.iv_back:
                EditViewUtils.hideSoftInput(this, et_search);
                finish();
                break;
        }
    }

    /**
     * Applies fade animations to the finish that back triggers.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Switches back to history: it clears isCurrentView, restores the last word with the cursor at
     * its end (or hides the cursor when there is none), and hides the results.
     */
    private void setVisiableHistoryHotView() {
        isCurrentView = false;
        if (!StringUtils.isEmpty(searchStr)) {
            et_search.setText(searchStr);
            EditViewUtils.onMoveGuangBiao2End(et_search);
            et_search.setCursorVisible(true);
        } else {
            et_search.setCursorVisible(false);
        }
        recycleView.setVisibility(View.GONE);
        historySearchView.setVisiableAllChildView();
    }

    /**
     * Puts the results area in front and hides history, setting isCurrentView so the next click on
     * the box returns to history.
     */
    private void setGoneHistoryHotView() {
        isCurrentView = true;
        recycleView.setVisibility(View.VISIBLE);
        historySearchView.setGoneAllChildView();
    }
}
