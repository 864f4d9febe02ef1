/*
 * Builds the online home screen from five item groups that YoutubeItemHelper creates from one
 * cached SharedPreferences: recommendation, charts, genres, mood and activities. Each tappable
 * view is tagged either with a YoutubeItem, plus its group and index under two extra tag keys, or
 * with a whole YoutubeItemGroup. The single onClick method dispatches on that tag. All binding
 * happens in onResume, after onCreateView has inflated rootView, so sections and colours are
 * rebuilt on every resume. applyTheme reuses that same path.
 */
package com.prisario.music.activity.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.ActivityOnline;
import com.prisario.music.activity.ActivityYoutubeWeb;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.model.youtube.YoutubeItem;
import com.prisario.music.model.youtube.YoutubeItemGroup;
import com.prisario.music.model.youtube.YoutubeItemHelper;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

public class OnlineFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    /**
     * Genre cells. Item i of the genres group fills the i-th id, so the group needs at least three
     * items.
     */
    private final int[] genreIds = {R.id.home_layout_item_0, R.id.home_layout_item_1, R.id.home_layout_item_2};

    Theme theme = MyApplication.instance.theme;
    /**
     * Four round mood cells, filled by items 0 to 3 of the mood group.
     */
    private int[] moodIds = new int[]{
            R.id.online_item_one, R.id.online_item_two, R.id.online_item_three, R.id.online_item_four,
    };
    /**
     * Three large cells, shared by the charts and activities sections. Each of those groups needs
     * at least three items.
     */
    private int[] bigIds = new int[]{
            R.id.online_item_big_one, R.id.online_item_big_two, R.id.online_item_big_three,
    };
    /**
     * Created on first use by getPreferences and reused for every section.
     */
    private SharedPreferences preferences;

    /**
     * Round cells show the icon tinted with the title text colour. Square cells get
     * home_default_bg when isNotActivityTitle holds for the title, and otherwise the item's own
     * background. The three tags are read back by onClick: the item as the default tag, the group
     * under the icon id, and the position under the name id.
     */
    private void bindItem(View view, YoutubeItemGroup group, int position, boolean isCircle) {
        ImageView imageView = (ImageView) view.findViewById(R.id.online_item_icon);
        YoutubeItem item = group.getItems().get(position);
        if (isCircle) {
            imageView.setImageResource(item.getIconRes());
            imageView.setImageDrawable(CoverOptions.createTintedDrawable(activity, item.getIconRes(), theme.getTitleTextColor()));
        } else {
            imageView.setImageResource(item.getIconRes());
            if(YoutubeItemHelper.isNotActivityTitle(item.getTitleRes())) {
                imageView.setBackgroundResource(R.drawable.home_default_bg);
            }else {
                imageView.setBackgroundResource(item.getBackgroundRes());
            }
        }
        TextView textView = (TextView) view.findViewById(R.id.online_item_name);
        textView.setTextColor(theme.getTitleTextColor());
        textView.setText(item.getTitleRes());
        view.setOnClickListener(this);
        view.setTag(item);
        view.setTag(R.id.online_item_icon, group);
        view.setTag(R.id.online_item_name, position);
    }


    public static OnlineFragment newInstance() {
        return new OnlineFragment();
    }

    /**
     * Paints the four section dividers with the theme's light background colour.
     */
    private void applyDividerColor() {
        rootView.findViewById(R.id.online_divider_1).setBackgroundColor(theme.getLightBackgroundColor());
        rootView.findViewById(R.id.online_divider_2).setBackgroundColor(theme.getLightBackgroundColor());
        rootView.findViewById(R.id.online_divider_3).setBackgroundColor(theme.getLightBackgroundColor());
        rootView.findViewById(R.id.online_divider_4).setBackgroundColor(theme.getLightBackgroundColor());
    }

    /**
     * The section title row is tagged with the whole group, so tapping it opens the full list. The
     * three large cells show items 0 to 2.
     */
    private void bindChartsSection() {
        YoutubeItemGroup charts = YoutubeItemHelper.createItemGroup(getPreferences(), "charts");
        ViewGroup topGroup = (ViewGroup) rootView.findViewById(R.id.online_layout_charts);
        LinearLayout linearLayout = (LinearLayout) topGroup.findViewById(R.id.online_type_title);
        linearLayout.setTag(charts);
        linearLayout.setOnClickListener(this);
        TextView textView = (TextView) linearLayout.findViewById(R.id.online_title);
        textView.setText(getString(R.string.youtube_charts));
        textView.setTextColor(theme.getTitleTextColor());
        ((TextView) linearLayout.findViewById(R.id.online_more)).setTextColor(theme.getDisabledColor());
        for (int i = 0; i < bigIds.length; i++) {
            bindItem(topGroup.findViewById(bigIds[i]), charts, i, false);
        }
    }

    /**
     * Same layout as the charts section, but uses round, tinted cells.
     */
    private void bindMoodSection() {
        YoutubeItemGroup group = YoutubeItemHelper.createItemGroup(getPreferences(), "mood");
        ViewGroup layoutMode = (ViewGroup) rootView.findViewById(R.id.online_layout_mode);
        LinearLayout linearLayout = (LinearLayout) layoutMode.findViewById(R.id.online_type_title);
        linearLayout.setTag(group);
        linearLayout.setOnClickListener(this);
        TextView textView = (TextView) linearLayout.findViewById(R.id.online_title);
        textView.setText(getString(R.string.youtube_mood));
        textView.setTextColor(theme.getTitleTextColor());
        ((TextView) linearLayout.findViewById(R.id.online_more)).setTextColor(theme.getDisabledColor());
        for (int i = 0; i < moodIds.length; i++) {
            bindItem(layoutMode.findViewById(moodIds[i]), group, i, true);
        }
    }

    /**
     * Same as the charts section, filled from the activities group.
     */
    private void bindActivitiesSection() {
        YoutubeItemGroup group = YoutubeItemHelper.createItemGroup(getPreferences(), "activities");
        ViewGroup layoutScene = (ViewGroup) rootView.findViewById(R.id.online_layout_scene);
        LinearLayout linearLayout = (LinearLayout) layoutScene.findViewById(R.id.online_type_title);
        linearLayout.setTag(group);
        linearLayout.setOnClickListener(this);
        TextView textView = (TextView) linearLayout.findViewById(R.id.online_title);
        textView.setText(getString(R.string.youtube_activities));
        textView.setTextColor(theme.getTitleTextColor());
        ((TextView) linearLayout.findViewById(R.id.online_more)).setTextColor(theme.getDisabledColor());
        for (int i = 0; i < bigIds.length; i++) {
            bindItem(layoutScene.findViewById(bigIds[i]), group, i, false);
        }
    }

    /**
     * Binds inline instead of through bindItem. Names keep their layout colour, and each cell uses
     * its item's own background, but the tags match bindItem so onClick handles them the same way.
     */
    private void bindGenresSection() {
        YoutubeItemGroup group = YoutubeItemHelper.createItemGroup(getPreferences(), "genres");
        ViewGroup layoutGener = (ViewGroup) rootView.findViewById(R.id.online_layout_gener);
        LinearLayout linearLayout = (LinearLayout) layoutGener.findViewById(R.id.online_type_title);
        linearLayout.setTag(group);
        linearLayout.setOnClickListener(this);
        TextView textView = (TextView) linearLayout.findViewById(R.id.online_title);
        textView.setText(getString(R.string.youtube_genres));
        textView.setTextColor(theme.getTitleTextColor());
        ((TextView) linearLayout.findViewById(R.id.online_more)).setTextColor(theme.getDisabledColor());
        for (int i = 0; i < genreIds.length; i++) {
            View view = layoutGener.findViewById(genreIds[i]);
            ImageView imageView = (ImageView) view.findViewById(R.id.home_item_image);
            TextView nameView = (TextView) view.findViewById(R.id.home_item_name);
            imageView.setImageResource(group.getItems().get(i).getIconRes());
            view.setBackgroundResource(group.getItems().get(i).getBackgroundRes());
            nameView.setText(group.getItems().get(i).getTitleRes());
            view.setOnClickListener(this);
            view.setTag(group.getItems().get(i));
            view.setTag(R.id.online_item_icon, group);
            view.setTag(R.id.online_item_name, i);
        }
    }

    /**
     * Children 0 to 3 show items 0 to 3 with their subtitles. Child 4 becomes a "more" tile tagged
     * with the whole group, and the loop stops there, so any later children stay unbound. With
     * fewer than five children there is no "more" tile.
     */
    private void bindRecommendSection() {
        YoutubeItemGroup group = YoutubeItemHelper.createItemGroup(getPreferences(), "recommendation");
        ViewGroup layoutRecommend = (ViewGroup) rootView.findViewById(R.id.online_layout_recomed);
        final int childCount = layoutRecommend.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = layoutRecommend.getChildAt(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.home_item_image);
            TextView nameView = (TextView) view.findViewById(R.id.home_item_name);
            nameView.setTextColor(theme.getTitleTextColor());
            if (i == 4) {
                imageView.setImageResource(R.drawable.icon_recomed_more);
                nameView.setText(R.string.more);
                view.setTag(group);
                view.setOnClickListener(this);
                break;
            } else {
                imageView.setImageResource(group.getItems().get(i).getIconRes());
                view.setBackgroundResource(group.getItems().get(i).getBackgroundRes());
                nameView.setText(group.getItems().get(i).getSubtitle());
                view.setOnClickListener(this);
                view.setTag(group.getItems().get(i));
                view.setTag(R.id.online_item_icon, group);
                view.setTag(R.id.online_item_name, i);
            }
        }
    }

    /**
     * Lazily loads the shared preferences so that all five sections read the same instance.
     */
    private SharedPreferences getPreferences() {
        if(preferences == null){
            preferences = YoutubeItemHelper.getYoutubePreferences(activity);
        }
        return preferences;
    }

    /**
     * Calls onResume directly, which refreshes the theme field and rebinds every section; it also
     * re-runs the superclass onResume.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        onResume();
    }

    @Override
    public void onClick(View v) {
        // An item tag opens that item's web page and reports the click with its group and
        // position. A group tag opens ActivityOnline for the whole group. Views with any other tag
        // do nothing.
        if (v.getTag() != null && v.getTag() instanceof YoutubeItem) {
            ActivityYoutubeWeb.startWithItem(activity, (YoutubeItem)v.getTag());
            YoutubeItemGroup group = (YoutubeItemGroup) v.getTag(R.id.online_item_icon);
            int position = (Integer) v.getTag(R.id.online_item_name);
            YoutubeItemHelper.handleClicked(activity, group, position);
        } else if (v.getTag() != null && v.getTag() instanceof YoutubeItemGroup) {
            ActivityOnline.start(activity, (YoutubeItemGroup) v.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; every section is bound later in onResume.
        rootView = inflater.inflate(R.layout.fragment_online, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme is re-read before binding so that each section uses the current colours.
        this.theme = MyApplication.instance.theme;
        bindRecommendSection();
        bindChartsSection();
        bindGenresSection();
        bindMoodSection();
        bindActivitiesSection();
        applyDividerColor();
    }
}
