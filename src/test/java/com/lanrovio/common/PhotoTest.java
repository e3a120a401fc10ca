/*
 * Drives the toTakePhoto flow through BaseActivity.onActivityResult: the chooser dialog, the
 * camera or gallery intent, the crop intent and the final save. choose opens the two-item dialog
 * and returns the intent the picked item starts; answer feeds a result back to the activity and
 * returns the next intent started.
 */
package com.lanrovio.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	/**
	 * Target path handed to toTakePhoto; the save test expects the cropped bitmap here, readable
	 * by ImageIO.
	 */
	private final File saved = new File(activity.getFilesDir(), "head.jpg");
	{ UpdateTest.freshFileProvider(); }

	private Intent choose(int item) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PlatformAndroid.getInstance().toTakePhoto(saved.getPath());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"拍照", "从相机选择"}, dialog.getItems());
		dialog.clickOnItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	private Intent answer(Intent request, int result, Intent data) {
		shadowOf(activity).receiveResult(request, result, data);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void cameraCaptureIsCropped() {
		Intent capture = choose(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Only the folder part of the capture uri is checked, the regex stripping the file name,
		// so a uri ending in /pictures/abc.jpg must become one ending in /pictures/.
		assertEquals("content://cn.mytruth.chexuan.provider/pictures/", output.toString().replaceAll("[^/]+$", ""));
		// Camera results carry null data, so the crop must take the image uri kept from the
		// capture request.
		Intent crop = answer(capture, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(output, crop.getData());
	}

	@Test
	public void galleryPickIsCropped() {
		Intent pick = choose(1);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		assertEquals(picked, answer(pick, Activity.RESULT_OK, new Intent().setData(picked)).getData());
	}

	@Test
	public void cropResultIsSavedAsJpegForEngineAndCancelDoesNothing() throws Exception {
		Intent crop = answer(choose(1), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
		Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// A cancelled crop must leave no file, while an OK one writes it and tells the engine its
		// path.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, new Intent().putExtra("data", cropped));
		assertFalse(saved.exists());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertNotNull(ImageIO.read(saved));
		assertTrue(ShadowPlatformAndroid.calls.contains("nativeTakePhotoResult(" + saved.getPath() + ")"));
	}
}
