/*
 * Shows a five-star rating dialog, optionally with an ad view inside, and then sends the user to
 * the store page or back through a caller-supplied Runnable. showRateDialog builds and shows a
 * dialog and keeps it in a static field that onDismiss clears, so dismissCurrent can close
 * whatever is showing. Each star and the exit view send their clicks to onClick, which maps the
 * star ids to applyRating(0..4). Ratings of three or more and the exit path both end by running
 * the callback, and on the exit path the ad controller may take over that call.
 */
package com.prisario.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import com.prisario.ad.strategy.TrafficStrategy;

public class RateDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener  {
    private LinearLayout starContainer;
    private View starTip;
    /**
     * Set by showRateDialog and cleared by onDismiss (wired up by setOnDismissListener(this)) or
     * dismissCurrent, so it holds a dialog only while one is open.
     */
    private static RateDialog instance;
    private Runnable callback;
    private CheckBox checkBox;
    private Activity activity;
    public static boolean showRateDialog = true;
    /**
     * Read only in the constructor, so a change affects dialogs built afterwards, not one already
     * showing.
     */
    public static boolean showNoMoreTips = true;
    private TrafficStrategy trafficStrategy;

    public RateDialog(TrafficStrategy trafficStrategy, Context context, View adView, Runnable callback) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        // The context must be an Activity or the cast throws ClassCastException; the activity is
        // later handed to the ad controller on exit.
        this.activity = (Activity) context;
        this.callback = callback;
        this.trafficStrategy = trafficStrategy;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(ResourceIds.LayoutRes.adv_rate_dialog);
        starContainer = (LinearLayout) findViewById(ResourceIds.Id.adv_rate_star_container);
        // Every child of the container gets this dialog as its click listener; onClick ignores a
        // child whose id matches none of the star ids.
        for (int i = 0; i < starContainer.getChildCount(); i++) {
            View star = starContainer.getChildAt(i);
            star.setOnClickListener(this);
        }
        starTip = findViewById(ResourceIds.Id.adv_rate_star_tip);
        checkBox = (CheckBox) findViewById(ResourceIds.Id.adv_rate_checkbox);
        if (!showNoMoreTips) {
            // INVISIBLE rather than GONE, so the hidden checkbox and its label still keep their
            // space in the layout.
            checkBox.setVisibility(View.INVISIBLE);
            findViewById(ResourceIds.Id.adv_rate_no_more_tips).setVisibility(View.INVISIBLE);
        }
        if (adView != null) {
            LinearLayout adLayout = (LinearLayout) findViewById(ResourceIds.Id.adv_container_layout);
            LinearLayout adContainer = (LinearLayout) adLayout.findViewById(ResourceIds.Id.adv_container_layout_1);
            adContainer.addView(adView);
            adLayout.setVisibility(View.VISIBLE);
        }
        findViewById(ResourceIds.Id.adv_rate_exit).setOnClickListener(this);
        setOnDismissListener(this);
    }


    public static void dismissCurrent() {
        try {
            if (instance != null) instance.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = null;
    }

    private void applyRating(int rating) {
       // Runs before the rating branch, so any star tap, even a low one, turns the dialog off in
       // preferences.
       AdPreferences.getInstance().setRateDialogEnabled(false);
        // Low ratings only highlight the stars and show a tip; three or more stars open the store page.
        if (rating < 3) {
            for (int i = 0; i < starContainer.getChildCount(); i++) {
                View star = starContainer.getChildAt(i);
                // Highlights stars 0 to rating inclusive, so rating 1 selects the first two stars
                // and leaves the rest unselected.
                star.setSelected(i <= rating);
            }
            starTip.setVisibility(View.VISIBLE);
        } else {

            openStorePage(getContext());
            // dismiss fires onDismiss, which clears instance before the callback runs.
            dismiss();
            callback.run();
        }
    }


    /**
     * If the Play Store package cannot be found, a market: URI is used and left for the system to
     * resolve; with nothing to open it, no page is shown. Otherwise the web URL is sent directly to
     * the Play Store activity.
     */
    private void openStorePage(Context context) {
        if (findPlayStoreInfo(context) == null) {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void showRateDialog(TrafficStrategy trafficStrategy, Activity activity, View adView, Runnable callback) {
        // A null or finishing activity shows nothing, and the callback is then never run.
        if (activity != null && !activity.isFinishing()) {
            instance = new RateDialog(trafficStrategy, activity, adView, callback);
            instance.show();
        }
    }

    private PackageInfo findPlayStoreInfo(Context context) {
        try {
            // Flags 0 asks only for basic package info; a package that is not installed raises
            // NameNotFoundException, which becomes null here.
            return context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ResourceIds.Id.adv_rate_star_0 == id) {
            applyRating(0);
        } else if (ResourceIds.Id.adv_rate_star_1 == id) {
            applyRating(1);
        } else if (ResourceIds.Id.adv_rate_star_2 == id) {
            applyRating(2);
        } else if (ResourceIds.Id.adv_rate_star_3 == id) {
            applyRating(3);
        } else if (ResourceIds.Id.adv_rate_star_4 == id) {
            applyRating(4);
        } else if (ResourceIds.Id.adv_rate_exit == id) {
            // Dismissed first, so instance is already cleared when the ad or the callback runs;
            // the checkbox field still answers isChecked after dismissal.
            dismiss();
            if (checkBox.isChecked()) {
                AdPreferences.getInstance().setRateDialogEnabled(false);
            }
            // Run the callback directly unless an ad is enabled and takes over calling it.
            if (!TrafficManager.getAdController(trafficStrategy).getConfig().isEnabled()
                    || !TrafficManager.getAdController(trafficStrategy).showAd(activity, callback, true)) {
                callback.run();
            }
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        instance = null;
    }



}
