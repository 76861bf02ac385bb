package apps;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import phone.Device;

/**
 * The start: mvn -q test -Dtest=Launch -Dapp=<App> launches the app as a phone would, lets the
 * splash pass, opens the screen that the app asks for, prints its texts and draws it to
 * target/<App>-screen.png.
 */
@RunWith(PerApp.class)
@GraphicsMode(NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Device.setUp();
		Phone.launch();
		Activity screen = Phone.follow();
		List<String> texts = new ArrayList<>();
		Phone.texts(screen.getWindow().getDecorView(), texts);
		String app = screen.getPackageName().substring("com.jalvavex.".length());
		System.out.println(app + ": " + screen.getClass().getSimpleName());
		for (String text : texts) {
			System.out.println("  " + text);
		}
		String file = "target/" + app + "-screen.png";
		Phone.save(Phone.screen(screen), file);
		System.out.println("drawn to " + file);
	}
}
