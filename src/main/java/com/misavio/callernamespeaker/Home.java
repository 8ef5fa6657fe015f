/*
 * Starts the background service, checks once for an active connected network and, only when there
 * is one, reads a JSON array from the URL in R.string.apps_url on a background thread. The array
 * becomes a list of two-key maps that replaces the static appList on the main thread. The two
 * buttons open the Sms and MoreApps screens. The static fields are rewritten on every onCreate and
 * outlive this activity, which is how the tests read them afterwards.
 */
package com.misavio.callernamespeaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Launcher screen. Starts Myservice, reports whether there is a connection and, when there is,
 * loads the more-apps list that MoreApps reads.
 */
public class Home extends Activity {

	/**
	 * Static and set on every onCreate, so it holds the state seen at the last creation, not a
	 * live value.
	 */
	static Boolean isInternetPresent = false;
	/**
	 * Static and replaced with a new instance on every onCreate.
	 */
	static ImageLoader imageLoader;
	/**
	 * Empty until the first load succeeds; only LoadApps.onPostExecute writes it.
	 */
	static ArrayList<HashMap<String, String>> appList = new ArrayList<HashMap<String, String>>();
	// Keys of an entry's icon URL and of its store package id, in the list's JSON and in appList.
	static String ICON_URL = "flag";
	static String PACKAGE_NAME = "population";

	Button sms, moreapps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.home);

		// Runs on every creation of this screen, not only the first.
		startService(new Intent(this, Myservice.class));
		imageLoader = new ImageLoader();

		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network; the null check keeps
		// isConnected from being called on it.
		isInternetPresent = network != null && network.isConnected();
		if (isInternetPresent == true) {
			// When offline, no load starts and appList keeps whatever it held, possibly nothing.
			new LoadApps().execute(getString(R.string.apps_url));
		}

		sms = findViewById(R.id.sms);
		moreapps = findViewById(R.id.moreapps);

		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, Sms.class));
			}
		});

		moreapps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, MoreApps.class));
			}
		});
	}

	// Reads the JSON array of apps off the main thread. A failed load leaves appList as it was.
	class LoadApps extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... url) {
			try {
				InputStream in = new URL(url[0]).openStream();
				// The "\\A" delimiter makes the Scanner's single token the whole stream; an empty
				// body makes next() throw, which the catch below turns into null.
				JSONArray apps = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				in.close();

				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				// getString throws when either key is missing, so one incomplete entry fails the
				// whole load. For example, an array of six complete objects gives a list of six
				// maps.
				for (int i = 0; i < apps.length(); i++) {
					JSONObject app = apps.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(ICON_URL, app.getString(ICON_URL));
					map.put(PACKAGE_NAME, app.getString(PACKAGE_NAME));
					list.add(map);
				}
				return list;
			} catch (Exception e) {
				Log.e("Home", "More apps list not loaded", e);
				// null is the failure signal checked in onPostExecute.
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> list) {
			// Runs on the main thread; clearing before addAll makes a reload replace the list
			// instead of appending duplicates.
			if (list != null) {
				appList.clear();
				appList.addAll(list);
			}
		}
	}
}
