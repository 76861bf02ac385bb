/*
 * Lists the phone's contacts by name so that the sound in the intent's data becomes one contact's
 * own ringtone. Each row shows the name, the star for a starred contact and the ringtone mark for
 * a contact that already has its own ringtone; typing in the search field narrows the list by
 * name. Tapping a contact sets its CUSTOM_RINGTONE and closes the list.
 */
package com.jalvavex.bird;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class ChooseContactActivity extends ListActivity implements TextWatcher {

	private static final String[] PROJECTION = { Contacts._ID, Contacts.DISPLAY_NAME,
			Contacts.STARRED, Contacts.CUSTOM_RINGTONE };

	private Uri ringtoneUri;
	private SimpleCursorAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.choose_contact_title);
		setContentView(R.layout.choose_contact);

		ringtoneUri = getIntent().getData();

		adapter = new SimpleCursorAdapter(this, R.layout.contact_row, queryContacts(""),
				new String[] { Contacts.CUSTOM_RINGTONE, Contacts.DISPLAY_NAME, Contacts.STARRED },
				new int[] { R.id.row_ringtone, R.id.row_display_name, R.id.row_starred });
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				String column = cursor.getColumnName(columnIndex);
				if (Contacts.STARRED.equals(column)) {
					view.setVisibility(cursor.getInt(columnIndex) != 0 ? View.VISIBLE : View.INVISIBLE);
					return true;
				}
				if (Contacts.CUSTOM_RINGTONE.equals(column)) {
					view.setVisibility(cursor.isNull(columnIndex) ? View.INVISIBLE : View.VISIBLE);
					return true;
				}
				return false;
			}
		});
		setListAdapter(adapter);

		EditText searchFilter = (EditText) findViewById(R.id.search_filter);
		searchFilter.addTextChangedListener(this);
	}

	private Cursor queryContacts(String filter) {
		String selection = null;
		String[] selectionArgs = null;
		if (filter.length() > 0) {
			selection = Contacts.DISPLAY_NAME + " LIKE ?";
			selectionArgs = new String[] { "%" + filter + "%" };
		}
		return getContentResolver().query(Contacts.CONTENT_URI, PROJECTION, selection,
				selectionArgs, Contacts.DISPLAY_NAME + " ASC");
	}

	public void afterTextChanged(Editable s) {
		adapter.changeCursor(queryContacts(s.toString()));
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ContentValues values = new ContentValues();
		values.put(Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());
		getContentResolver().update(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), values,
				null, null);
		Toast.makeText(this, R.string.success_contact_ringtone, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		super.onDestroy();
	}
}
