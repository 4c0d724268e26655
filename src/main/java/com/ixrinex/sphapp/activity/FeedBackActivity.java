/*
 * Collects a three-part star rating and a written remark for one order, whose id comes from the
 * "uuid" intent extra, and submits them as an evaluation. Each RatingBarView listener stores its
 * latest score in an int field. The submit handler validates the text and scores, then posts the
 * order id, the three scores and the remark. On success it posts
 * UpdateType.UPDATE_ORDER_LIST_DELETE on the EventBus and closes the screen.
 */
package com.ixrinex.sphapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.RatingBarView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 评分界面
 *
 */
public class FeedBackActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_submit;
    private RatingBarView rating_quality;//食物质量
    private RatingBarView rating_logistics;//物流配送
    private RatingBarView rating_service;//服务态度
    private EditText et;//服务评价

    String uuid;//订单uuid
    /**
     * Scores start at 0, which the submit check treats as not yet rated; the rating listeners
     * overwrite them.
     */
    int foodQuality = 0;
    int logistics = 0;
    int attitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        iv_back = findViewById(R.id.iv_back);
        tv_submit = findViewById(R.id.tv_submit);
        rating_quality = findViewById(R.id.rating_quality);
        rating_logistics = findViewById(R.id.rating_logistics);
        rating_service = findViewById(R.id.rating_service);
        et = findViewById(R.id.et);
        uuid = getIntent().getStringExtra("uuid");

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty text after trimming, then emoji, then any score still
                // at 0. The first check that fails shows a toast and returns without sending a
                // request.
                if(StringUtils.isEmpty(et.getText().toString().trim())){
                    showToast("请输入内容");
                    return;
                }

                if (StringUtils.containsEmoji(et.getText().toString().trim())) {
                    Toast.makeText(FeedBackActivity.this, getString(R.string.msg_contains_emoji), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(foodQuality==0||logistics==0||attitude==0){
                    showToast("请选择星级评价");
                    return;
                }
                Map<String,Object> params = new HashMap<>();
                params.put("orderUuid",uuid);
                params.put("foodQuality",foodQuality);
                params.put("logistics",logistics);
                params.put("attitude",attitude);
                // The remark is sent untrimmed, even though the checks above looked at the trimmed
                // text.
                params.put("remark",et.getText().toString());
                NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.ADD_EVALUATION, BaseBean.class, new NetWorkCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        if (obj instanceof BaseBean) {
                            BaseBean baseBean = (BaseBean) obj;
                            if(baseBean.getCode()==NetWorkMetaData.SUCCESS){
                                showToast("评价成功");
                                // The event is posted before finish(), and only on a success code;
                                // any other code shows the server's message and leaves the screen
                                // open.
                                EventBus.getDefault().post(UpdateType.UPDATE_ORDER_LIST_DELETE);
                                finish();
                            }else{
                                showToast(baseBean.getMsg());
                            }

                        }

                    }

                    @Override
                    public void callBackWithException(Exception ex, String message) {
                        // Defaults to a generic connection error, narrowed for Volley timeouts and
                        // server errors; the screen stays open so the user can submit again.
                        String msg = "连接异常";
                        if (ex instanceof TimeoutError) {
                            msg = "请求超时，请重试";
                        } else if (ex instanceof ServerError) {
                            msg = "服务器错误";
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                },params);
            }
        });

        rating_quality.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                // Each listener stores the score it reports as-is; only the value 0 is rejected at
                // submit time.
                foodQuality = RatingScore;
            }
        });
        rating_logistics.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                logistics = RatingScore;
            }
        });
        rating_service.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int RatingScore) {
                attitude = RatingScore;
            }
        });
    }

}
