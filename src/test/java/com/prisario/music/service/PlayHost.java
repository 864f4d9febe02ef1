package com.prisario.music.service;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.FolderMediaStore;
import com.prisario.music.model.data.MusicImporter;
import com.prisario.music.model.data.MusicManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the player tests: a scanned folder of songs that the media player stand-in
 * plays, and the delivery of started and stopped service intents to MusicPlayService, as Android
 * would.
 */
public class PlayHost {
	final Application app = RuntimeEnvironment.getApplication();
	public ServiceController<MusicPlayService> service;

	/**
	 * Writes one short WAV per title into dir, scans them into the library and returns them.
	 */
	public List<Music> scan(File dir, int durationMs, String... titles) throws Exception {
		for (int i = 0; i < titles.length; i++) {
			// Files are named by index, so any title text is allowed. Each song gets its own
			// artist, "Artist 0", "Artist 1" and so on.
			FolderMediaStore.writeWav(new File(dir, i + ".wav"), durationMs, titles[i], "Artist " + i, "Album", "Pop");
		}
		FolderMediaStore.serve(dir);
		MusicImporter.importFromMediaStore(app);
		return MusicManager.getInstance().getMusicList(new MusicSet(-1));
	}

	/**
	 * Repeats until one pass finds neither a started nor a stopped intent, so intents queued while
	 * a command runs are also handled. The service is built on the first start intent; a stop
	 * destroys it, and the next start builds a new one.
	 */
	public void deliver() {
		ShadowApplication shadow = shadowOf(app);
		idle();
		for (boolean more = true; more;) {
			Intent started = shadow.getNextStartedService();
			if (started != null && isPlayService(started)) {
				if (service == null) {
					service = Robolectric.buildService(MusicPlayService.class, started).create();
				}
				service.withIntent(started).startCommand(0, 1);
				// Idles after each command so the work it posts runs, and any intents that work
				// queues are there for the next pass.
				idle();
			}
			Intent stopped = shadow.getNextStoppedService();
			if (stopped != null && isPlayService(stopped) && service != null) {
				service.destroy();
				service = null;
			}
			more = started != null || stopped != null;
		}
	}

	private static boolean isPlayService(Intent intent) {
		// Needs an explicit intent: an intent with no component would throw here.
		return MusicPlayService.class.getName().equals(intent.getComponent().getClassName());
	}

	/**
	 * Idles, sleeps 20 ms, then idles again. Messages posted with a short delay, or from another
	 * thread during the sleep, run in the second idle.
	 */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		SystemClock.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
