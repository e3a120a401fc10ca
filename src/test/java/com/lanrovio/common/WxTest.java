/*
 * Tests the WeChat share, pay and callback flows under Robolectric. The @Before step installs a
 * WeChat package with the signature the SDK expects and a pay entry class name in its metadata, so
 * isWxInstall turns from false to true. msg rebuilds a SendMessageToWX request from the last
 * started activity's extras and lists its title, description, scene, thumbnail width and either
 * image width or page url.
 */
package com.lanrovio.common;

import static android.graphics.Bitmap.*;
import static cn.mytruth.chexuan.AppConfig.*;
import static com.tencent.mm.opensdk.constants.ConstantsAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import static org.robolectric.util.ReflectionHelpers.*;

import android.content.pm.*;
import android.os.Bundle;
import cn.mytruth.chexuan.wxapi.*;
import com.tencent.mm.opensdk.modelmsg.*;
import com.tencent.mm.opensdk.modelpay.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WxTest {
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	private final PlatformAndroid platform = PlatformAndroid.getInstance();

	@Before public void wx() throws Exception {
		// Nulls the static wxappPayEntryClassname so each test starts without a value kept from an
		// earlier one.
		setStaticField(platform.getWxApi().getClass().getSuperclass(), "wxappPayEntryClassname", null);
		assertFalse(platform.isWxInstall());
		var i = new PackageInfo();
		i.packageName = WXApp.WXAPP_PACKAGE_NAME;
		i.signatures = new Signature[]{new Signature((String) getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
		var d = new Bundle();
		(i.applicationInfo = new ApplicationInfo()).metaData = d;
		d.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay");
		shadowOf(activity.getPackageManager()).installPackage(i);
		assertTrue(platform.isWxInstall());
	}

	Bundle sent() { return shadowOf(activity).getNextStartedActivity().getExtras(); }
	String s(Object... o) { return java.util.Arrays.toString(o); }
	int w(byte[] b) { return android.graphics.BitmapFactory.decodeByteArray(b, 0, b.length).getWidth(); }

	String msg() {
		var r = new SendMessageToWX.Req(sent());
		var m = r.message; var o = m.mediaObject;
		return s(m.title, m.description, r.scene, w(m.thumbData), o instanceof WXImageObject x ? w(x.imageData) : ((WXWebpageObject) o).webpageUrl);
	}

	String png(int w, int h) throws Exception {
		var f = activity.getFilesDir() + "/" + w;
		createBitmap(w, h, Config.RGB_565).compress(CompressFormat.PNG, 0, new java.io.FileOutputStream(f));
		return f;
	}

	@Test public void share() throws Exception {
		platform.shareWithWx(1, "T", "D", "assets/share_icon.png", "u:");
		assertEquals("[T, D, 1, 64, u:]", msg());
		platform.ShareImageToWx(2, "T", "D", png(40, 30), png(300, 200));
		// The thumbnail decodes 150 wide and the image 40 wide, so the 300x200 file is shrunk for
		// the thumbnail while the 40x30 one is sent at its own width.
		assertEquals("[T, D, 2, 150, 40]", msg());
	}

	@Test public void pay() {
		platform.BuyWithWechatPay("a", "b", "9", "c", "d");
		var r = new PayReq(); r.fromBundle(sent());
		// The five arguments map in order to prepayId, nonceStr, timeStamp, packageValue and sign,
		// with the app and partner ids taken from AppConfig.
		assertEquals(s(WEICHAT_APP_ID, WEICHAT_PARTNER_ID, "a", "b", "9", "c", "d"),
				s(r.appId, r.partnerId, r.prepayId, r.nonceStr, r.timeStamp, r.packageValue, r.sign));
	}

	void answer(Class<? extends WXEntryActivity> c, com.tencent.mm.opensdk.modelbase.BaseResp r) {
		var b = new Bundle(); r.toBundle(b);
		// Extras beyond the response bundle are set so that handleIntent treats the intent as a
		// WeChat reply.
		var i = new android.content.Intent(activity, c).putExtras(b).putExtra(CONTENT, "x").putExtra(SDK_VERSION, 1)
				.putExtra(APP_PACKAGE, "x").putExtra(CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a("x", 1, "x"));
		// Each activity is launched once without a token and once with the message token, and both
		// launches must finish in onCreate.
		for (var t : new String[]{null, Token.WX_TOKEN_VALUE_MSG})
			assertTrue(Robolectric.buildActivity(c, i.putExtra(Token.WX_TOKEN_KEY, t)).setup().get().isFinishing());
	}

	@Test public void answers() {
		ShadowPlatformAndroid.calls.clear();
		answer(WXPayEntryActivity.class, new PayResp() {{ errCode = -2; }});
		answer(WXEntryActivity.class, new SendAuth.Resp() {{ code = "k"; }});
		// Each response was delivered twice but is recorded once, so only one of the two token
		// variants reaches onResp.
		assertEquals("[nativeWxPayResult(-2), nativeWxLoginBack(k)]", ShadowPlatformAndroid.calls.toString());
	}
}
