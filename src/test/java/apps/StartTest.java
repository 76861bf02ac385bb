/*
 * Follows the launch from the splash screen: after three seconds it starts the main screen by
 * action and finishes, unless back was pressed first. It also checks that the splash stores the
 * screen's size in Definition and that the main screen lists twenty sounds with their lengths.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import phone.Device;

@RunWith(PerApp.class)
public class StartTest {

	@Before
	public void phone() {
		Device.setUp();
	}

	@After
	public void close() {
		Phone.closeAll();
	}

	@Test
	public void backDuringTheSplashOpensNothing() {
		Activity splash = Phone.start(Phone.app().getPackageManager().getLaunchIntentForPackage(Phone.app().getPackageName()));
		Phone.wait(Duration.ofSeconds(1));
		// Back is pressed after one second; after closing all screens and waiting three more
		// seconds, no activity may have been started.
		splash.onBackPressed();
		Phone.closeAll(); // the phone destroys the finished splash
		Phone.wait(Duration.ofSeconds(3));
		assertNull(shadowOf(Phone.app()).peekNextStartedActivity());
	}

	@Test
	public void splashOpensTheMainScreenAfterThreeSeconds() throws Exception {
		String pkg = Phone.app().getPackageName();
		Class<?> definition = Phone.appClass("Definition");
		// Zeroed first, so the 320x470 found later can only come from the launch.
		definition.getMethod("setDisplay", int.class, int.class).invoke(null, 0, 0);
		Activity splash = Phone.start(Phone.app().getPackageManager().getLaunchIntentForPackage(pkg));
		assertEquals(Phone.appClass("SplashActivity"), splash.getClass());
		// The spinner is the platform's own progress_circular view in the splash's window.
		View spinner = splash.getWindow().getDecorView().findViewById(
				Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// Nothing has started at 2900 ms and the start has happened by 3000 ms, so it falls within
		// that last 100 ms.
		Phone.wait(Duration.ofMillis(2900));
		assertNull(shadowOf(Phone.app()).peekNextStartedActivity());
		Phone.wait(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(Phone.app()).peekNextStartedActivity();
		// The main screen is reached by the package's own ACTION_MAIN action, not by class name.
		assertEquals(pkg + ".action.ACTION_MAIN", next.getAction());

		// the app's own Definition holds the screen's size (Robolectric's 320x470)
		assertEquals(320, definition.getField("iDisplayWidth").getInt(null));
		assertEquals(470, definition.getField("iDisplayHeight").getInt(null));

		Activity main = Phone.follow();
		assertEquals(Phone.appClass("MainActivity"), main.getClass());
		ViewGroup row = main.findViewById(Phone.id("row"));
		assertEquals(20, row.getChildCount());
		for (int i = 1; i <= 20; i++) {
			TextView desc = row.getChildAt(i - 1).findViewById(Phone.id("tv_desc"));
			int seconds = 3 * i; // raw r<i> lasts 3*i seconds
			// For i = 20 the sound lasts 60 s, so the text reads "sr20 ( 01:00 s )".
			assertEquals(String.format("sr%d ( %02d:%02d s )", i, seconds / 60, seconds % 60), desc.getText());
		}
	}
}
