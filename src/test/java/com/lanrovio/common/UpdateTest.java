/*
 * Tests both update routes: downloadApkFile against a local HTTP server, and
 * updateWithDownloadManager with and without the system downloads package installed. download
 * serves /app.apk with fixed bytes and 404 for other paths, waits for the progress dialog to
 * close, and returns the next started activity, which is the installer or null.
 */
package com.lanrovio.common;

import static android.app.DownloadManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	static final String APK = "application/vnd.android.package-archive", URL = "http://h/v2.apk";
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	private final PlatformAndroid platform = PlatformAndroid.getInstance();
	/**
	 * Body served by the local server; the installed file must match it byte for byte.
	 */
	byte[] apk = "PK-v2".getBytes();
	{ freshFileProvider(); }

	/** Support FileProvider keeps the folders it found first; each test has folders of its own. */
	static void freshFileProvider() {
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	Intent download(String path) throws Exception {
		// Port 0 takes a free port, read back through getAddress when the url is built.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/app.apk", x -> { // other paths: 404
			x.sendResponseHeaders(200, apk.length);
			x.getResponseBody().write(apk);
			x.close();
		});
		s.start();
		try {
			platform.downloadApkFile("http://127.0.0.1:" + s.getAddress().getPort() + path);
			Dialog d = ShadowDialog.getLatestDialog();
			// Each round idles the main looper so the AsyncTask's progress and completion
			// callbacks can run, for at most 250 rounds of 20 ms.
			for (int i = 0; i < 250 && d.isShowing(); i++, Thread.sleep(20)) idle();
			assertFalse(d.isShowing());
		} finally {
			s.stop(0);
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	@Test
	public void downloadSavesAndInstalls() throws Exception {
		Intent i = download("/app.apk");
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(APK, i.getType());
		assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(apk, activity.getContentResolver().openInputStream(i.getData()).readAllBytes());
	}

	@Test
	public void download404NoInstaller() throws Exception {
		// On 404 DownloadTask returns null, the listener is skipped and no installer starts.
		assertNull(download("/x.apk"));
	}

	@Test
	public void managerEnqueuesThenInstalls() {
		PackageInfo dm = new PackageInfo();
		dm.packageName = "com.android.providers.downloads";
		shadowOf(activity.getPackageManager()).installPackage(dm);
		// Clears services started during setup, so the next started service is the one from
		// updateWithDownloadManager.
		shadowOf(activity).clearStartedServices();
		platform.updateWithDownloadManager(URL);
		Intent si = shadowOf(activity).getNextStartedService();
		var b = si.getBundleExtra("download");
		assertEquals(URL, b.getString("downloadUrl"));
		assertEquals("闲趣打旋", b.getString("title"));
		Robolectric.buildService(DownApkService.class, si).create().startCommand(0, 1);
		var m = shadowOf(activity.getSystemService(DownloadManager.class));
		assertEquals(1, m.getRequestCount());
		var r = shadowOf(m.getRequest(0));
		assertEquals(URL, r.getUri().toString());
		// The broadcast carries id 0, which DownApkService must match with its kept id before it
		// starts the installer.
		activity.sendBroadcast(new Intent(ACTION_DOWNLOAD_COMPLETE).putExtra(EXTRA_DOWNLOAD_ID, 0L));
		idle();
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(APK, i.getType());
		// The installer uri combines the provider authority, the downloads path and the file name
		// the request was given.
		assertEquals("content://cn.mytruth.chexuan.provider/downloads/" + r.getDestination().getLastPathSegment(), i.getDataString());
	}

	@Test
	public void noManagerOpensUrl() {
		// Without the downloads package installed, the url opens as a plain VIEW intent.
		platform.updateWithDownloadManager(URL);
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(URL, i.getDataString());
	}
}
