/*
 * Covers the engine handshake and the simple intents of PlatformAndroid: a fresh BaseActivity must
 * make nativeInit the first recorded call and destroy must reach nativeDestory, a launch link is
 * forwarded, and the SMS, store, update page, version name and asset helpers are checked against
 * their outputs.
 */
package com.lanrovio.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Each test gets a new activity from the field initializers, so PlatformAndroid.setUp has run
	 * on it before the test body.
	 */
	private final ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
	private final BaseActivity activity = controller.get();
	private final PlatformAndroid platform = PlatformAndroid.getInstance();

	@Test
	public void startReachesNativeInitAndDestroyReachesNativeDestory() {
		assertEquals("nativeInit()", ShadowPlatformAndroid.calls.get(0));
		controller.destroy();
		assertTrue(ShadowPlatformAndroid.calls.contains("nativeDestory()"));
	}

	@Test
	public void launchUrlReachesEngine() {
		Robolectric.buildActivity(BaseActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("chexuan://room/42"))).setup();
		assertTrue(ShadowPlatformAndroid.calls.contains("nativeBrowserLaungh(chexuan://room/42)"));
	}

	@Test
	public void sendSMSOpensMessagingWithBody() {
		platform.sendSMS("10086", "hello");
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("smsto:10086", sent.getDataString());
		assertEquals("hello", sent.getStringExtra("sms_body"));
	}

	@Test
	public void updatePagesOpenMarketAndUrl() {
		platform.UpdateApp();
		// UpdateApp opens the store page for the app's package id.
		assertEquals("market://details?id=cn.mytruth.chexuan", shadowOf(activity).getNextStartedActivity().getDataString());
		platform.openAppUpdatePage("https://example.com/app");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://example.com/app", page.getDataString());
	}

	@Test
	public void versionNameHasPrefix() {
		assertEquals("V1.0.0", platform.getVersionName());
	}

	@Test
	public void assetFileInfoListsNonBlankLines() {
		assertEquals(Arrays.asList("FileList.txt", "share_icon.png"), platform.getAssertFileInfo());
	}

	@Test
	public void copyAssetFileCopiesThenTellsEngine() throws Exception {
		File target = new File(activity.getFilesDir(), "res");
		platform.copyAssetFile(target.getPath());
		// The end call is awaited by idling the main looper every 20 ms, up to 500 rounds.
		for (int i = 0; i < 500 && !ShadowPlatformAndroid.calls.contains("nativeCopyResEnd()"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowPlatformAndroid.calls.contains("nativeCopyResEnd()"));
		// 179 bytes is the size of the share_icon.png asset, so a truncated copy fails here.
		assertEquals(179, new File(target, "share_icon.png").length());
		assertTrue(new File(target, "FileList.txt").isFile());
	}
}
