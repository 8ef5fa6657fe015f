/*
 * Speaks incoming SMS senders, and optionally the message text, through Myservice's static speech
 * engine and audio manager. onReceive filters by action and passes the extras to readSMS. readSMS
 * rebuilds SmsMessage objects from the "pdus" array and hands a body and sender to speakSMS.
 * speakSMS rereads preferences on every message, resolves a contact name and chooses the spoken
 * form.
 */
package com.misavio.callernamespeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsMessage;

public class SMSReceiver extends BroadcastReceiver {

	private Context mcontext;
	/**
	 * Broadcasts with any other action are ignored.
	 */
	String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Boolean sms, smsbody;
	String beforesms, aftersms;
	int value;
	StringBuilder result;
	int count;

	public SMSReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Kept for getContactName and the preference lookup, which both need a Context.
		mcontext = context;

		if (intent.getAction().equals(ACTION)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				readSMS(bundle);
			}
		}
	}

	public void readSMS(Bundle bundle) {
		try {
			// Each entry is the raw byte array of one message part.
			Object[] pdus = (Object[]) bundle.get("pdus");
			if (pdus != null) {
				String smsBodyStr = null, phoneNoStr = null;
				SmsMessage[] msgs = new SmsMessage[pdus.length];

				for (int k = 0; k < msgs.length; k++) {
					msgs[k] = SmsMessage.createFromPdu((byte[]) pdus[k]);
					smsBodyStr = msgs[k].getMessageBody().trim();
					phoneNoStr = msgs[k].getOriginatingAddress().trim();
				}
				speakSMS(smsBodyStr, phoneNoStr);
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	public void speakSMS(String smsBodyStr, String phoneNoStr) {
		// Runs first so result holds the spaced number, e.g. "5551234" becomes "55 51234".
		addSpace(phoneNoStr);

		pref = PreferenceManager.getDefaultSharedPreferences(mcontext);
		editor = pref.edit();
		beforesms = pref.getString("beforesms", "SMS from");
		aftersms = pref.getString("aftersms", "Thank you");
		sms = pref.getBoolean("sms", true);
		smsbody = pref.getBoolean("smsbody", false);
		value = Integer.parseInt(pref.getString("smslist",
				"1"));

		if (phoneNoStr != null) {

			String displayName = getContactName(phoneNoStr);

			// Speaks only for a non-empty body, with the "sms" preference on and the ringer in
			// normal mode.
			if (smsBodyStr != null && smsBodyStr.length() > 0 && sms == true
					&& Myservice.myAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
					&& Myservice.myAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
				// Body mode speaks once and ignores the repeat count; otherwise the sender-only
				// phrase repeats value times.
				if (smsbody == true) {
					if (displayName == null) {
						// With defaults this reads "SMS from 55 51234 message content is" plus the
						// body, then "Thank you".
						Myservice.tts.speak(beforesms + " " + result
								+ " message content is " + smsBodyStr + " "
								+ aftersms, TextToSpeech.QUEUE_ADD, null);
					} else {
						Myservice.tts.speak(beforesms + " " + displayName
								+ " message content is " + smsBodyStr + " "
								+ aftersms, TextToSpeech.QUEUE_ADD, null);

					}

				} else {

					for (int count = 1; count <= value; count++) {

						if (displayName == null) {
							Myservice.tts.speak(beforesms + " " + result + " "
									+ aftersms, TextToSpeech.QUEUE_ADD, null);
						} else {
							Myservice.tts.speak(beforesms + " " + displayName
									+ " " + aftersms, TextToSpeech.QUEUE_ADD,
									null);

						}
					}
				}

			}

		}

	}

	/**
	 * Returns the first matching contact's display name, or null when no contact has this number.
	 */
	public String getContactName(String mobileno) {

		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(mobileno));
		Cursor cr = mcontext.getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		String displayName = null;

		if (cr.getCount() > 0) {

			cr.moveToFirst();
			displayName = cr.getString(cr.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

		}
		cr.close();
		return displayName;
	}

	// Copies the number into result with a space after its second character
	public void addSpace(String s) {
		try {
			result = new StringBuilder();

			// As in Myservice, a null number leaves result empty and one character gets no space.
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
