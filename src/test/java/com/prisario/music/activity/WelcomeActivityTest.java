/*
 * Covers the first-run path: while the welcome flag is set, opening the equalizer finishes it at
 * once and starts WelcomeActivity. Pressing start there clears the flag, starts the equalizer and
 * finishes the welcome screen.
 */
package com.prisario.music.activity;

import android.content.Intent;

import com.prisario.music.util.AppSettings;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void equalizerOpensWelcomeFirstWhichClearsTheFlagAndGoesOnToTheEqualizer() {
		assertTrue(AppSettings.getInstance().needsWelcome());
		ActivityEqualizer equalizer = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
		assertTrue(equalizer.isFinishing());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

		// The welcome activity is built from the very intent the equalizer sent.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
		welcome.findViewById(R.id.welcome_start).performClick();
		assertFalse(AppSettings.getInstance().needsWelcome());
		assertEquals(ActivityEqualizer.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
