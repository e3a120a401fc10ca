package cn.mytruth.chexuan;

/** App settings: replace the placeholders with the ids WeChat's open platform gives this app. */
public class AppConfig {
	public static final String WEICHAT_APP_ID = "wx0000000000000000";
	public static final String WEICHAT_PARTNER_ID = "0000000000";
}
