/*
 * Receives WeChat SDK callbacks: onCreate hands the launching intent to the shared WeChat API
 * object, with this activity as handler, then finishes at once. Pay responses pass their error
 * code to the engine and login responses pass their auth code.
 */
package cn.mytruth.chexuan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lanrovio.common.PlatformAndroid;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

//微信回调：登录的 code 与支付结果交给引擎
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PlatformAndroid.getInstance().getWxApi().handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof PayResp) {
			PlatformAndroid.getInstance().nativeWxPayResult(resp.errCode);
		} else if (resp instanceof SendAuth.Resp) {
			PlatformAndroid.getInstance().nativeWxLoginBack(((SendAuth.Resp) resp).code);
		}
	}
}
