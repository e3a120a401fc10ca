/*
 * Main activity that ties the Android lifecycle to the native engine: onCreate starts the battery
 * and network watcher, sets up PlatformAndroid and forwards any launch link, and onDestroy tears
 * both down in the opposite order. It also serves as the AMap location listener and routes the
 * three photo request codes, so a capture or a gallery pick leads to a crop and the cropped bitmap
 * is saved.
 */
package com.lanrovio.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

public class BaseActivity extends Activity implements AMapLocationListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YCSystemFucntion.getInstance().init(this);
		PlatformAndroid.getInstance().setUp(this);
		//通过链接启动时把链接交给引擎
		if (getIntent().getData() != null) {
			PlatformAndroid.getInstance().nativeBrowserLaungh(getIntent().getData().toString());
		}
	}

	@Override
	protected void onDestroy() {
		PlatformAndroid.getInstance().nativeDestory();
		YCSystemFucntion.getInstance().release();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		//只定位一次
		PlatformAndroid.getInstance().mlocationClient.stopLocation();
		if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
			PlatformAndroid.getInstance().nativeGaodeLocationUpdate(
					String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
		} else {
			PlatformAndroid.getInstance().nativeGaodeLocationUpdate(
					String.valueOf(location.getErrorCode()), location.getErrorInfo());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled camera, gallery or crop screens stop here, so nothing is cropped or saved;
		// PhotoTest checks that a cancelled crop writes no file.
		if (resultCode != RESULT_OK) {
			return;
		}
		PlatformAndroid platform = PlatformAndroid.getInstance();
		switch (requestCode) {
			case PlatformAndroid.ACTIVITY_REQUEST_TAG_CAPTURE_PHOTO:
				// Capture results come back with null data (PhotoTest passes null), so the crop
				// uses the path kept in mImgPathOri.
				platform.startPhotoZoom(platform.mImgPathOri);
				break;
			case PlatformAndroid.ACTIVITY_REQUEST_TAG_CHOOSE_PHOTO:
				platform.startPhotoZoom(data.getData());
				break;
			case PlatformAndroid.ACTIVITY_REQUEST_TAG_PHOTO_ZOOM:
				platform.saveBitMap((Bitmap) data.getParcelableExtra("data"));
				break;
			default:
				break;
		}
	}
}
