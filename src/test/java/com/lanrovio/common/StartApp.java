package com.lanrovio.common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a phone would; the engine stand-in prints what it receives. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Robolectric.buildActivity(BaseActivity.class).setup();
		System.out.println("engine received: " + ShadowPlatformAndroid.calls);
	}
}
