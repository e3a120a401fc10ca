/*
 * Tests startRecordVoide and stopRecordVoide with the microphone permission missing, granted, or
 * granted but blocked by an ignored app op on MIUI. recorder reads PlatformAndroid's private
 * mRecorder field by reflection, and the second test reads the MediaRecorder inside that object
 * the same way.
 */
package com.lanrovio.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	private final PlatformAndroid platform = PlatformAndroid.getInstance();

	private Object recorder() {
		return ReflectionHelpers.getField(platform, "mRecorder");
	}

	@Test
	public void withoutPermissionAsksForItAndDoesNotRecord() {
		platform.startRecordVoide();
		assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// A null field shows no recorder was made while the permission request is pending.
		assertNull(recorder());
	}

	@Test
	public void recordsIntoTempFileUntilStopped() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		platform.startRecordVoide();
		ShadowMediaRecorder mic = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder(), "mRecorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
		// The recording goes to files/record/tempAudio, and stopRecordVoide returns just the file
		// name.
		assertEquals(activity.getFilesDir() + "/record/tempAudio", mic.getOutputPath());
		assertEquals("tempAudio", platform.stopRecordVoide());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, mic.getState());
	}

	@Test
	public void miuiWithRecordOpIgnoredDoesNotRecord() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// Faking the MIUI version property together with an ignored RECORD_AUDIO app op leaves the
		// runtime grant in place, yet no recorder is made.
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
		AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		shadowOf(ops).setMode(AppOpsManager.OPSTR_RECORD_AUDIO, Process.myUid(), activity.getPackageName(),
				AppOpsManager.MODE_IGNORED);
		platform.startRecordVoide();
		assertNull(recorder());
	}
}
