/*
 * Checks the MoreApps tiles in two states. With no active network, Home skips the list load and
 * tile app1 opens a fixed market address. With a network, Home's LoadApps fetches a six-entry list
 * and ImageLoader fetches the icons. Both run in the background, so waitFor keeps draining the
 * main looper until their results arrive.
 */
package com.misavio.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The more-apps screen offline, and online with the list and icons from the stubs/ stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// appList is static, so a list left by an earlier test could otherwise pass the size check
		// or fill the tiles.
		Home.appList.clear();
	}

	@Test
	public void offlineTileOpensItsFixedStorePage() {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Home.class).setup();
		MoreApps more = Robolectric.buildActivity(MoreApps.class).setup().get();

		more.findViewById(R.id.app1).performClick();

		assertEquals("market://details?id=com.sri.mobilenumberlocator",
				shadowOf(more).getNextStartedActivity().getDataString());
	}

	@Test
	public void onlineTileShowsItsIconAndOpensItsEntrysStorePage() throws Exception {
		Robolectric.buildActivity(Home.class).setup();
		// Passes only after LoadApps.onPostExecute has run on the main looper and copied all six
		// entries.
		waitFor(() -> Home.appList.size() == 6);
		MoreApps more = Robolectric.buildActivity(MoreApps.class).setup().get();
		ImageView tile = more.findViewById(R.id.app3);

		waitFor(() -> tile.getDrawable() != null);
		// 48 is the width expected of the decoded icon; a non-null drawable alone could be a
		// placeholder.
		assertEquals(48, ((BitmapDrawable) tile.getDrawable()).getBitmap().getWidth());
		tile.performClick();

		// The address ends with the package value of the third entry.
		assertEquals("market://details?id=org.example.stub.app3",
				shadowOf(more).getNextStartedActivity().getDataString());
	}

	// Runs the main looper until the background work has handed its result on.
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about ten seconds. Each round gives the background thread
		// time, then runs the results it has posted to the main looper.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test when the condition never became true within the rounds.
		assertTrue(done.getAsBoolean());
	}
}
