/*
 * Downloads an update APK through the system DownloadManager and opens the package installer when
 * it finishes. onStartCommand reads the url and title from the "download" bundle, enqueues the
 * request into the app's external files dir as update.apk, keeps its id and registers the
 * completion receiver. The receiver starts the installer and stops the service, whose onDestroy
 * unregisters it.
 */
package com.lanrovio.common;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import java.io.File;

//用系统下载管理器下载新版本，下载完成后打开安装界面
public class DownApkService extends Service {
	static final String APK_NAME = "update.apk";

	private long mDownloadId;

	private final BroadcastReceiver mCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The system broadcasts completion for every download, so only the id kept from
			// enqueue goes on; UpdateTest sends id 0 for its single request.
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId) {
				return;
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			File apk = new File(getExternalFilesDir(null), APK_NAME);
			// From Android N a file uri given to another app fails, so a FileProvider content uri
			// under the package name plus ".provider" is used, readable thanks to the grant flag
			// above.
			install.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(apk)
					: FileProvider.getUriForFile(context, getPackageName() + ".provider", apk),
					"application/vnd.android.package-archive");
			startActivity(install);
			stopSelf();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bun = intent.getBundleExtra("download");
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(bun.getString("downloadUrl")));
		request.setTitle(bun.getString("title"));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(this, null, APK_NAME);
		mDownloadId = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mCompleteReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
