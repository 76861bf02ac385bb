package apps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules that the jobs rest on, in each app's own classes. */
@RunWith(PerApp.class)
public class RulesTest {

	@Test
	public void buttonHeightFollowsTheShorterSide() throws Exception {
		Class<?> definition = Phone.appClass("Definition");
		int[][] cases = { // width, height, button height
				{ 240, 320, 20 }, { 320, 240, 20 }, { 320, 480, 45 }, { 480, 320, 45 }, { 480, 800, 70 },
				{ 800, 480, 70 }, { 1280, 1920, 70 }, { 600, 1024, 50 }, { 1024, 600, 50 } };
		for (int[] c : cases) {
			definition.getMethod("setDisplay", int.class, int.class).invoke(null, c[0], c[1]);
			assertEquals(c[0] + "x" + c[1], c[2], definition.getField("iButtonHeight").getInt(null));
			assertEquals(c[0], definition.getField("iDisplayWidth").getInt(null));
			assertEquals(c[1], definition.getField("iDisplayHeight").getInt(null));
		}
	}
}
