/*
 * Checks the main screen reached from the launcher after the splash. Its 20 tiles show the raw
 * pictures sr1 to sr20 and the banner is present, the more button asks for a store search, and
 * back opens a rate-or-quit dialog instead of closing the screen.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import phone.Device;

@RunWith(PerApp.class)
@GraphicsMode(NATIVE)
public class MainScreenTest {

	@Before
	public void phone() {
		Device.setUp();
	}

	@After
	public void close() {
		Phone.closeAll();
	}

	@Test
	public void tilesShowTheirPicturesOverTheBanner() throws Exception {
		Activity main = Phone.mainScreen();
		ViewGroup row = main.findViewById(Phone.id("row"));
		// Tile i is child i - 1 of the row. Its iv background is compared at pixel 0,0 with raw
		// resource sr<i>, and the message names the failing tile.
		for (int i = 1; i <= 20; i++) {
			BitmapDrawable picture = (BitmapDrawable) row.getChildAt(i - 1).findViewById(Phone.id("iv")).getBackground();
			assertTrue("tile " + i, Phone.sameColour(Phone.colourOf("sr" + i, "raw"), picture.getBitmap().getPixel(0, 0)));
		}
		assertTrue(Phone.hasBanner(main.findViewById(Phone.id("adlayout"))));
	}

	@Test
	public void moreOpensThePublishersStoreSearch() {
		Activity main = Phone.mainScreen();
		main.findViewById(Phone.id("btn_more")).performClick();
		// The store intent is only inspected, not started, so no activity has to answer it.
		Intent store = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Passing the data string as the failure message shows the address actually built.
		assertTrue(store.getDataString(), store.getDataString().startsWith("http://market.android.com/search?q=pub:"));
	}

	@Test
	public void backAsksToRateOrQuit() {
		Activity main = Phone.mainScreen();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling lets the back handling run on the main thread before the dialog is looked up.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(Phone.string("alert_tip_title"), shadowOf(dialog).getTitle().toString());
		assertEquals(Phone.string("txt_rate"), shadowOf(dialog).getMessage().toString());
		// both buttons end the process (System.exit): they are read, never clicked
		assertEquals(Phone.string("btn_rate_quit"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(Phone.string("btn_rate"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Back must leave the screen open while the dialog waits for a choice.
		assertFalse(main.isFinishing());
	}
}
