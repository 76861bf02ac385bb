/*
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"), which Robolectric
 * lacks: contacts with a name, a star and their own ringtone, kept in SQLite. It answers query,
 * insert and update on the contacts table.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " display_name TEXT, starred INTEGER NOT NULL DEFAULT 0, custom_ringtone TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	/** The whole table, or only the uri's contact when the uri ends with an id. */
	private String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (!last.matches("\\d+")) {
			return selection;
		}
		String where = "_id = " + Long.parseLong(last);
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("contacts", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow("contacts", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("contacts", values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("contacts are not deleted here");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
