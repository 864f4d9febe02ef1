/*
 * Builds the five fixed groups of playlist shortcuts for the YouTube section and keeps each
 * group's item order in a private preferences file. createItemGroup picks a builder by group name.
 * Each builder creates its items with ids counted from zero, then restoreItemOrder reorders them
 * from a comma-separated id string stored under the same name. handleClicked moves a tapped item
 * forward, and saveItemOrder writes the new order back so the next build returns it. The
 * preferences file, reached through getYoutubePreferences, is the only state shared between calls;
 * the class itself holds none.
 */
package com.prisario.music.model.youtube;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class YoutubeItemHelper {

    /**
     * Linear scan that returns the position of the first item whose id equals itemId, or -1 when
     * none does; restoreItemOrder relies on the -1 to skip ids that no longer exist.
     */
    private static int indexOfItemById(List<YoutubeItem> list, int itemId) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every saved order lives in this one private file, keyed by group name, so saveItemOrder and
     * restoreItemOrder read and write the same store.
     */
    public static SharedPreferences getYoutubePreferences(Context context) {
        return context.getSharedPreferences("preference_youtube", Context.MODE_PRIVATE);
    }

    /**
     * Chooses the builder by exact, case-sensitive name; any other value, null included, yields
     * the charts group. The name given to each group is also the preferences key its order is
     * restored from and later saved under by handleClicked.
     */
    public static YoutubeItemGroup createItemGroup(SharedPreferences sp, String groupName) {
        YoutubeItemGroup group;
        if ("recommendation".equals(groupName)) {
            group = new YoutubeItemGroup("recommendation", R.string.youtube_recommendation, R.drawable.home_default_bg, createRecommendationItems(sp));
        } else if ("genres".equals(groupName)) {
            group = new YoutubeItemGroup("genres", R.string.youtube_genres, R.drawable.home_default_bg, createGenreItems(sp));
        } else if ("activities".equals(groupName)) {
            group = new YoutubeItemGroup("activities", R.string.youtube_activities, R.drawable.home_default_bg, createActivityItems(sp));
        } else if ("mood".equals(groupName)) {
            group = new YoutubeItemGroup("mood", R.string.youtube_mood, R.drawable.home_default_bg, createMoodItems(sp));
        } else {
            //default:charts
            group = new YoutubeItemGroup("charts", R.string.youtube_charts, R.drawable.home_default_bg, createChartItems(sp));
        }
        return group;
    }

    /**
     * Recommendation
     *
     * @param sp SharedPreferences,用于获取各个item的顺序id
     * @return 已使用用户最后一次浏览时的顺序重新排列的item list
     */
    public static ArrayList<YoutubeItem> createRecommendationItems(SharedPreferences sp) {
        ArrayList<YoutubeItem> list = new ArrayList<>();
        // Ids run 0 to 6 in the order below, and the last add uses index without incrementing.
        // These ids are what the saved order string refers to, so appending new items keeps stored
        // orders valid, while inserting one in the middle would change which item an old id names.
        int index = 0;
        // This builder uses the six-argument constructor, passing a second string resource and 0
        // where the other groups pass an icon and a background drawable.
        list.add(new YoutubeItem(index++, R.string.youtube_top_songs, R.string.youtube_top, R.drawable.icon_hot, 0,
                "https://www.youtube.com/playlist?list=PLFgquLnL59alCl_2TQvOiD5Vgm1hCaGSI"));
        list.add(new YoutubeItem(index++, R.string.youtube_latest_songs, R.string.youtube_latest, R.drawable.icon_latest, 0,
                "https://www.youtube.com/playlist?list=PLFgquLnL59alW3xmYiWRaoz0oM3H17Lth"));
        list.add(new YoutubeItem(index++, R.string.youtube_live_music, R.string.youtube_live, R.drawable.icon_livemusic, 0,
                "https://www.youtube.com/playlist?list=PLVn0x_fJ3ZS8wmcXBXdYKirk55vez372t"));
        list.add(new YoutubeItem(index++, R.string.youtube_internet_radio, R.string.youtube_radio, R.drawable.icon_internetradio, 0,
                "https://www.internet-radio.com"));
        list.add(new YoutubeItem(index++, R.string.youtube_soft_noise, R.string.youtube_soft, R.drawable.icon_softnoise, 0,
                "https://www.youtube.com/playlist?list=PL0IYpdlafdv0gP13011Bap4N-45QkMd_Y"));
        list.add(new YoutubeItem(index++, R.string.youtube_2017_grammy_winners, R.string.youtube_grammy, R.drawable.icon_grammy, 0,
                "https://www.youtube.com/playlist?list=PLFgquLnL59alJu_h203FMEkTll8zjZ5x2"));
        list.add(new YoutubeItem(index, R.string.youtube_youtube_covers, R.string.youtube_covers, R.drawable.icon_youtubecovers, 0,
                "https://www.youtube.com/playlist?list=PLFgquLnL59anKAUt8myZsDlGZB3Fh3vQE"));
        // Reorders the list in place before returning it; with nothing saved under this key the
        // default order above is kept.
        restoreItemOrder(list, sp, "recommendation");
        return list;
    }

    /**
     * Joins the ids with commas, so ids 3, 0, 1 become "3,0,1", stored under groupName. apply()
     * updates the in-memory preferences at once and writes to disk in the background. An empty
     * list stores an empty string, which restoreItemOrder treats the same as no saved order.
     */
    public static void saveItemOrder(Context context, String groupName, List<YoutubeItem> youtubeItems) {
        // stored as comma separated item ids
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < youtubeItems.size(); i++) {
            builder.append(youtubeItems.get(i).getId());
            // Comma only between ids, so the string never ends with a separator.
            if (i != youtubeItems.size() - 1) {
                builder.append(",");
            }
        }
        getYoutubePreferences(context).edit().putString(groupName, builder.toString()).apply();
    }

    /**
     * Moves the items named in the saved string to the front in saved order and leaves the rest
     * behind them in their original relative order. Example: items with ids 0,1,2,3,4 and saved
     * "3,1,9" give output [3,1], remainder [0,2,4], result 3,1,0,2,4; id 9 matches nothing and is
     * ignored.
     */
    private static void restoreItemOrder(List<YoutubeItem> youtubeItems, SharedPreferences sp, String groupName) {
        String ids = sp.getString(groupName, null);
        Log.e("black", groupName + ":" + ids);
        // A missing key returns null, and an empty string means an empty list was saved; both
        // leave the list untouched.
        if (!TextUtils.isEmpty(ids)) {
            String[] savedIds = ids.split(",");
            List<Integer> result = new ArrayList<>(savedIds.length);
            for (String id : savedIds) {
                // Entries that fail to parse are printed and skipped instead of aborting the
                // restore, so one bad token does not discard the rest of the order.
                try {
                    result.add(Integer.parseInt(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            List<YoutubeItem> output = new ArrayList<>(youtubeItems.size());
            for (Integer itemId : result) {
                int index = indexOfItemById(youtubeItems, itemId);
                if (index != -1) {
                    // Removing the matched item from the source list means a duplicate id finds
                    // nothing on its second lookup and is dropped, and whatever stays in
                    // youtubeItems afterwards is exactly the unsaved remainder.
                    output.add(youtubeItems.remove(index));
                }
            }
            // Inserting at index 0 places the saved-order items ahead of that remainder.
            youtubeItems.addAll(0, output);
        }
    }

    /**
     * Returns false only for six title ids: the first three of the activity list and the first
     * three of the chart list. Every other id, including the rest of both lists, gives true.
     */
    public static boolean isNotActivityTitle(int titleId) {
        return titleId != R.string.youtube_workout
                && titleId != R.string.youtube_morning
                && titleId != R.string.youtube_travel
                && titleId != R.string.youtube_billboard
                && titleId != R.string.youtube_spotify
                && titleId != R.string.youtube_itunes;
    }

    /**
     * Recognised by group name alone, the same string createItemGroup assigns.
     */
    public static boolean isRecommendationGroup(YoutubeItemGroup group) {
        return "recommendation".equals(group.getName());
    }

    /**
     * Genres
     *
     * @param sp SharedPreferences,用于获取各个item的顺序id
     * @return 已使用用户最后一次浏览时的顺序重新排列的item list
     */
    public static ArrayList<YoutubeItem> createGenreItems(SharedPreferences sp) {
        // Twelve genre items with ids 0 to 11. This and the later builders use the five-argument
        // constructor with an icon and a background drawable, and the recommendation list's id
        // rules apply to them too.
        ArrayList<YoutubeItem> list = new ArrayList<>();
        int index = 0;
        list.add(new YoutubeItem(index++, R.string.youtube_hip_hop, R.drawable.icon_hippop, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLH6pfBXQXHEBElcVFl-gGewA2OaATF4xL"));
        list.add(new YoutubeItem(index++, R.string.youtube_country, R.drawable.icon_country, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLvLX2y1VZ-tHnQyOqyemaWjZjrJYr8ksp"));
        list.add(new YoutubeItem(index++, R.string.youtube_rb, R.drawable.icon_rb, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLFRSDckdQc1vs7FJS-it5nCreCQ3UGQEp"));
        list.add(new YoutubeItem(index++, R.string.youtube_pop, R.drawable.icon_pop, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLDcnymzs18LWbmCFUlZie7VsxQ_FIF0_y"));
        list.add(new YoutubeItem(index++, R.string.youtube_rock, R.drawable.icon_rock, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLhd1HyMTk3f5S98HGlByL2eH1T3n6J-bR"));
        list.add(new YoutubeItem(index++, R.string.youtube_jazz, R.drawable.icon_jazz, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLQXJI3Q38phmAGZj1AVz-qcoZYPe8RCl2"));
        list.add(new YoutubeItem(index++, R.string.youtube_soul, R.drawable.icon_soul, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLQog_FHUHAFUDDQPOTeAWSHwzFV1Zz5PZ"));
        list.add(new YoutubeItem(index++, R.string.youtube_classical, R.drawable.icon_classical, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLRb-5mC4V_Lop8KLXqSqMv4_mqw5M9jjW"));
        list.add(new YoutubeItem(index++, R.string.youtube_punk, R.drawable.icon_punk, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLvP_6uwiamDS23WxoCfqY4LBOXF_yF1l9"));
        list.add(new YoutubeItem(index++, R.string.youtube_electronic, R.drawable.icon_electronic, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLFPg_IUxqnZNTAbUMEZ76_snWd-ED5en7"));
        list.add(new YoutubeItem(index++, R.string.youtube_latin, R.drawable.icon_latin, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLcfQmtiAG0X-DfWXza-DjCEahMU1BgsBG"));
        list.add(new YoutubeItem(index, R.string.youtube_folk, R.drawable.icon_folk, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLx6QZyNaHQCxh4qw6r4hy68tGll9Oys9f"));
        restoreItemOrder(list, sp, "genres");
        return list;
    }

    /**
     * Activities
     *
     * @param sp SharedPreferences,用于获取各个item的顺序id
     * @return 已使用用户最后一次浏览时的顺序重新排列的item list
     */
    public static ArrayList<YoutubeItem> createActivityItems(SharedPreferences sp) {
        // Nine activity items, ids 0 to 8, each with its own background drawable instead of the
        // shared shape.
        ArrayList<YoutubeItem> list = new ArrayList<>();
        int index = 0;
        list.add(new YoutubeItem(index++, R.string.youtube_workout, R.drawable.icon_workout, R.drawable.home_workout,
                "https://www.youtube.com/playlist?list=PLChOO_ZAB22WuyDODJ3kjJiU0oQzWOTyb"));
        list.add(new YoutubeItem(index++, R.string.youtube_morning, R.drawable.icon_morning, R.drawable.home_morning,
                "https://www.youtube.com/playlist?list=PLHwn8cKeb1J2TOechY-gogb9DZNwIwzIJ"));
        list.add(new YoutubeItem(index++, R.string.youtube_travel, R.drawable.icon_travel, R.drawable.home_travel,
                "https://www.youtube.com/playlist?list=PLw-VjHDlEOgsqXyMWCuM-E7Ft-Fns_gn5"));
        list.add(new YoutubeItem(index++, R.string.youtube_pub, R.drawable.icon_pub, R.drawable.home_pub,
                "https://www.youtube.com/playlist?list=PL127EBAC6281CC2E3"));
        list.add(new YoutubeItem(index++, R.string.youtube_reading, R.drawable.icon_reading, R.drawable.home_reading,
                "https://www.youtube.com/playlist?list=PLOzlQzU-yr65nTKt7tEbHBnnd0AiGJoqZ"));
        list.add(new YoutubeItem(index++, R.string.youtube_high_tea, R.drawable.icon_hightea, R.drawable.home_hightea,
                "https://www.youtube.com/playlist?list=PLRb-5mC4V_Lop8KLXqSqMv4_mqw5M9jjW"));
        list.add(new YoutubeItem(index++, R.string.youtube_sleep, R.drawable.icon_sleep, R.drawable.home_sleep,
                "https://www.youtube.com/playlist?list=PLl28ky4zTcricJ6TA8trUGf7tmfGl1FFf"));
        list.add(new YoutubeItem(index++, R.string.youtube_late_tight, R.drawable.icon_latenight, R.drawable.home_latenight,
                "https://www.youtube.com/playlist?list=PLo3pNg0eiPc_JHZ-1jjCYbup7_rT3CBl8"));
        list.add(new YoutubeItem(index, R.string.youtube_gaming, R.drawable.icon_gaming, R.drawable.home_gaming,
                "https://www.youtube.com/playlist?list=PL08B5FA401C541429"));
        restoreItemOrder(list, sp, "activities");
        return list;
    }

    /**
     * Mood
     *
     * @param sp SharedPreferences,用于获取各个item的顺序id
     * @return 已使用用户最后一次浏览时的顺序重新排列的item list
     */
    public static ArrayList<YoutubeItem> createMoodItems(SharedPreferences sp) {
        // Twelve mood items, ids 0 to 11, all on the shared background shape.
        ArrayList<YoutubeItem> list = new ArrayList<>();
        int index = 0;
        list.add(new YoutubeItem(index++, R.string.youtube_happy, R.drawable.icon_happy, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLFgquLnL59akYpPgfxzsw5jlPZ9R6HewT"));
        list.add(new YoutubeItem(index++, R.string.youtube_sweet, R.drawable.icon_sweet, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLt8nGrP6uU-HojiVEAB00Enb9NW643ezp"));
        list.add(new YoutubeItem(index++, R.string.youtube_heart_broken, R.drawable.icon_heartbreak, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLkFeuUTpU3wTFVHOVPSrCYySHm9m2j6XN"));
        list.add(new YoutubeItem(index++, R.string.youtube_motivational, R.drawable.icon_motivational, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLhGO2bt0EkwvRUioaJMLxrMNhU44lRWg8"));
        list.add(new YoutubeItem(index++, R.string.youtube_soft_relaxing, R.drawable.icon_soft_relax, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PL6AeZa4T0tSfvXgYripHQLPr3mtdqk-HX"));
        list.add(new YoutubeItem(index++, R.string.youtube_lonely, R.drawable.icon_lonely, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLGoCPtHY448ekqpLZmMT-AvA5aOKza4Go"));
        list.add(new YoutubeItem(index++, R.string.youtube_romantic, R.drawable.icon_romantic, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLRNGf69jPtYLyoCALT1l1_5H6O2AaqkAH"));
        list.add(new YoutubeItem(index++, R.string.youtube_miss_you, R.drawable.icon_miss, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PL6onCQ7SIRKas5oBUi0ylBiXKoypaKBW4"));
        list.add(new YoutubeItem(index++, R.string.youtube_refreshed, R.drawable.icon_refreshed, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLNyF4u9mdcWo3Gy6k_UGxzzcwacLqF0Pi"));
        list.add(new YoutubeItem(index++, R.string.youtube_moved, R.drawable.icon_moved, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLzzwfO_D01M4nNqJKR828zz6r2wGikC5a"));
        list.add(new YoutubeItem(index++, R.string.youtube_reminiscence, R.drawable.icon_reminiscence, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PL2D1cxeX5H2_tf7ODlXYu9SJ6SO0y4ySW"));
        list.add(new YoutubeItem(index, R.string.youtube_calm, R.drawable.icon_calm, R.drawable.youtube_item_bg_shape,
                "https://www.youtube.com/playlist?list=PLgKDEvAN_N2wF8bX1Cp-QtRkArhEytAx2"));
        restoreItemOrder(list, sp, "mood");
        return list;
    }

    /**
     * Charts
     *
     * @param sp SharedPreferences,用于获取各个item的顺序id
     * @return 已使用用户最后一次浏览时的顺序重新排列的item list
     */
    public static ArrayList<YoutubeItem> createChartItems(SharedPreferences sp) {
        // Ten chart items, ids 0 to 9, each with its own background; createItemGroup also falls
        // back to this group for any name it does not recognise.
        ArrayList<YoutubeItem> list = new ArrayList<>();
        int index = 0;
        list.add(new YoutubeItem(index++, R.string.youtube_billboard, R.drawable.icon_billboard, R.drawable.home_billboard,
                "https://www.youtube.com/playlist?list=PLD7SPvDoEddZUrho5ynsBfaI7nqhaNN5c"));
        list.add(new YoutubeItem(index++, R.string.youtube_spotify, R.drawable.icon_spotify, R.drawable.home_spotify,
                "https://www.youtube.com/playlist?list=PLF1dWp7Ygy6RJJDq4NlD_X6GvivUlW9bC"));
        list.add(new YoutubeItem(index++, R.string.youtube_itunes, R.drawable.icon_itunes, R.drawable.home_itunes,
                "https://www.youtube.com/playlist?list=PLn4GvABOzCQu9fJA_aQD-yamSt5uwkzyc"));
        list.add(new YoutubeItem(index++, R.string.youtube_trap_nation, R.drawable.icon_trapnation, R.drawable.home_trapnation,
                "https://www.youtube.com/playlist?list=PLC1og_v3eb4hrv4wsqG1G5dsNZh9bIscJ"));
        list.add(new YoutubeItem(index++, R.string.youtube_beatport, R.drawable.icon_beatport, R.drawable.home_beatport,
                "https://www.youtube.com/playlist?list=PLMmqTuUsDkRIqz8Z-YlOLsDSB9nb0A_vn"));
        list.add(new YoutubeItem(index++, R.string.youtube_bbc_uk, R.drawable.icon_bbc, R.drawable.home_bbc,
                "https://www.youtube.com/playlist?list=PL2vrmw2gup2Jre1MK2FL72rQkzbQzFnFM"));
        list.add(new YoutubeItem(index++, R.string.youtube_channel_v, R.drawable.icon_channel, R.drawable.home_channel,
                "https://www.youtube.com/playlist?list=PL3vX977o7dRyvzXT452Zo-rQC3g7wOzqB"));
        list.add(new YoutubeItem(index++, R.string.youtube_oricon_j_pop, R.drawable.icon_oricon, R.drawable.home_oricon,
                "https://www.youtube.com/playlist?list=PLH8SlvExlZpESVwF5uiYLVKI9NCQTSlHO"));
        list.add(new YoutubeItem(index++, R.string.youtube_mnet_k_pop, R.drawable.icon_ment, R.drawable.home_ment,
                "https://www.youtube.com/playlist?list=PL2HEDIx6Li8jGsqCiXUq9fzCqpH99qqHV"));
        list.add(new YoutubeItem(index, R.string.youtube_hito_chinese, R.drawable.icon_hito, R.drawable.home_hito,
                "https://www.youtube.com/playlist?list=PLsyOSbh5bs15OXJIigNdRgK0za-JXwhz1"));
        restoreItemOrder(list, sp, "charts");
        return list;
    }

    /**
     * Reorders group.getItems() after a tap at position and saves the order under the group name,
     * so the next createItemGroup for that name restores it. A position outside the list makes
     * remove throw IndexOutOfBoundsException.
     */
    public static void handleClicked(Context context, YoutubeItemGroup group, int position) {
        if (isRecommendationGroup(group)) {
            // Recommendation keeps positions 0 and 1 pinned and moves the tapped item to position
            // 2. Example: ids 0..6 in default order, tap position 5, result 0,1,5,2,3,4,6. Taps at
            // 0 or 1 change and save nothing.
            if (position >= 2) {// the first two items keep their places
                YoutubeItem item = group.getItems().remove(position);
                group.getItems().add(2, item);
                saveItemOrder(context, group.getName(), group.getItems());
            }

        } else {
            //如果是其他分组，直接移到0
            Log.e("black-save", "index0:" + group.getItems().get(0).getId());
            // Any other group moves the tapped item to the front: ids 0,1,2,3 tapped at position 2
            // become 2,0,1,3. The log line before this reads get(0), so an empty item list throws
            // there before remove is reached.
            YoutubeItem item = group.getItems().remove(position);
            Log.e("black-save", "index1:" + item.getId());
            group.getItems().add(0, item);
            Log.e("black-save", "index2:" + group.getItems().get(0).getId());
            saveItemOrder(context, group.getName(), group.getItems());
        }
    }
}
