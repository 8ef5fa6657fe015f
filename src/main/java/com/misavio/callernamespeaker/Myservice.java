/*
 * Announces incoming callers aloud while it runs as a started service. onCreate builds the speech
 * engine and audio manager, and onStart registers a phone-state listener. On each state change the
 * listener rereads preferences and looks the number up in contacts. On ringing it queues the
 * announcement a set number of times, and on answering or hanging up it cuts speech short. tts and
 * myAudioManager are static because SMSReceiver speaks through them, so SMS announcements need
 * this service to have been created first.
 */
package com.misavio.callernamespeaker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

public class Myservice extends Service implements TextToSpeech.OnInitListener {

	/**
	 * Shared with SMSReceiver; created in onCreate and shut down in onDestroy.
	 */
	static TextToSpeech tts;
	static Boolean ttsInitFailed = false;
	String callerName = null;
	String callerNumber = null;
	static AudioManager myAudioManager;
	/**
	 * Spaced form of the caller's number, rebuilt by addSpace and spoken when no contact name is
	 * found.
	 */
	StringBuilder result;

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	String bcall, acall;
	Boolean speakcall, toff;
	/**
	 * Repeat count parsed from the "calllist" preference.
	 */
	int value;

	int count;
	PhoneStateListener callStateListener;

	@Override
	public void onCreate() {
			
		// Engine setup is asynchronous; onInit runs later, and speak calls made before then are
		// not served with the US locale set.
		tts = new TextToSpeech(this, this);
		
		super.onCreate();
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = pref.edit();
		myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// A start replaces the listener of an earlier start, so each call is announced once.
		if (callStateListener != null) {
			telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
		callStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				bcall = pref.getString("beforecall", "Call from");
				acall = pref.getString("aftercall", "Thank you");
				speakcall = pref.getBoolean("speakcall", true);
				// The preference is stored as a string; a non-numeric value throws here, outside
				// any try, so this callback ends before any speech.
				value = Integer.parseInt(pref.getString("calllist",
						"1"));

				callerNumber = incomingNumber;
				// Cleared on every state change so an unknown number never reuses the previous
				// caller's name.
				callerName = null;

				try {

					// The number is URI-encoded and appended to the phone lookup filter, which
					// matches contacts by phone number rather than exact text.
					final Uri lookupUri = Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(incomingNumber));

					final Cursor c = getApplicationContext()
							.getContentResolver()
							.query(lookupUri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
									null, null, null);

					// Only the first matching contact's name is used; no match leaves callerName
					// null.
					if (c.moveToFirst()) {
						callerName = c.getString(c
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
					c.close();

				} catch (Exception e) {
					callerName = null;
				}

				if (state == TelephonyManager.CALL_STATE_RINGING) {

					try {
						// Built before the ringer check so result is set for the fallback branch.
						addSpace(incomingNumber);
						if (speakcall == true
								&& myAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
								&& myAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {

							// QUEUE_ADD lines the phrases up back to back. A value of 2 speaks the
							// announcement twice; 0 or below speaks nothing.
							for (int count = 1; count <= value; count++) {
								if (callerName != null) {
									// With default preferences this reads "Call from", the name,
									// two spaces, then "Thank you".
									tts.speak(bcall + " " + callerName + "  "
											+ acall, TextToSpeech.QUEUE_ADD,
											null);

								} else {
									tts.speak(bcall + " " + result + "  "
											+ acall, TextToSpeech.QUEUE_ADD,
											null);

								}
							}
						}

					} catch (Exception e) {
					}
				}

				try {
					// Answering cuts off any announcement still playing.
					if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
						if (tts.isSpeaking()) {

							tts.stop();

						}
					}
				} catch (Exception e) {
				}
				try {
					// Returning to idle, after a hang-up or a missed call, also stops speech.
					if (state == TelephonyManager.CALL_STATE_IDLE) {
						if (tts.isSpeaking()) {

							tts.stop();

						}
					}
				} catch (Exception e) {
				}
			}
		};

		telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {

		// Unregistering first keeps callbacks from reaching the engine after shutdown below.
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
					PhoneStateListener.LISTEN_NONE);
		}

		if (tts != null) {
			tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onInit(int status) {
		// An unsupported US locale is only logged; it does not set ttsInitFailed.
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);
			ttsInitFailed = false;
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.e("TTS", "This Language is not supported");
			}
		} else {
			ttsInitFailed = true;
			Log.e("TTS", "Initilization Failed!");
		}
	}

	// Copies the number into result with a space after its second character
	public void addSpace(String s) {
		try {
			result = new StringBuilder();

			// A null number throws inside the try, leaving result empty; a one-character number
			// gets no space.
			for (int i = 0; i < s.length(); i++) {
				result.append(s.charAt(i));
				if (i == 1) {
					result.append(" ");
				}

			}
		} catch (Exception e) {
		}

	}
}
