/*
 * Stand-in for the parts of a phone that Robolectric does not bring: mounted external storage, the
 * media framework's reading of a sound's length (MP3 frame headers are read and counted), the
 * media store and the contacts. One setup serves both the start command and the tests.
 */
package phone;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class Device {

	public static void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(Device::mediaInfo);
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
	}

	/** Opens the data source as the media framework would and measures the sound in it. */
	private static MediaInfo mediaInfo(DataSource source) {
		Application app = RuntimeEnvironment.getApplication();
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			Uri uri = Uri.parse((String) field.get(source));
			InputStream in;
			if ("android.resource".equals(uri.getScheme())) {
				in = app.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
			} else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
				in = new FileInputStream(uri.getPath());
			} else {
				in = app.getContentResolver().openInputStream(uri);
			}
			try (InputStream audio = new BufferedInputStream(in)) {
				return new MediaInfo(mp3DurationMs(audio), 0);
			}
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalStateException("cannot read media " + source, e);
		}
	}

	private static final int[][] BITRATES = { // kbit/s by bitrate index: MPEG-1, MPEG-2 and 2.5
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
	private static final int[] SAMPLE_RATES = { 44100, 48000, 32000 }; // MPEG-1; halved for 2, quartered for 2.5

	/** Counts the MPEG audio layer III frames of a stream; a stream without any is refused. */
	static int mp3DurationMs(InputStream in) throws IOException {
		long samples = 0;
		int rate = 0;
		byte[] header = new byte[4];
		while (in.readNBytes(header, 0, 4) == 4) {
			int b1 = header[1] & 0xff, b2 = header[2] & 0xff;
			int version = (b1 >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
			int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
			if ((header[0] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || ((b1 >> 1) & 3) != 1
					|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
				throw new IOException("not an MP3 frame at sample " + samples);
			}
			rate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			int perFrame = version == 3 ? 1152 : 576;
			int bitrate = BITRATES[version == 3 ? 0 : 1][bitrateIndex] * 1000;
			int length = perFrame / 8 * bitrate / rate + ((b2 >> 1) & 1);
			in.skipNBytes(length - 4);
			samples += perFrame;
		}
		if (rate == 0) {
			throw new IOException("no MP3 frame");
		}
		return (int) (samples * 1000 / rate);
	}
}
