/*
 * Each test puts one number and name into TestContacts, registers it as the contacts authority,
 * then creates and starts Myservice. Setting the shadow telephony state to ringing drives the
 * announcement, and the texts spoken through the static Myservice.tts are the result checked. The
 * "calllist" and "speakcall" values in the default shared preferences, and the ringer mode, decide
 * how often anything is spoken.
 */
package com.misavio.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** Myservice, created and started, announcing a ringing call. */
@RunWith(RobolectricTestRunner.class)
public class CallerTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
	ServiceController<Myservice> controller;
	Myservice service;

	@Before
	public void setUp() {
		// NAMES is static, so it is emptied before refilling to keep entries from other tests out.
		TestContacts.NAMES.clear();
		TestContacts.NAMES.put("5551234", "Alice Smith");
		Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
		// Arguments are flags 0 and start id 1.
		controller = Robolectric.buildService(Myservice.class).create().startCommand(0, 1);
		service = controller.get();
	}

	@Test
	public void ringingSpeaksTheContactNameCalllistTimes() {
		// Stored as a string; "2" gives two identical utterances.
		prefs.edit().putString("calllist", "2").commit();

		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");

		// The two spaces before "Thank you" are part of the expected text.
		assertEquals(Arrays.asList("Call from Alice Smith  Thank you", "Call from Alice Smith  Thank you"),
				shadowOf(Myservice.tts).getSpokenTextList());
	}

	@Test
	public void aServiceStartedAgainOrRecreatedAnnouncesOnce() {
		// The first service gets a second start and is then destroyed, and a fresh one is started
		// twice; a single expected utterance shows that neither the old instance nor the repeated
		// start adds an announcement.
		controller.startCommand(0, 2).destroy();
		Robolectric.buildService(Myservice.class).create().startCommand(0, 1).startCommand(0, 2);

		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");

		assertEquals(Collections.singletonList("Call from Alice Smith  Thank you"),
				shadowOf(Myservice.tts).getSpokenTextList());
	}

	@Test
	public void ringingFromAnUnknownNumberSpeaksItSpaced() {
		// The number is not in NAMES, so the lookup finds no row; the expected text shows
		// "+15550000" spoken as "+1 5550000", split after its first two characters.
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550000");

		assertEquals(Collections.singletonList("Call from +1 5550000  Thank you"),
				shadowOf(Myservice.tts).getSpokenTextList());
	}

	@Test
	public void silentRingerOrSpeakcallOffSpeaksNothing() {
		// Two cases share one assertion: a silent ringer, then a normal ringer with "speakcall"
		// off. A failure does not show which case spoke.
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");

		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		prefs.edit().putBoolean("speakcall", false).commit();
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");

		assertTrue(shadowOf(Myservice.tts).getSpokenTextList().isEmpty());
	}

	@Test
	public void onInitSetsUsEnglish() {
		// Calls onInit directly with SUCCESS instead of waiting for the engine.
		service.onInit(TextToSpeech.SUCCESS);

		assertEquals(Locale.US, shadowOf(Myservice.tts).getCurrentLanguage());
		assertFalse(Myservice.ttsInitFailed);
	}
}
