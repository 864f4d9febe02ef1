/*
 * Drives RateDialog through Robolectric: each test turns the rate-dialog preference on, shows the
 * dialog over a bare activity and then clicks star or exit views by resource id. A low star keeps
 * the dialog open, marks the stars, shows a tip and turns the preference off, and the callback
 * runs only on exit. A high star starts a store view intent, closes the dialog and runs the
 * callback once, even when no activity can take that intent.
 */
package com.prisario.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.ad.strategy.OrderTrafficStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts callback runs, so each test can check the callback fires exactly once and only at the
     * right time.
     */
    private int callbacks;
    private final Runnable callback = new Runnable() {
        @Override
        public void run() {
            callbacks++;
        }
    };

    private Dialog show() {
        // The preference is switched on before every show, because the low-rating test expects the
        // dialog to switch it off.
        AdPreferences.getInstance().setRateDialogEnabled(true);
        RateDialog.showRateDialog(new OrderTrafficStrategy(), activity, null, callback);
        // ShadowDialog records the most recently shown dialog, so that is the one RateDialog just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void lowRatingMarksStarsAndShowsTipThenExitRunsCallback() {
        Dialog dialog = show();
        ViewGroup stars = (ViewGroup) dialog.findViewById(ResourceIds.Id.adv_rate_star_container);
        assertEquals(5, stars.getChildCount());
        dialog.findViewById(ResourceIds.Id.adv_rate_star_1).performClick();
        // After clicking star_1, child 1 of the container is selected and child 2 is not.
        assertTrue(stars.getChildAt(1).isSelected());
        assertFalse(stars.getChildAt(2).isSelected());
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceIds.Id.adv_rate_star_tip).getVisibility());
        // A low rating already turns the preference off, but the callback waits for the exit
        // button.
        assertFalse(AdPreferences.getInstance().isRateDialogEnabled());
        assertEquals(0, callbacks);

        dialog.findViewById(ResourceIds.Id.adv_rate_exit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, callbacks);
    }

    @Test
    public void highRatingOpensStorePage() {
        Dialog dialog = show();
        dialog.findViewById(ResourceIds.Id.adv_rate_star_4).performClick();
        // Robolectric records started activities instead of launching them, so the store intent is
        // read back from the activity's shadow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The view URI must name this app's package as its id parameter.
        assertTrue(intent.getData().toString().endsWith("id=" + activity.getPackageName()));
        assertFalse(dialog.isShowing());
        assertEquals(1, callbacks);
    }

    @Test
    public void highRatingWithoutStoreStillClosesAndRunsCallback() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves. That is the no-store case, and the dialog must still close and run
        // the callback once.
        shadowOf(activity.getApplication()).checkActivities(true);
        Dialog dialog = show();
        dialog.findViewById(ResourceIds.Id.adv_rate_star_3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, callbacks);
    }
}
