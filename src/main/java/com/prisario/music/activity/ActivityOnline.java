/*
 * Shows one YoutubeItemGroup, passed through the intent, as a themed vertical list of rows. start
 * packs the group under "key_items", which onCreate reads back, so onCreate needs that extra or
 * group.getTitle fails. Each row's icon and background depend on the group's name, checked in
 * bind. Tapping a row launches ActivityYoutubeWeb for its item and then passes the group and row
 * position to YoutubeItemHelper.handleClicked. The back icon in the header is the only view with
 * this activity as click listener and acts as Back.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsungmusic.musicequalizer.downloadmusicplayer.R;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.theme.Theme;
import com.prisario.music.model.youtube.YoutubeItem;
import com.prisario.music.model.youtube.YoutubeItemGroup;
import com.prisario.music.model.youtube.YoutubeItemHelper;
import com.prisario.music.util.CoverOptions;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.RecycleViewHelper;

import java.util.List;

public class ActivityOnline extends BaseActivity implements View.OnClickListener {
    private Theme theme;
    private MusicRecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Read in onCreate; its item list feeds the adapter and its name decides how bind draws icons.
     */
    private YoutubeItemGroup group;


    /**
     * Uses the same "key_items" key that onCreate passes to getParcelableExtra.
     */
    public static void start(Context context, YoutubeItemGroup group) {
        Intent intent = new Intent(context, ActivityOnline.class);
        intent.putExtra("key_items", group);
        context.startActivity(intent);
    }

    /**
     * Registered only on the main_menu icon, which is drawn as the back icon.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.common_google_play_services_update_button);
        setActionBarHeight(findViewById(R.id.abc_search_url_text));
        theme = MyApplication.instance.theme;
        group = getIntent().getParcelableExtra("key_items");
        View toolbar = findViewById(R.id.abc_search_url_text);
        toolbar.setBackgroundDrawable(theme.getPanelBackground());
        TextView titleView = (TextView) findViewById(R.id.main_title);
        titleView.setText(group.getTitle());
        titleView.setTextColor(theme.getBlackColor());
        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(theme.getLightTextColor());
        recyclerView.setHasFixedSize(true);
        adapter = new ItemAdapter(this, group.getItems());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecycleViewHelper.DividerBuilder(this).setColor(theme.getDividerColor()).setHeight(1).build());
        ImageView menuView = (ImageView) findViewById(R.id.main_menu);
        menuView.setOnClickListener(this);
        menuView.setImageDrawable(theme.getBackIcon());
    }

    /**
     * Rebinds every visible row each time the activity returns to the foreground.
     */
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Declared with the raw adapter type, so onBindViewHolder casts; the cast holds because
     * createHolder makes only ItemHolder instances.
     */
    private class ItemAdapter extends RecyclerView.Adapter {
        private List<YoutubeItem> items;
        private LayoutInflater inflater;

        ItemAdapter(Context context, List<YoutubeItem> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null item list counts as no rows.
            return this.items != null ? this.items.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        public void bindHolder(ItemHolder holder, int position) {
            holder.bind(this.items.get(position));
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(this.inflater.inflate(R.layout.item_activity_home, parent, false));
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView icon;
        YoutubeItem item;

        public ItemHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.home_item_album);
            this.title = (TextView) itemView.findViewById(R.id.home_item_title);
            // The whole row is the click target, not only the icon or title.
            this.itemView.setOnClickListener(this);
        }

        void bind(YoutubeItem item) {
            this.item = item;
            // getTitleRes is a string resource id, so setText looks it up.
            this.title.setText(item.getTitleRes());
            this.title.setTextColor(theme.getTitleTextColor());
            // For "charts" and "activities", items whose title fails isNotActivityTitle keep their
            // background only. "mood" items get a tinted icon and no background. Every other type
            // gets both icon and background.
            if (group.getName().equals("charts") || group.getName().equals("activities")) {
                boolean isOtherName = YoutubeItemHelper.isNotActivityTitle(item.getTitleRes());
                // The icon is cleared otherwise, so a recycled holder keeps no earlier item's icon.
                if (isOtherName) {
                    this.icon.setImageResource(item.getIconRes());
                } else {
                    this.icon.setImageDrawable(null);
                }
                this.icon.setBackgroundResource(item.getBackgroundRes());
            } else if (group.getName().equals("mood")) {
                Drawable drawable = CoverOptions.createTintedDrawable(ActivityOnline.this, item.getIconRes(), theme.getTitleTextColor());
                this.icon.setImageDrawable(drawable);
            } else {
                this.icon.setImageResource(item.getIconRes());
                this.icon.setBackgroundResource(item.getBackgroundRes());
            }
        }

        /**
         * getAdapterPosition can be RecyclerView.NO_POSITION if the row is being removed or
         * rebound when tapped.
         */
        public void onClick(View v) {
            ActivityYoutubeWeb.startWithItem(ActivityOnline.this, this.item);
            // Receives the group and the row's adapter position alongside the launch.
            YoutubeItemHelper.handleClicked(ActivityOnline.this, group, this.getAdapterPosition());
        }
    }

}
