/*
 * Reads the hidden SystemProperties class by reflection; any failure, or an absent or empty MIUI
 * version name, means not MIUI.
 */
package com.lanrovio.common.utils;

import java.lang.reflect.Method;

public class MIUIUtils {
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	//MIUI系统会设置版本名属性
	public static boolean isMIUI() {
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
			String name = (String) get.invoke(null, KEY_MIUI_VERSION_NAME);
			return name != null && name.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
