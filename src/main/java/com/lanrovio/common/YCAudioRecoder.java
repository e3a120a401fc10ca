/*
 * MediaRecorder wrapper recording AMR-NB microphone audio; initRecoder must run before each
 * startRecored, since stopRecord releases the recorder and a released one cannot be reused.
 */
package com.lanrovio.common;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class YCAudioRecoder {
	private MediaRecorder mRecorder;

	public void initRecoder() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}

	public void startRecored(String path) {
		mRecorder.setOutputFile(path);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			Log.e("YCAudioRecoder", "prepare failed", e);
		}
	}

	public void stopRecord() {
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			Log.e("YCAudioRecoder", "stop failed", e);
		}
		// Release runs even when stop throws, as stop does when no audio was captured.
		mRecorder.release();
	}
}
