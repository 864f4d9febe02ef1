/*
 * Drives the equalizer screen through its listener methods, touch events and dialogs, and checks
 * the effects that EqualizerManager holds by reading its private fields. Each test starts from a
 * freshly set-up activity with the welcome flag already cleared, so the screen opens instead of
 * forwarding to the welcome screen. A bar's progress and its band level differ by a fixed 1500:
 * progress 0 is -1500 and progress 2300 is 800 millibels.
 */
package com.prisario.music.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.entity.Effect;
import com.prisario.music.model.equalizer.EqualizerManager;
import com.prisario.music.util.AppSettings;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.turntable.LiteratureEqualizerDrawer;
import com.prisario.music.view.turntable.TurnTableView;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityEqualizerTest {
	private ActivityController<ActivityEqualizer> controller;
	private ActivityEqualizer activity;

	@Before
	public void start() {
		AppSettings.getInstance().setWelcomeShown();
		controller = Robolectric.buildActivity(ActivityEqualizer.class).setup();
		activity = controller.get();
	}

	/** The audio effect that EqualizerManager holds on the player's session. */
	private static <T extends AudioEffect> T effect(Class<T> type) {
		// Any type other than Equalizer or BassBoost falls through to the virtualizer field.
		String field = type == Equalizer.class ? "equalizer" : type == BassBoost.class ? "bassBoost" : "virtualizer";
		return ReflectionHelpers.getField(EqualizerManager.getInstance(), field);
	}

	private SeekBar band(int index) {
		// Index 0 to 4 maps to effect_bar_1 to effect_bar_5, and any other index throws
		// ArrayIndexOutOfBoundsException.
		return (SeekBar) activity.findViewById(new int[]{R.id.effect_bar_1, R.id.effect_bar_2, R.id.effect_bar_3,
				R.id.effect_bar_4, R.id.effect_bar_5}[index]);
	}

	private void drag(int index, int progress) {
		band(index).setProgress(progress);
		// The listener is called by hand with fromUser true, the way a finger drag reports a
		// change.
		activity.onProgressChanged(band(index), progress, true);
	}

	@Test
	public void bandsAndDialsSetTheEffectsAndSurviveARestart() {
		drag(1, 2300);
		// onRotate takes a fraction of the dial's travel. 0.5 on the bass dial must read back as
		// BassBoost strength 500, and 0.25 on the treble dial as Virtualizer strength 250, both on
		// the 0 to 1000 scale these effects use.
		activity.onRotate((TurnTableView) activity.findViewById(R.id.equalizer_bass), 0.5f);
		activity.onRotate((TurnTableView) activity.findViewById(R.id.equalize_turntable_treble), 0.25f);
		assertEquals(800, effect(Equalizer.class).getBandLevel((short) 1));
		assertEquals(500, effect(BassBoost.class).getRoundedStrength());
		assertEquals(250, effect(Virtualizer.class).getRoundedStrength());

		// The first activity is torn down and a new one is built. The bar at 2300, its label "8"
		// (800 millibels shown as 8 dB), the "User defined" name and the bass value must all come
		// from what the first activity stored.
		controller.pause().stop().destroy();
		activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
		assertEquals(2300, band(1).getProgress());
		assertEquals("8", ((TextView) activity.findViewById(R.id.effect_text_2)).getText().toString());
		assertEquals("User defined", ((TextView) activity.findViewById(R.id.equalizer_effect)).getText().toString());
		assertEquals(0.5, EqualizerManager.getInstance().getBass(), 1e-6);
	}

	@Test
	public void aSlowDragTurnsTheBassDialAndThePressedThumbShowsOnlyWhileTouched() {
		TurnTableView bass = (TurnTableView) activity.findViewById(R.id.equalizer_bass);
		// The finger starts 100 px straight above the centre and ends 20 px to the right, an angle
		// of atan(20 / 100), about 11.3 degrees. The expected bass is that angle over 240, about
		// 0.047, so the dial must add up all forty small turns.
		int x = bass.getWidth() / 2, y = bass.getHeight() / 2 - 100;
		bass.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			// each step moves the finger half a pixel, about a quarter of a degree round the centre
			bass.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, x + i / 2f, y, 0));
		}
		assertEquals(Math.toDegrees(Math.atan(0.2)) / 240, EqualizerManager.getInstance().getBass(), 0.005);

		// A separate drawer is drawn at 200 by 200 in both states. Its centre pixel must match the
		// centre of the normal thumb when not pressed and of the pressed thumb when pressed.
		LiteratureEqualizerDrawer dial = new LiteratureEqualizerDrawer();
		dial.loadResources(activity);
		dial.setSize(200, 200);
		Bitmap knob = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (boolean down : new boolean[]{false, true}) {
			dial.draw(new Canvas(knob), down);
			Bitmap thumb = ((BitmapDrawable) activity.getResources().getDrawable(down
					? R.drawable.literature_equalizer_circle_thumb_press : R.drawable.literature_equalizer_circle_thumb)).getBitmap();
			assertEquals(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2), knob.getPixel(100, 100));
		}
	}

	@Test
	public void presetsUserPresetsAndTheSwitch() {
		activity.findViewById(R.id.equalizer_effect).performClick();
		// The tenth preset is chosen, and the loop expects its five levels to be the rock array,
		// shown on each bar as level plus 1500.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(9);
		int[] rock = {500, 300, -100, 300, 500};
		for (int i = 0; i < 5; i++) {
			assertEquals(rock[i] + 1500, band(i).getProgress());
			assertEquals(rock[i], effect(Equalizer.class).getBandLevel((short) i));
		}

		// Dragging band 0 to the bottom makes its level -1500, which the saved preset must keep as
		// band1.
		drag(0, 0);
		activity.findViewById(R.id.equalizer_effect_save).performClick();
		AlertDialog save = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(save).getView()).setText("Mine");
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Index 10 means ten effects existed before the save and the new one went to the end. The
		// save also makes it the current effect.
		Effect mine = EqualizerManager.getInstance().getEffects().get(10);
		assertEquals("Mine", mine.name);
		assertEquals(-1500, mine.band1);
		assertEquals(mine.id, EqualizerManager.getInstance().getCurrentEffect().id);

		activity.findViewById(R.id.equalizer_effect_edit).performClick();
		// Choosing the first entry in the edit dialog takes the list back to ten effects.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(10, EqualizerManager.getInstance().getEffects().size());

		View toggler = activity.findViewById(R.id.equalizer_toggler);
		// Switching off disables both the Equalizer and the BassBoost and shows the enable view; a
		// second click turns the Equalizer back on.
		toggler.performClick();
		assertFalse(effect(Equalizer.class).getEnabled());
		assertFalse(effect(BassBoost.class).getEnabled());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.equalizer_enable_view).getVisibility());
		toggler.performClick();
		assertTrue(effect(Equalizer.class).getEnabled());
	}
}
