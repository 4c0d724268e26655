/*
 * Shows the goods of one category group. It loads the category names from the server into a row of
 * radio buttons, then loads and lists the goods of the checked category, with pull-to-refresh,
 * keyword search and a path to each item's detail screen. Each button gets its position as its
 * view id, its category uuid as its tag and its name as its text, so handlers find the checked
 * button with getChildAt(getCheckedRadioButtonId()) and read the tag and text from it. Every goods
 * request goes through getFoodList, which fills the one list the adapter holds and reads the
 * shared page field.
 */
package com.ixrinex.sphapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.FoodListAdapter;
import com.ixrinex.sphapp.beans.FoodListBean;
import com.ixrinex.sphapp.beans.FoodListResultBean;
import com.ixrinex.sphapp.beans.FoodTypeResultBean;
import com.ixrinex.sphapp.beans.HomeBean;
import com.ixrinex.sphapp.beans.IndexFoodListResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

@SuppressLint("NewApi")
public class CategoryActivity extends BaseActivity implements FoodListAdapter.IToastListener{
    /**
     * Created in registerBroadCast and handed to the adapter. It must be the same object that
     * onDestroy unregisters.
     */
    private HomeActivity.CarReceiver carReceiver;
    private ImageView iv_back;
    private RadioGroup rgCategory;
    private RefreshLayout swipeRefreshLayout;
    private FoodListAdapter adapter;
    private List<FoodListBean> list;
    private ListView lv;

    /**
     * Sent as the page parameter. It is reset to 1 before every replacing load and raised by one
     * before a load-more.
     */
    private int page = 1;
    private RadioButton rb1, rb2;
    /**
     * Category-group uuid from the launching intent, sent as the only parameter of the category
     * request.
     */
    private String uuid;
    private EditText etSearch;
    private TextView tvSearch;
    private TextView tvType;
    ImageView iv_clear_edit;
    /**
     * Position of the last clicked category button. getCategory checks the button at this position
     * when it builds the group, and it starts at 0, the first button.
     */
    int index;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        uuid = getIntent().getStringExtra("uuid");
        findViewById();
        // Registered before initView so the adapter built there receives a live receiver.
        registerBroadCast();
        initView();
    }

    private void findViewById() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rgCategory = findViewById(R.id.rg_category);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        lv = findViewById(R.id.lv);
        tvSearch = findViewById(R.id.tv_search);
        etSearch = findViewById(R.id.et_search);
        tvType = findViewById(R.id.tv_type);
        iv_clear_edit = findViewById(R.id.iv_clear_edit);
    }

    /**
     * Listens for the "changecar" action. Registration uses the application context, and onDestroy
     * must unregister through that same context.
     */
    private void registerBroadCast() {
        carReceiver = new HomeActivity.CarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changecar");
        MyApplication.getApplication().getApplicationContext().
                registerReceiver(carReceiver, intentFilter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        // Load-more starts disabled, so a pull-up does nothing until the layout enables it.
        swipeRefreshLayout.setEnableLoadmore(false);
        page = 1;
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Categories are fetched again, but buttons are only built when the group is
                // empty, so a refresh never duplicates them.
                getCategory();
                page = 1;
                // getCheckedRadioButtonId returns -1 when nothing is checked, and getChildAt(-1)
                // returns null, so a refresh before any category is checked sends no goods
                // request.
                if (rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()) != null)
                    getFoodList(
                            ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()))
                                    .getTag().toString(), "", 1, false,
                            ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId())).getText().toString());
            }
        });

        swipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request, so the request asks for the next page;
                // type 2 makes the callback append and end the load-more animation.
                page = page + 1;
                getFoodList(
                        ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()))
                                .getTag().toString(), "", 2, false,
                        ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId())).getText().toString());
            }
        });

        rb1 = new RadioButton(MyApplication.getApplication().getApplicationContext());

        // Asynchronous: the change listener set below is already in place when the callback checks
        // the first button.
        getCategory();


        rgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                setRadioButtonStyle(group);
                // Checking a button whose id is 0, which is the first category, loads its goods.
                // This is how the initial load happens when getCategory checks that button. The
                // other buttons load through their own click listener.
                if (group.getChildAt(checkedId).getId() == 0 && rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()) != null) {
                    getFoodList(((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()))
                            .getTag().toString(), "", 1, false,
                            ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId())).getText().toString());

                }
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View v) {
                etSearch.setCursorVisible(false);
                page = 1;
                lv.requestFocusFromTouch();
                lv.setSelection(0);
                // A blank or whitespace-only keyword only shows a hint; a search replaces the list
                // using the trimmed keyword.
                if (StringUtils.isEmpty(etSearch.getText().toString().trim())) {
                    Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else if (rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()) != null)
                    getFoodList(
                            ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()))
                                    .getTag().toString(), etSearch.getText().toString().trim(), 1, true,
                            "搜索");
            }
        });
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etSearch.setCursorVisible(true);
                }
                // Returning false lets the EditText still handle the touch itself (focus,
                // keyboard); this listener only makes the cursor visible.
                return false;
            }
        });
        iv_clear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etSearch.setText("");
                // Clearing the keyword reloads the checked category without any filter.
                if (rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()) != null)
                    getFoodList(
                            ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()))
                                    .getTag().toString(), "", 1, false,
                            ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId())).getText().toString());
                etSearch.setCursorVisible(false);
            }
        });
        list = new ArrayList<>();
        // The red-point view and parent layout are passed to the adapter together with the cart
        // receiver; the adapter reports back through setShowToastImg.
        adapter = new FoodListAdapter(context, list, carReceiver, (TextView) findViewById(R.id.tv_redpoint), (LinearLayout) findViewById(R.id.ll_parent));
        adapter.setToastListener(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsDetailNewActivity.class);
                // Quantity is passed as a string, built by concatenating it with an empty string.
                intent.putExtra("uuid", list.get(position).getUuid());
                intent.putExtra("qty", "" + list.get(position).getQty());
                startActivity(intent);
            }
        });
    }

    /**
     * Closes this screen when a CHECK_CAR update is posted; other update types are ignored.
     */
    @Subscribe
    public void onEvent(UpdateType updateType) {
        switch (updateType) {
            case CHECK_CAR:
                finish();
                break;
        }
    }

    /*
     * 展示商品分类名称
     * **/
    private void getCategory() {
        // Only the group uuid is sent; the response lists the category names and uuids shown as
        // buttons.
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", uuid);
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.FIND_APP_FOOD_TYPE, FoodTypeResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof FoodTypeResultBean) {
                    FoodTypeResultBean foodTypeResultBean = (FoodTypeResultBean) obj;
                    if (foodTypeResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (foodTypeResultBean.getResult() != null) {
                            // Buttons are built only once; later successful calls leave the
                            // existing row untouched.
                            if (rgCategory.getChildCount() == 0) {
                                for (int i = 0; i < foodTypeResultBean.getResult().size(); i++) {
                                    RadioButton rb = new RadioButton(MyApplication.getApplication().getApplicationContext());
                                    setRaidBtnAttribute(rb,
                                            foodTypeResultBean.getResult().get(i).getName(),
                                            foodTypeResultBean.getResult().get(i).getUuid(), i);
                                    rgCategory.addView(rb);
                                    // The button is added before it is checked, so the RadioGroup
                                    // sees the check and fires its change listener.
                                    if(i==index){
                                        rb.setChecked(true);
                                    }
                                }
                            }
                        }
                    } else {
                        // On an error code only the refresh animation is ended, and the server's
                        // message is shown.
                        swipeRefreshLayout.finishRefresh();
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), foodTypeResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String msg = "连接异常";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                }
                // A pull-to-refresh with no category checked sends no food-list request, so the
                // failure ends it here.
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadmore();
                Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }

        }, params);
    }

    /**
     * Set by every getFoodList call just before it is used, from the category name.
     */
    String url;
    /**
     * Type 1 replaces the list and ends a refresh, and any other type appends and ends a
     * load-more. categoryName chooses the endpoint and the label; a search passes "搜索", which
     * takes the default branch and labels the list "搜索推荐".
     */
    private void getFoodList(String foodType, String foodKeyword, final int type, final boolean isSearch,
                             String categoryName) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", 1000);
        params.put("foodType", foodType);
        if (isSearch) {
            params.put("foodKeyword", foodKeyword);
        } else {
            /*
             * 点击推荐时，只显示特殊类型
             * */
            if ("0".equals(foodType))
                params.put("isReferral", 0);
            // Outside a search the keyword is always sent empty, so the server applies no text
            // filter.
            params.put("foodKeyword", "");
        }
        Class moduleClass;
        // "推荐" uses the index endpoint and its result type, and every other name uses the general
        // food-list endpoint. Only this case makes the label visible; the default case only
        // changes its text.
        switch (categoryName) {
            case "推荐":
                tvType.setVisibility(View.VISIBLE);
                tvType.setText("精品推荐");
                url = NetWorkMetaData.GET_INDEX_FOOD_LIST; //特殊分类列表
                moduleClass = IndexFoodListResultBean.class;
                break;
            default:
                url = NetWorkMetaData.APP_FOOD_LIST;
                moduleClass = FoodListResultBean.class;
                tvType.setText(categoryName + "推荐");
                break;
        }
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), url, moduleClass, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                // The result type follows the endpoint chosen above, so only one of these branches
                // runs for a given request.
                if (obj instanceof IndexFoodListResultBean) {
                    // The list is cleared before the code is checked, so a type-1 reply with an
                    // error code leaves the list empty after the notify below.
                    if (type == 1)
                        list.clear();
                    IndexFoodListResultBean indexFoodListResultBean = (IndexFoodListResultBean) obj;
                    if (indexFoodListResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                        for (int i = 0; i < indexFoodListResultBean.getAppFoodList().size(); i++) {
                            HomeBean homeBean = indexFoodListResultBean.getAppFoodList().get(i);
                            // Index items arrive as HomeBean and are copied field by field into
                            // FoodListBean, so the adapter sees a single item type.
                            FoodListBean foodListBean = new FoodListBean();
                            foodListBean.setUuid(homeBean.getUuid());
                            foodListBean.setQty(homeBean.getQty());
                            foodListBean.setName(homeBean.getName());
                            foodListBean.setPrice(homeBean.getPrice());
                            foodListBean.setDiscountPrice(homeBean.getDiscountPrice());
                            foodListBean.setImgIndexUrl(homeBean.getImgIndexUrl());
                            foodListBean.setImgUrl(homeBean.getImgUrl());
                            foodListBean.setCharacteristic(homeBean.getCharacteristic());
                            foodListBean.saleQty = homeBean.saleQty;
                            foodListBean.unitName = homeBean.unitName;
                            foodListBean.isPromotion = homeBean.isPromotion;
                            list.add(foodListBean);
                        }
                    } else {
                        Toast.makeText(
                                MyApplication.getApplication().getApplicationContext(),
                                indexFoodListResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (obj instanceof FoodListResultBean) {
                    if (type == 1) {
                        list.clear();
                    }
                    FoodListResultBean foodListResultBean = (FoodListResultBean) obj;
                    if (foodListResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                        // A success with no page object or no records adds nothing; for type 1 the
                        // list stays empty.
                        if (foodListResultBean.getAppFoodList() != null &&
                                foodListResultBean.getAppFoodList().getRecords() != null) {
                            for (FoodListBean foodListBean : foodListResultBean.getAppFoodList()
                                    .getRecords()) {
                                list.add(foodListBean);
                            }
                        }
                    } else {
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(),
                                foodListResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                // The animation that is ended must match the one that started the request: refresh
                // for type 1, load-more otherwise. A non-zero code ends it too, after its message.
                if (type == 1) {
                    swipeRefreshLayout.finishRefresh();
                } else {
                    swipeRefreshLayout.finishLoadmore();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String msg = "连接异常";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                }
                // As in the success path, the animation that is ended follows the request's type.
                if (type == 1) {
                    swipeRefreshLayout.finishRefresh();
                } else {
                    swipeRefreshLayout.finishLoadmore();
                }
                Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }


    /**
     * id is the button's position in the group. Every lookup through getCheckedRadioButtonId
     * depends on id and position matching.
     */
    private void setRaidBtnAttribute(final RadioButton codeBtn, String btnContent, String uuid
            , int id) {
        codeBtn.setId(id);
        codeBtn.setBackground(getResources().getDrawable(R.drawable.category_radio_selector));
        codeBtn.setTextColor(getResources().getColorStateList(R.color.text_black));
        // A transparent drawable hides the radio circle, so only the background selector marks the
        // choice.
        codeBtn.setButtonDrawable(new ColorDrawable(0));
        codeBtn.setTextSize(14);
        codeBtn.setTag(uuid);
        codeBtn.setText(btnContent);
        codeBtn.setGravity(Gravity.CENTER);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click listener runs after the button has toggled, so the checked id read
                // below is this button's.
                index = codeBtn.getId();
                page = 1;
                lv.requestFocusFromTouch();
                lv.setSelection(0);
                // A button whose tag is an empty uuid loads nothing.
                if (StringUtils.isEmpty(rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()).getTag().toString())) {

                } else
                    getFoodList(
                            ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId()))
                                    .getTag().toString(), "", 1, false,
                            ((RadioButton) rgCategory.getChildAt(rgCategory.getCheckedRadioButtonId())).getText().toString());
            }
        });
        // A fixed size of 75 by 40 dp, converted to pixels for this device.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                AppUtils.dip2px(MyApplication.getApplication().getApplicationContext(), 75),
                AppUtils.dip2px(MyApplication.getApplication().getApplicationContext(), 40));
        codeBtn.setLayoutParams(rlp);
    }

    /**
     * Clears the left drawable on every button, then puts the selection mark on the checked one.
     * One drawable instance is enough because only one button shows it at a time.
     */
    private void setRadioButtonStyle(RadioGroup radioGroup) {
        Drawable drawable = context.getDrawable(R.mipmap.radio_button_select);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            radioButton.setCompoundDrawables(null, null, null, null);
            if (radioButton.isChecked()) {
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // intrinsic size here or the mark would not be drawn.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                radioButton.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the same application context that registerBroadCast registered with.
        MyApplication.getApplication().getApplicationContext().unregisterReceiver(carReceiver);
    }

    @Override
    public void setShowToastImg() {
        View toastView1 = View.inflate(this,
                R.layout.custom_toast, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(toastView1);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
