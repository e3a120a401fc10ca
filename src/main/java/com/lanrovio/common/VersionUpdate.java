/*
 * Checks whether the system downloads provider package is usable before DownloadManager is relied
 * on.
 */
package com.lanrovio.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUpdate {
	private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

	//系统下载管理器是否可用
	public static boolean canDownloadState(Context context) {
		try {
			int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
			return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
		} catch (IllegalArgumentException e) {
			// getApplicationEnabledSetting throws IllegalArgumentException for a package that is
			// not installed, which counts as unusable.
			return false;
		}
	}
}
