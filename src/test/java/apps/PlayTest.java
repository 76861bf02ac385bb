/*
 * Tests the play screen of each app, run once per app by PerApp. The create listener keeps the
 * newest MediaPlayer in player, so after a click the assertions look at whichever player the
 * screen made last. assertShowsItem reads a pixel of the window background and the visibility of
 * the prev and next buttons. assertPlays compares the player's data source with the raw resource
 * of the same number. Clicks are followed by idling the main looper so that work the screen posts
 * runs before the checks, and each test ends by closing all screens.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import phone.Device;

@RunWith(PerApp.class)
@GraphicsMode(NATIVE)
public class PlayTest {

	/**
	 * Only one test sets this back to null, so that it stays null unless the screen creates a
	 * player.
	 */
	private MediaPlayer player; // the player created last

	@Before
	public void phone() {
		Device.setUp();
		// Each new player replaces the last one, so after prev or next this field points at the
		// player for the new item.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
	}

	@After
	public void close() {
		Phone.closeAll();
	}

	private static View button(Activity play, String name) {
		return play.findViewById(Phone.id(name));
	}

	private void assertShowsItem(Activity play, int item, boolean prev, boolean next) throws Exception {
		BitmapDrawable background = (BitmapDrawable) play.getWindow().getDecorView().getBackground();
		// The pixel at (160, 235) is the middle of Robolectric's 320x470 screen, where the picture
		// of item r<item> must cover the background.
		assertTrue("background of item " + item, Phone.sameColour(Phone.colourOf("r" + item, "drawable"),
				background.getBitmap().getPixel(160, 235)));
		// At either end the missing neighbour's button must be GONE, not merely INVISIBLE.
		assertEquals(prev ? View.VISIBLE : View.GONE, button(play, "btn_prev").getVisibility());
		assertEquals(next ? View.VISIBLE : View.GONE, button(play, "btn_next").getVisibility());
	}

	private void assertPlays(int item) {
		// The raw id goes into an android.resource URI of the form package/id, the same form
		// Device.mediaInfo splits to open the sound.
		int raw = Phone.app().getResources().getIdentifier("r" + item, "raw", Phone.app().getPackageName());
		assertEquals(DataSource.toDataSource("android.resource://" + Phone.app().getPackageName() + "/" + raw),
				shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void tileOpensItsPictureWithPrevAndNextAsThePositionAllows() throws Exception {
		// Item 1 has no previous and item 20 no next; item 7, in between, has both and also
		// carries a banner in adlayout.
		assertShowsItem(Phone.playScreen(1), 1, false, true);
		Activity play = Phone.playScreen(7);
		assertShowsItem(play, 7, true, true);
		assertTrue(Phone.hasBanner(play.findViewById(Phone.id("adlayout"))));
		assertShowsItem(Phone.playScreen(20), 20, true, false);
	}

	/** Waits for the play screen's once-a-second timer to move the seek bar. */
	private static int progressAfterTick(SeekBar bar) throws InterruptedException {
		// Polls up to 60 times at 50 ms, about three seconds, running the main looper each time;
		// if the bar never moves, the old progress is returned and the caller's assertions judge
		// it.
		int before = bar.getProgress();
		for (int i = 0; i < 60 && bar.getProgress() == before; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return bar.getProgress();
	}

	@Test
	public void playPauseResumeAndSeek() throws Exception {
		Activity play = Phone.playScreen(5);
		SeekBar bar = play.findViewById(Phone.id("seekbar"));
		button(play, "btn_play").performClick();
		ShadowLooper.idleMainLooper();
		assertPlays(5);
		assertEquals(View.GONE, button(play, "btn_play").getVisibility());
		assertEquals(View.VISIBLE, button(play, "btn_pause").getVisibility());

		Phone.wait(Duration.ofSeconds(6));
		int progress = progressAfterTick(bar);
		// Progress is the position as a whole percent of the duration, truncated by integer
		// division.
		assertEquals(player.getCurrentPosition() * 100 / player.getDuration(), progress);
		// For item 5, which lasts 15 s, 6000 * 100 / 15000 gives 40, so the bar must be at 40 or
		// more.
		assertTrue(progress >= 6000 * 100 / player.getDuration());

		button(play, "btn_pause").performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, button(play, "btn_play").getVisibility());
		// While paused, three more seconds must not move the position.
		int pausedAt = player.getCurrentPosition();
		Phone.wait(Duration.ofSeconds(3));
		assertEquals(pausedAt, player.getCurrentPosition());

		MediaPlayer paused = player;
		button(play, "btn_play").performClick();
		ShadowLooper.idleMainLooper();
		// Resuming must keep the paused player rather than create a new one through the create
		// listener.
		assertSame(paused, player);
		assertTrue(player.isPlaying());
		Phone.wait(Duration.ofMillis(1500));
		assertTrue(player.getCurrentPosition() >= pausedAt + 1500); // resumed, not started again

		// Calling the listener with fromUser true acts as a user drag to 75; for 15 s of sound the
		// player must land on 15000 * 75 / 100 = 11250 ms.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 75, true);
		ShadowLooper.idleMainLooper();
		assertEquals(75, bar.getProgress());
		assertEquals(player.getDuration() * 75 / 100, player.getCurrentPosition());
	}

	@Test
	public void playAfterPausingAndSettingARingtoneStartsTheSound() throws Exception {
		Activity play = Phone.playScreen(5);
		button(play, "btn_play").performClick();
		// Pausing and then setting ringtone item 0 must not stop play from starting the same sound
		// again.
		button(play, "btn_pause").performClick();
		SettingTest.setRingtone(play, 0);
		button(play, "btn_play").performClick();
		ShadowLooper.idleMainLooper();
		assertPlays(5);
	}

	@Test
	public void prevAndNextStepToTheNeighbourAndStopAtTheEnds() throws Exception {
		Activity play = Phone.playScreen(2);
		// From item 2, prev goes to 1; a second prev at item 1 keeps item 1 and its sound.
		button(play, "btn_prev").performClick();
		ShadowLooper.idleMainLooper();
		assertShowsItem(play, 1, false, true);
		assertPlays(1);
		button(play, "btn_prev").performClick();
		ShadowLooper.idleMainLooper();
		assertShowsItem(play, 1, false, true);
		assertPlays(1);
		button(play, "btn_next").performClick();
		ShadowLooper.idleMainLooper();
		assertShowsItem(play, 2, true, true);
		assertPlays(2);

		play = Phone.playScreen(19);
		// Next from 19 reaches the last item, 20, and another next stays on it.
		button(play, "btn_next").performClick();
		ShadowLooper.idleMainLooper();
		assertShowsItem(play, 20, true, false);
		assertPlays(20);
		button(play, "btn_next").performClick();
		ShadowLooper.idleMainLooper();
		assertShowsItem(play, 20, true, false);
		assertPlays(20);
	}

	@Test
	public void playWithoutAPositionTellsThereIsNothingToPlay() {
		String pkg = Phone.app().getPackageName();
		Activity play = Phone.start(new Intent().setClassName(pkg, pkg + ".PlayActivity"));
		// Started without a position, play must only show the tip_no_play toast and create no
		// player.
		player = null;
		button(play, "btn_play").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Phone.string("tip_no_play"), ShadowToast.getTextOfLatestToast());
		assertEquals(null, player);
	}
}
