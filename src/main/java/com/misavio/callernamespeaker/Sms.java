/*
 * Settings screen built entirely from the sms_settings preference resource, saved to default
 * shared preferences.
 */
package com.misavio.callernamespeaker;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Sms extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.sms_settings);

	}

}
