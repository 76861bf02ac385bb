/*
 * Drives the play screen's ringtone dialog and wallpaper button, and the large view's menu. It
 * then checks the results where the phone keeps them: the copied file on external storage, its
 * media store row, RingtoneManager's default for the type, the latest toast and the system
 * wallpaper bitmap. The static helpers are package-visible so that other tests, such as the play
 * test, can reuse them.
 */
package apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import phone.Device;

/** Setting a sound as ringtone, notification or alarm, and a picture as wallpaper. */
@RunWith(PerApp.class)
@GraphicsMode(NATIVE)
public class SettingTest {

	@Before
	public void phone() {
		Device.setUp();
	}

	@After
	public void close() {
		Phone.closeAll();
	}

	/** Picks item k of the play screen's "Set ringtone" dialog. */
	static void setRingtone(Activity play, int k) {
		play.findViewById(Phone.id("btn_set_ringtone")).performClick();
		// The first idle lets the dialog appear before an item is clicked; the second runs
		// whatever the chosen item posts.
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(k);
		ShadowLooper.idleMainLooper();
	}

	/** The media store's row for a file, which must be its only one. */
	static Uri mediaRow(File file) {
		// The volume, internal or external, follows from the path, and the row is found by its
		// _data path on that volume.
		Uri volume = MediaStore.Audio.Media.getContentUriForPath(file.getPath());
		try (Cursor c = Phone.app().getContentResolver().query(volume, new String[] { "_id" }, "_data = ?",
				new String[] { file.getPath() }, null)) {
			// A second row for the same file fails here, so setting a sound again must reuse its
			// row.
			assertEquals("media rows for " + file, 1, c.getCount());
			c.moveToFirst();
			// The result is the volume URI with the row's _id appended, the value RingtoneManager
			// must report as the default.
			return ContentUris.withAppendedId(volume, c.getLong(0));
		}
	}

	@Test
	public void soundBecomesRingtoneNotificationAndAlarm() throws Exception {
		Activity play = Phone.playScreen(3);
		// Both arrays follow the dialog's item order: 0 is ringtone, 1 notification and 2 alarm.
		String[] dirs = { "Ringtone", "Notification", "Alarm" };
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		for (int k = 0; k < 3; k++) {
			// Cleared each round so that the toast checked belongs to this item.
			ShadowToast.reset();
			setRingtone(play, k);
			// Setting the same item twice must still leave one file and one media row.
			setRingtone(play, k);
			File file = new File(Environment.getExternalStorageDirectory(), "WallpaperAndRing/" + dirs[k] + "/3.mp3");
			// The copy must match the raw sound r3 byte for byte.
			assertArrayEquals(Phone.raw("r3"), Files.readAllBytes(file.toPath()));
			assertEquals(mediaRow(file), RingtoneManager.getActualDefaultRingtoneUri(Phone.app(), types[k]));
			assertEquals(Phone.string("tip_set_success"), ShadowToast.getTextOfLatestToast());
		}
	}

	/** Waits for the wallpaper thread, then checks the size (WPUtil, 320x470 screen) and colour. */
	static void assertWallpaperIsItem(int item) throws Exception {
		WallpaperManager manager = WallpaperManager.getInstance(Phone.app());
		Bitmap wallpaper = null;
		// Polls up to 500 times at 10 ms, about five seconds, for the wallpaper to be set; the
		// looper is idled afterwards so that work posted back to the main thread runs.
		for (int i = 0; i < 500 && wallpaper == null; i++) {
			Thread.sleep(10);
			wallpaper = shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM);
		}
		ShadowLooper.idleMainLooper();
		// 640 is twice the 320 screen width and 470 is its height; (320, 235) is the middle of
		// that bitmap.
		assertEquals(640, wallpaper.getWidth());
		assertEquals(470, wallpaper.getHeight());
		assertTrue(Phone.sameColour(Phone.colourOf("r" + item, "drawable"), wallpaper.getPixel(320, 235)));
	}

	@Test
	public void wallpaperFromThePlayScreen() throws Exception {
		Activity play = Phone.playScreen(3);
		play.findViewById(Phone.id("btn_set_wallpaper")).performClick();
		assertWallpaperIsItem(3);
	}

	@Test
	public void wallpaperFromTheLargeViewMenu() throws Exception {
		Activity large = largeView(Phone.playScreen(4));
		RoboMenu menu = new RoboMenu(large);
		large.onCreateOptionsMenu(menu);
		MenuItem item = null;
		// The item is found by its title text; if none matches, null is passed on.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().toString().equals(Phone.string("menu_set_wallpaper"))) {
				item = menu.getItem(i);
			}
		}
		large.onOptionsItemSelected(item);
		assertWallpaperIsItem(4);
		ImageView picture = large.findViewById(Phone.id("imgv_single_large"));
		// Setting the wallpaper must not recycle the bitmap the large view still shows.
		assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled()); // still shown
	}

	@Test
	public void wallpaperWithoutAPositionClosesItsProgressDialog() throws Exception {
		String pkg = Phone.app().getPackageName();
		// Started with no position extra, so there is no picture to set.
		Activity play = Phone.start(new Intent().setClassName(pkg, pkg + ".PlayActivity"));
		play.findViewById(Phone.id("btn_set_wallpaper")).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Polls for up to about five seconds, idling the main looper so that a dismissal posted
		// from another thread runs.
		for (int i = 0; i < 500 && progress.isShowing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(progress.isShowing());
	}

	/** Touching the play screen opens the large view. */
	static Activity largeView(Activity play) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap; the screen it opens is taken
		// from Phone.follow.
		play.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
		play.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 200, 0));
		return Phone.follow();
	}
}
