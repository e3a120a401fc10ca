/*
 * Inherits all WXEntryActivity handling; WeChat delivers pay results to this class name.
 */
package cn.mytruth.chexuan.wxapi;

public class WXPayEntryActivity extends WXEntryActivity {
}
