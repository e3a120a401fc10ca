/*
 * Checks the path from getCurrentLocation to the engine under Robolectric's location manager
 * shadow. locate switches both providers, clears the recorded calls, asks for a location and
 * returns the calls so far as text.
 */
package com.lanrovio.common;

import static android.Manifest.permission.*;
import static android.location.LocationManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.*;
import android.os.*;
import com.amap.api.location.AMapLocation;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	private final ShadowLocationManager lm = shadowOf(activity.getSystemService(LocationManager.class));
	private final List<String> calls = ShadowPlatformAndroid.calls;

	private String locate(boolean on) {
		lm.setProviderEnabled(GPS_PROVIDER, on);
		lm.setProviderEnabled(NETWORK_PROVIDER, on);
		calls.clear();
		PlatformAndroid.getInstance().getCurrentLocation();
		return calls.toString();
	}

	@Test
	public void servicesOffGiveNilAndMissingPermissionsGiveFalse() {
		// Providers off report nil twice; providers on without granted permissions report false
		// twice.
		assertEquals("[nativeGaodeLocationUpdate(nil, nil)]", locate(false));
		assertEquals("[nativeGaodeLocationUpdate(false, false)]", locate(true));
	}

	@Test
	public void gpsFixReachesEngineAsGcj02AndStopsGps() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
		// With permissions granted nothing is reported at once; the answer arrives later.
		assertEquals("[]", locate(true));
		Location fix = new Location(GPS_PROVIDER);
		fix.setLatitude(30);
		fix.setLongitude(120);
		fix.setExtras(new Bundle()); // no satellites: SDK drops fix as mock
		fix.getExtras().putInt("satellites", 8);
		// SDK threads run in real time; slow fake clock: network error 13 fires at ~9.5 s
		for (int i = 0; i < 1000 && (calls.isEmpty() || !lm.getLocationRequests(GPS_PROVIDER).isEmpty()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
			lm.simulateLocation(fix);
		}
		// The fix given as 30, 120 arrives shifted to about 29.9975, 120.0047, and the empty
		// request list shows location stopped after one result.
		assertEquals("[nativeGaodeLocationUpdate(29.99753575187087, 120.00466184302549)]", calls.toString());
		assertTrue(lm.getLocationRequests(GPS_PROVIDER).isEmpty());
	}

	@Test
	public void amapErrorPassesCodeAndInfo() {
		AMapLocation error = new AMapLocation("");
		error.setErrorCode(12);
		error.setErrorInfo("no permission");
		calls.clear();
		activity.onLocationChanged(error);
		// The expected text is built from getErrorInfo(), the same call BaseActivity passes on.
		assertEquals("[nativeGaodeLocationUpdate(12, " + error.getErrorInfo() + ")]", calls.toString());
	}
}
