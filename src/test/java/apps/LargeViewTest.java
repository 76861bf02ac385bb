/*
 * Checks the full-size picture screen that play screen 6 opens: the shown bitmap's size and
 * colour, the hint, the banner, panning by touch moves, and the back key. Each test opens a fresh
 * screen, and closeAll destroys it afterwards.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import phone.Device;

@RunWith(PerApp.class)
@GraphicsMode(NATIVE)
public class LargeViewTest {

	@Before
	public void phone() {
		Device.setUp();
	}

	@After
	public void close() {
		Phone.closeAll();
	}

	/**
	 * Casts the ImageView's drawable, so it fails if the screen shows anything but a
	 * BitmapDrawable.
	 */
	private static Bitmap shown(Activity large) {
		ImageView picture = large.findViewById(Phone.id("imgv_single_large"));
		return ((BitmapDrawable) picture.getDrawable()).getBitmap();
	}

	@Test
	public void touchingThePlayScreenShowsItsPictureAtFullSize() throws Exception {
		Activity large = SettingTest.largeView(Phone.playScreen(6));
		assertEquals(Phone.appClass("ImgViewLarge"), large.getClass());
		Bitmap picture = shown(large);
		assertEquals(640, picture.getWidth());
		assertEquals(960, picture.getHeight());
		// Compares pixel 0,0 with the r6 drawable's colour, and each channel may differ by under
		// 9.
		assertTrue(Phone.sameColour(Phone.colourOf("r6", "drawable"), picture.getPixel(0, 0)));
		assertEquals(View.VISIBLE, large.findViewById(Phone.id("tv_click_screen")).getVisibility());
		assertTrue(Phone.hasBanner(large.findViewById(Phone.id("admobview1"))));
	}

	private static void move(Activity large, float x, float y) {
		large.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
	}

	@Test
	public void draggingHidesTheHintAndPansBySmallSteps() {
		Activity large = SettingTest.largeView(Phone.playScreen(6));
		View picture = large.findViewById(Phone.id("imgv_single_large"));
		// The first move hides the hint; the steps after it are measured from (100, 100).
		move(large, 100, 100);
		assertEquals(View.GONE, large.findViewById(Phone.id("tv_click_screen")).getVisibility());
		move(large, 90, 95);
		// The finger moved by (-10, -5), so the view scrolls by (+10, +5), against the finger.
		assertEquals(10, picture.getScrollX());
		assertEquals(5, picture.getScrollY());
		move(large, 170, 95); // a step over 50 px is dropped
		assertEquals(10, picture.getScrollX());
		// The dropped jump still moved the reference to 170, so 170 to 160 counts as a 10 px step:
		// 10 + 10 = 20.
		move(large, 160, 95);
		assertEquals(20, picture.getScrollX());
	}

	@Test
	public void backRecyclesThePictureAndCloses() {
		Activity large = SettingTest.largeView(Phone.playScreen(6));
		Bitmap picture = shown(large);
		// The bitmap was taken before the back key, so the recycle check looks at the same object
		// the screen held.
		large.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertTrue(large.isFinishing());
		assertTrue(picture.isRecycled());
	}
}
