/*
 * Each test puts one contact in TestContacts and starts Myservice, so that its static tts exists.
 * It then delivers an intent whose "pdus" extra holds one PDU, either as a real broadcast to the
 * registered SMSReceiver or by calling onReceive directly. The result checked is the list of texts
 * spoken through Myservice.tts. The "sms", "smslist", "smsbody" and "beforesms" preferences and
 * the ringer mode decide what is said and how often.
 */
package com.misavio.callernamespeaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;

/** SMSReceiver announcing an SMS through Myservice's speech, as the Sms screen sets it. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	/**
	 * Action the receiver must match; any other action is ignored.
	 */
	static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	// GSM SMS-DELIVER from 5551234, body "Hello".
	static final String PDU = "00040781551532F400004210102143650005C8329BFD06";

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() {
		TestContacts.NAMES.clear();
		TestContacts.NAMES.put("5551234", "Alice Smith");
		Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
		Robolectric.buildService(Myservice.class).create().startCommand(0, 1);
	}

	@Test
	public void broadcastSpeaksTheSenderNameSmslistTimes() {
		prefs.edit().putString("smslist", "2").commit();

		app.sendBroadcast(sms(SMS_RECEIVED));
		// sendBroadcast only queues the delivery; idling the main looper runs the receiver before
		// the assertion.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("SMS from Alice Smith Thank you", "SMS from Alice Smith Thank you"),
				shadowOf(Myservice.tts).getSpokenTextList());
	}

	@Test
	public void unknownSenderIsSpokenSpaced() {
		// Emptied after the provider was registered, so the lookup returns no row. The expected
		// text shows "5551234" spoken as "55 51234".
		TestContacts.NAMES.clear();

		new SMSReceiver().onReceive(app, sms(SMS_RECEIVED));

		assertEquals(Collections.singletonList("SMS from 55 51234 Thank you"),
				shadowOf(Myservice.tts).getSpokenTextList());
	}

	@Test
	public void smsbodySpeaksOnceWithTheBody() {
		// With "smsbody" on, the expected single utterance shows that the "smslist" count of 3 is
		// not applied.
		prefs.edit().putBoolean("smsbody", true).putString("smslist", "3").commit();

		new SMSReceiver().onReceive(app, sms(SMS_RECEIVED));

		assertEquals(Collections.singletonList("SMS from Alice Smith message content is Hello Thank you"),
				shadowOf(Myservice.tts).getSpokenTextList());
	}

	@Test
	public void anotherActionSmsOffOrVibrateSpeakNothing() {
		// Three cases share one assertion: another action, "sms" turned off, and a vibrate ringer.
		// A failure does not show which case spoke.
		new SMSReceiver().onReceive(app, sms("android.intent.action.OTHER"));

		prefs.edit().putBoolean("sms", false).commit();
		new SMSReceiver().onReceive(app, sms(SMS_RECEIVED));

		prefs.edit().putBoolean("sms", true).commit();
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		new SMSReceiver().onReceive(app, sms(SMS_RECEIVED));

		assertTrue(shadowOf(Myservice.tts).getSpokenTextList().isEmpty());
	}

	@Test
	public void valuesChangedOnTheSmsScreenAreWhatIsSpoken() {
		// The expected text shows the receiver picking up the values set through the screen's own
		// preferences: "Text from" replaces the prefix, and "2" the count.
		Sms screen = Robolectric.buildActivity(Sms.class).setup().get();
		((EditTextPreference) screen.findPreference("beforesms")).setText("Text from");
		((ListPreference) screen.findPreference("smslist")).setValue("2");

		new SMSReceiver().onReceive(app, sms(SMS_RECEIVED));

		assertEquals(Arrays.asList("Text from Alice Smith Thank you", "Text from Alice Smith Thank you"),
				shadowOf(Myservice.tts).getSpokenTextList());
	}

	static Intent sms(String action) {
		// HexFormat comes from java.util and needs Java 17 or later.
		byte[] pdu = HexFormat.of().parseHex(PDU);
		// "pdus" is an Object array whose elements are byte arrays, one per PDU.
		return new Intent(action).putExtra("pdus", new Object[] { pdu });
	}
}
