/*
 * Receives WeChat SDK callbacks after a share. On creation it builds an API object for APP_ID,
 * registers it and hands the launching intent to the SDK; any later intent delivered to this same
 * instance goes through handleIntent too. The SDK then calls onResp, which shows a result toast,
 * posts a share reward request on success and always finishes the activity.
 */
package com.ixrinex.sphapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
    private IWXAPI api;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regToWx();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for the reused instance before the SDK parses the new
		// intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	/**
	 * 注册到微信
	 */
	public void regToWx(){
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);//第一步注册到微信
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		String result = null;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			// The reward request carries only the AppUtils.getUUID value under userId. Its result
			// and errors are ignored, and finish below runs without waiting for it.
			Map<String, Object> map = new HashMap<>();
			map.put("userId", AppUtils.getUUID(this));
			NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.SHARE_REWARDS, BaseBean.class, new NetWorkCallBack() {
				@Override
				public void callBack(Object t) {

				}

				@Override
				public void callBackWithException(Exception e, String msg) {

				}
			}, map);

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享";
			break;
		// Any other error code gets the generic failure toast.
		default:
			result = "发送失败";
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		finish();
	}
	
}
