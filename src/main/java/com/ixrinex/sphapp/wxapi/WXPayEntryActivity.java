/*
 * Receives WeChat Pay results and routes the user onward; onCreate and onNewIntent pass the
 * incoming intent to the SDK, which calls onResp. For a successful payment, empty extData means a
 * recharge and opens RechargeSuccessActivity directly. Otherwise extData holds a JSON list of cart
 * entry ids, which are posted to the cart deletion endpoint. A BaseBean answer with any code, or a
 * request exception, ends on PaySuccessActivity; cancel and communication errors show a toast and
 * close without a transition.
 */
package com.ixrinex.sphapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.BaseActivity;
import com.ixrinex.sphapp.activity.PaySuccessActivity;
import com.ixrinex.sphapp.activity.RechargeSuccessActivity;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxpay_entry);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Only pay responses are handled; any other response type is ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			int errCode = resp.errCode;
			System.out.println(errCode+"-------");
			if (errCode == BaseResp.ErrCode.ERR_OK) {
				PayResp resp1 = (PayResp)resp;
				// extData is the string attached when the payment was started. When it is empty
				// the payment is treated as a plain recharge with no cart to clear.
				if (StringUtils.isEmpty(resp1.extData)) {
					Toast.makeText(MyApplication.getApplication().getApplicationContext(),"充值成功",Toast.LENGTH_SHORT).show();
					Intent tent = new Intent();

					tent.setClass(MyApplication.getApplication().getApplicationContext(),RechargeSuccessActivity.class);
					tent.putExtra("success", true);
					startActivity(tent);
					finish();
				} else {
					String carListStr = resp1.extData;
					Gson gson = new Gson();
					// Gson parses extData as a JSON string array, so ["a1","b2"] becomes [a1, b2].
					// That list is copied into a JSONArray and sent as uuidList, giving
					// {"uuidList": ["a1","b2"]}.
					List<String> carList = gson.fromJson(carListStr, new TypeToken<List<String>>() {}.getType());
					List<String> uuidList = new ArrayList<>();
					for (String str:carList) {
						uuidList.add(str);
					}
					Map<String,Object> params = new HashMap<>();
					JSONArray json = new JSONArray();
					for (String str:uuidList) {
						json.put(str);
					}
					params.put("uuidList",json);
					Log.d("wsd",carListStr);
					// Uses the application context for the request and the toasts, which does not
					// depend on this activity staying alive.
					NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.DELETE_CART,
							BaseBean.class, new NetWorkCallBack() {
								@Override
								public void callBack(Object obj) {
									if (obj instanceof BaseBean) {
										BaseBean baseBean = (BaseBean) obj;
										// Only a SUCCESS code shows the paid toast. Other codes
										// show the server message but still go to
										// PaySuccessActivity.
										if (baseBean.getCode() == NetWorkMetaData.SUCCESS) {
											Toast.makeText(MyApplication.getApplication().getApplicationContext(),"支付成功",Toast.LENGTH_SHORT).show();
											Intent tent = new Intent();
											tent.setClass(MyApplication.getApplication().getApplicationContext(),PaySuccessActivity.class);
											startActivity(tent);
											finish();
										} else {
											// The order is paid even when its cart lines stay.
											Toast.makeText(MyApplication.getApplication().getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
											startActivity(new Intent(MyApplication.getApplication().getApplicationContext(), PaySuccessActivity.class));
											finish();
										}
									}
								}

								@Override
								public void callBackWithException(Exception e, String message) {
									String msg;
									if (e instanceof TimeoutError) {
										msg = "请求超时，请重试";
									} else if (e instanceof ServerError) {
										msg = "服务器错误";
									} else {
										msg = "连接异常";
									}
									Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
									startActivity(new Intent(MyApplication.getApplication().getApplicationContext(), PaySuccessActivity.class));
									finish();
								}
							}, params);
				}

			} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				Toast.makeText(WXPayEntryActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
				// overridePendingTransition(0, 0) closes the activity without an exit animation.
				overridePendingTransition(0, 0);
				finish();
			}else if (errCode == BaseResp.ErrCode.ERR_COMM) {
				Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				overridePendingTransition(0, 0);
				finish();
			}
		}
	}
}
