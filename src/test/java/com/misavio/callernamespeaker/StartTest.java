/*
 * Covers the three ways the app starts. The launcher intent resolves to Home, Home starts
 * Myservice, and each button starts its screen. With no active network Home reports no connection.
 * A boot broadcast, delivered through the main looper, starts Myservice.
 */
package com.misavio.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher, and the start at boot. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherStartsHomeWhichStartsTheServiceAndLeadsToBothScreens() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Shows that the manifest makes Home the launcher activity.
		assertEquals(Home.class.getName(), launch.getComponent().getClassName());

		Home home = Robolectric.buildActivity(Home.class, launch).setup().get();

		// getNextStartedService consumes the start Home recorded during setup.
		assertEquals(Myservice.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Holds because the default shadow network is active and connected.
		assertTrue(Home.isInternetPresent);
		// Each getNextStartedActivity consumes one recorded start, so every click is checked
		// before the next.
		home.findViewById(R.id.sms).performClick();
		assertEquals(Sms.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.moreapps).performClick();
		assertEquals(MoreApps.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeReportsNoConnectionWithoutAnActiveNetwork() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

		Robolectric.buildActivity(Home.class).setup();

		assertFalse(Home.isInternetPresent);
	}

	@Test
	public void bootBroadcastStartsTheService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is only queued; idle delivers it so the receiver can start the service.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Myservice.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
