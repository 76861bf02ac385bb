/*
 * Checks the contact chooser end to end for each app. Two contacts are inserted, the chooser is
 * reached from play screen 3 through SettingTest.setRingtone, and the tests read the list rows,
 * tap one, and read CUSTOM_RINGTONE back through the content resolver. One test checks row order,
 * stars, the written ringtone, the toast and finishing; the other checks that typing narrows the
 * list.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import phone.Device;

/** Setting a sound as one contact's ringtone through ChooseContactActivity. */
@RunWith(PerApp.class)
public class ContactTest {

	private Uri alice;
	private Uri bob;

	@Before
	public void phoneWithTwoContacts() {
		Device.setUp();
		alice = addContact("Alice", 0);
		bob = addContact("Bob", 1);
	}

	/**
	 * Returns the inserted row's URI; its last segment is the _ID that the list later reports as
	 * the item id.
	 */
	private static Uri addContact(String name, int starred) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Contacts.STARRED, starred);
		return Phone.app().getContentResolver().insert(Contacts.CONTENT_URI, values);
	}

	private static String ringtoneOf(Uri contact) {
		ContentResolver resolver = Phone.app().getContentResolver();
		// Reads just the ringtone column; a contact never given one yields null, which the check
		// on Alice relies on.
		try (Cursor c = resolver.query(contact, new String[] { Contacts.CUSTOM_RINGTONE }, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	private static Activity chooser() {
		Activity play = Phone.playScreen(3);
		SettingTest.setRingtone(play, 3);
		Activity chooser = Phone.follow();
		assertEquals(Phone.string("choose_contact_title"), chooser.getTitle().toString());
		return chooser;
	}

	@After
	public void close() {
		Phone.closeAll();
	}

	@Test
	public void tappedContactGetsTheSound() {
		Activity chooser = chooser();
		ListView list = chooser.findViewById(android.R.id.list);
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		// Rows follow DISPLAY_NAME ASC, so Alice is at position 0 and Bob, inserted with STARRED
		// 1, at position 1.
		View second = list.getChildAt(1);
		assertEquals("Bob", ((TextView) second.findViewById(Phone.id("row_display_name"))).getText());
		assertEquals(View.VISIBLE, second.findViewById(Phone.id("row_starred")).getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(Phone.id("row_starred")).getVisibility());

		// Clicking position 1 hands Bob's _ID to onListItemClick, which writes the intent's URI
		// into his row and finishes.
		shadowOf(list).performItemClick(1);
		ShadowLooper.idleMainLooper();
		File file = new File(Environment.getExternalStorageDirectory(), "WallpaperAndRing/Contact/3.mp3");
		assertEquals(SettingTest.mediaRow(file).toString(), ringtoneOf(bob));
		assertNull(ringtoneOf(alice));
		assertEquals(Phone.string("success_contact_ringtone"), ShadowToast.getTextOfLatestToast());
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void typingNarrowsTheListByName() {
		Activity chooser = chooser();
		((EditText) chooser.findViewById(Phone.id("search_filter"))).setText("lic");
		// setText fired afterTextChanged, which requeried with DISPLAY_NAME LIKE '%lic%': Alice
		// matches, Bob does not.
		ListView list = chooser.findViewById(android.R.id.list);
		shadowOf(list).populateItems();
		assertEquals(1, list.getChildCount());
		assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(Phone.id("row_display_name"))).getText());
		assertEquals(ContentUris.parseId(alice), list.getItemIdAtPosition(0));
	}
}
