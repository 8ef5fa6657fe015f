/*
 * Tests register this provider under ContactsContract.AUTHORITY so that contact lookups reach it.
 * The key is the URI's last path segment, matched as an exact string, so "+15550000" does not
 * match a stored "5551234". Every call other than query does nothing.
 */
package com.misavio.callernamespeaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's contacts provider: answers a PhoneLookup for a number in NAMES with
 * that contact's display name, and with no row otherwise.
 */
public class TestContacts extends ContentProvider {

	/**
	 * Static and shared by all tests; query reads it on every call, so changes made after
	 * registration still apply.
	 */
	static final Map<String, String> NAMES = new HashMap<String, String>();

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The DISPLAY_NAME column is always present; an unknown number gives an empty cursor,
		// never null.
		MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
		String name = NAMES.get(uri.getLastPathSegment());
		if (name != null) {
			cursor.addRow(new Object[] { name });
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		// true reports that the provider loaded.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
