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
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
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

	public static Activity start(Intent intent) {
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new AssertionError("nothing answers " + intent);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			ShadowLooper.idleMainLooper();
			return activity;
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
