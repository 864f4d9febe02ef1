/*
 * Robolectric tests that show MessageDialog, ListDialog and ProgressHelper dialogs from a set-up
 * activity. Each test finds views by their text in the latest dialog's window and clicks them.
 * Listeners append to the shared events list, so each test asserts both which callbacks ran and
 * their order. After a dismissal the main looper is idled before checking that the dialog is no
 * longer showing.
 */
package com.lb.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.library.progress.ProgressHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * JUnit makes a new instance per test, so the activity and the events list start fresh each
     * time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Matches by type and, when text is given, by the exact text of a TextView; contentEquals
        // compares against any CharSequence, including styled text.
        if (type.isInstance(root) && (text == null || (root instanceof TextView && text.contentEquals(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth-first, so the first match in child order wins.
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shown(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Also proves the dialog is still open, so an earlier click in the test did not close it.
        assertTrue(dialog.isShowing());
        View view = find(dialog.getWindow().getDecorView(), TextView.class, text);
        assertNotNull("no view with text " + text, view);
        return view;
    }

    private DialogInterface.OnClickListener record(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the name plus the button constant, so a negative-button click on
                // record("no") gives "no-2".
                events.add(name + which);
            }
        };
    }

    @Test
    public void messageDialogShowsTextsCallsClickedButtonAndDismissListener() {
        final MessageDialog.MessageParams params = MessageDialog.MessageParams.createDefault(activity);
        params.title = "Save clip";
        params.message = "Overwrite the file?";
        params.positiveText = "Yes";
        params.positiveListener = record("yes");
        params.negativeText = "No";
        params.negativeListener = record("no");
        params.neutralText = "Later";
        params.neutralListener = record("later");
        params.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                events.add("dismissed");
            }
        };
        MessageDialog.showMessage(activity, params);
        shown("Save clip");
        shown("Overwrite the file?");
        // Clicked out of display order to check that each button calls its own listener.
        shown("No").performClick();
        shown("Later").performClick();
        shown("Yes").performClick();
        assertEquals(Arrays.asList("no" + DialogInterface.BUTTON_NEGATIVE, "later" + DialogInterface.BUTTON_NEUTRAL,
                "yes" + DialogInterface.BUTTON_POSITIVE), events);

        MessageDialog.dismissByParams(activity, params);
        // Runs what was posted to the main thread, so the dismissal and its listener have
        // completed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Index 3 comes right after the three button events.
        assertEquals("dismissed", events.get(3));
    }

    @Test
    public void listDialogShowsItemsAndReportsClicks() {
        ListDialog.ListParams params = ListDialog.ListParams.create(activity, Arrays.asList("Title", "Artist"));
        params.title = "Sort by";
        params.positiveText = "Done";
        params.positiveListener = record("done");
        params.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                events.add("item" + position);
            }
        };
        ListDialog.showList(activity, params);
        shown("Sort by");
        // A null text matches the first ListView whatever its content.
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        assertEquals("Artist", list.getAdapter().getItem(1));
        // Simulates a tap on position 1, which should reach itemClickListener as item1.
        list.performItemClick(null, 1, 1);
        shown("Done").performClick();
        assertEquals(Arrays.asList("item1", "done" + DialogInterface.BUTTON_POSITIVE), events);

        // an empty list still gives a dialog, with its buttons
        ListDialog.ListParams empty = ListDialog.ListParams.create(activity, new ArrayList<String>());
        empty.positiveText = "Close";
        ListDialog.showList(activity, empty);
        shown("Close");
    }

    @Test
    public void progressHelperShowsMessageAndDismisses() {
        ProgressHelper.Builder builder = ProgressHelper.Builder.create(activity);
        builder.message = "Searching";
        ProgressHelper.show(activity, builder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shown("Searching");
        ProgressHelper.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A second dismiss with nothing showing must not throw.
        ProgressHelper.dismiss();
    }
}
