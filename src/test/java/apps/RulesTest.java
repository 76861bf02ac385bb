/*
 * Checks the app's own classes through reflection, since Phone.appClass looks each one up in the
 * app under test. The checks cover the button height and stored screen size that
 * Definition.setDisplay derives, the text FormatTime gives, the size WPUtil gives a wallpaper, and
 * that each id in R names its own resource.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import phone.Device;

/** The rules that the jobs rest on, in each app's own classes. */
@RunWith(PerApp.class)
public class RulesTest {

	@After
	public void close() {
		Phone.closeAll();
	}

	@Test
	public void buttonHeightFollowsTheShorterSide() throws Exception {
		Class<?> definition = Phone.appClass("Definition");
		// Each swapped pair gives the same height, so the height follows the shorter side: 240
		// gives 20, 320 gives 45, 480 and 1280 give 70, and 600 gives 50.
		int[][] cases = { // width, height, button height
				{ 240, 320, 20 }, { 320, 240, 20 }, { 320, 480, 45 }, { 480, 320, 45 }, { 480, 800, 70 },
				{ 800, 480, 70 }, { 1280, 1920, 70 }, { 600, 1024, 50 }, { 1024, 600, 50 } };
		for (int[] c : cases) {
			// setDisplay and the fields are static, so null is passed as the target.
			definition.getMethod("setDisplay", int.class, int.class).invoke(null, c[0], c[1]);
			assertEquals(c[0] + "x" + c[1], c[2], definition.getField("iButtonHeight").getInt(null));
			assertEquals(c[0], definition.getField("iDisplayWidth").getInt(null));
			assertEquals(c[1], definition.getField("iDisplayHeight").getInt(null));
		}
	}

	@Test
	public void formatTimeGivesMinutesAndSecondsOfMilliseconds() throws Exception {
		java.lang.reflect.Method formatTime = Phone.appClass("Definition").getMethod("FormatTime", int.class);
		assertEquals("00:00", formatTime.invoke(null, 0));
		assertEquals("00:59", formatTime.invoke(null, 59_999));
		assertEquals("01:05", formatTime.invoke(null, 65_000));
		// 3,725,000 ms is 62 minutes and 5 seconds, which is shown as 02:05.
		assertEquals("02:05", formatTime.invoke(null, 3_725_000)); // minutes wrap at the hour
	}

	/** WPUtil's wallpaper for a 640x960 picture on a screen of the given size in pixels. */
	private static Bitmap wallpaperOn(String screen, Bitmap picture) throws Exception {
		Device.setUp();
		RuntimeEnvironment.setQualifiers(screen);
		String pkg = Phone.app().getPackageName();
		// The launch activity is started after the qualifiers change, so WPUtil is built on an
		// activity of that screen size.
		Activity activity = Phone.start(Phone.app().getPackageManager().getLaunchIntentForPackage(pkg));
		Object wputil = Phone.appClass("WPUtil").getConstructor(Activity.class).newInstance(activity);
		return (Bitmap) wputil.getClass().getMethod("resizeBitmapByPhone", Bitmap.class).invoke(wputil, picture);
	}

	@Test
	public void wallpaperIsKeptOnLargeScreensAndWidenedOnOthers() throws Exception {
		Bitmap picture = Bitmap.createBitmap(640, 960, Bitmap.Config.RGB_565);
		// On 480x800 the very same bitmap object comes back.
		assertSame(picture, wallpaperOn("w480dp-h800dp", picture));
		// On 320x480 the 640x960 picture becomes 640x480, which is twice the screen's width and
		// equal to its height.
		Bitmap normal = wallpaperOn("w320dp-h480dp", Bitmap.createBitmap(640, 960, Bitmap.Config.RGB_565));
		assertEquals(640, normal.getWidth()); // twice the screen's width
		assertEquals(480, normal.getHeight());
		Bitmap small = wallpaperOn("w240dp-h320dp", Bitmap.createBitmap(640, 960, Bitmap.Config.RGB_565));
		assertEquals(480, small.getWidth()); // twice the 240 base
		assertEquals(320, small.getHeight());
	}

	@Test
	public void everyIdOfRNamesAResourceOfThatNameAndType() throws Exception {
		Resources resources = Phone.app().getResources();
		for (Class<?> type : Phone.appClass("R").getClasses()) {
			// styleable is skipped because its int fields are attribute indexes, not resource ids.
			if (type.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field field : type.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
					int id = field.getInt(null);
					String name = type.getSimpleName() + "/" + field.getName();
					// For example, R.drawable.r3 must resolve back to "drawable/r3".
					assertEquals(name, resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id));
				}
			}
		}
	}
}
