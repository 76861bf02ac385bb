package apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The phone's part: it starts what the app asks for, as the system would, and nothing more. */
public class Phone {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static Class<?> appClass(String name) throws ClassNotFoundException {
		return Class.forName(app().getPackageName() + "." + name);
	}

	public static int id(String name) {
		return app().getResources().getIdentifier(name, "id", app().getPackageName());
	}

	/** Starts the launcher activity of the app's manifest and lets the 3 s splash pass. */
	public static Activity launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = start(launch);
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		return splash;
	}

	/** The main screen, reached from the launcher as the phone does it. */
	public static Activity mainScreen() {
		launch();
		return follow();
	}

	/** The play screen of item i (1-based), opened by tapping its tile on the main screen. */
	public static Activity playScreen(int item) {
		ViewGroup row = mainScreen().findViewById(id("row"));
		row.getChildAt(item - 1).findViewById(id("iv")).performClick();
		return follow();
	}

	public static String string(String name) {
		return app().getString(app().getResources().getIdentifier(name, "string", app().getPackageName()));
	}

	/** The colour of a resource's picture (all are one colour). */
	public static int colourOf(String name, String type) throws IOException {
		int id = app().getResources().getIdentifier(name, type, app().getPackageName());
		try (java.io.InputStream in = app().getResources().openRawResource(id)) {
			return android.graphics.BitmapFactory.decodeStream(in).getPixel(0, 0);
		}
	}

	/** Whether two colours match, within what 16-bit pixels keep. */
	public static boolean sameColour(int a, int b) {
		return Math.abs(android.graphics.Color.red(a) - android.graphics.Color.red(b)) < 9
				&& Math.abs(android.graphics.Color.green(a) - android.graphics.Color.green(b)) < 9
				&& Math.abs(android.graphics.Color.blue(a) - android.graphics.Color.blue(b)) < 9;
	}

	/** Whether the group holds the banner stand-in. */
	public static boolean hasBanner(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof com.google.ads.AdView) {
				return true;
			}
		}
		return false;
	}

	public static byte[] raw(String name) throws IOException {
		int id = app().getResources().getIdentifier(name, "raw", app().getPackageName());
		try (java.io.InputStream in = app().getResources().openRawResource(id)) {
			return in.readAllBytes();
		}
	}

	/** Starts the activity that the app asked for last, resolved through its manifest. */
	public static Activity follow() {
		Intent next = shadowOf(app()).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("the app started no activity");
		}
		return start(next);
	}

	/** The screens started so far: the newest is in front, the others are stopped behind it. */
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	/** Closes every screen that was started, newest first, as leaving the app does. */
	public static void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				if (i == opened.size() - 1) {
					opened.get(i).pause().stop();
				}
				opened.get(i).destroy();
			} catch (RuntimeException e) {
				// a screen that failed to open may fail to close too: the test has failed already
			}
		}
		opened.clear();
	}

	public static Activity start(Intent intent) {
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new AssertionError("nothing answers " + intent);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			ActivityController<? extends Activity> front = opened.isEmpty() ? null : opened.get(opened.size() - 1);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			if (front != null) {
				front.pause(); // the new screen covers the one in front
			}
			opened.add(controller);
			controller.setup();
			if (front != null) {
				front.stop();
			}
			ShadowLooper.idleMainLooper();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the main thread run what is due after the given time. */
	public static void wait(Duration time) {
		ShadowLooper.idleMainLooper(time.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	public static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	public static Bitmap screen(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void save(Bitmap bitmap, String file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
