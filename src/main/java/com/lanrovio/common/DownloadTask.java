/*
 * AsyncTask that downloads the update APK over HttpURLConnection into the same external update.apk
 * file DownApkService uses. onPreExecute shows the dialog, doInBackground streams the body in
 * 4096-byte chunks and publishes percent progress, and onPostExecute dismisses the dialog and
 * hands the path to the listener only on success. A non-200 response, an IOException or a
 * cancellation yields null, so the listener is not called.
 */
package com.lanrovio.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//下载新版本安装包，进度显示在对话框中
public class DownloadTask extends AsyncTask<String, Integer, String> {

	public interface IDownloadFinishListener {
		void onDownloadFinish(String downloadFilePath);
	}

	private Context mContext;
	private ProgressDialog mDialog;
	private IDownloadFinishListener mListener;

	public DownloadTask(Context context, ProgressDialog dialog) {
		mContext = context;
		mDialog = dialog;
	}

	public void setDownloadFinishListener(IDownloadFinishListener listener) {
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mDialog.show();
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		File file = new File(mContext.getExternalFilesDir(null), DownApkService.APK_NAME);
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				long total = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					// A cancelled task deletes the partial file before giving up.
					if (isCancelled()) {
						file.delete();
						return null;
					}
					out.write(buffer, 0, count);
					total += count;
					// getContentLength is -1 when the server sends no length, and then no progress
					// is published; with a length, 2048 of 8192 bytes gives 2048 * 100 / 8192 =
					// 25.
					if (length > 0) {
						publishProgress((int) (total * 100 / length));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mDialog.setIndeterminate(false);
		mDialog.setMax(100);
		mDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String filePath) {
		mDialog.dismiss();
		if (filePath != null && mListener != null) {
			mListener.onDownloadFinish(filePath);
		}
	}
}
