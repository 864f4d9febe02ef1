package com.prisario.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.samsungmusic.musicequalizer.downloadmusicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	void p(String s) {
		System.out.println("DBG " + s + " cur=" + MyApplication.instance.getCurrentMusic().getTitle() + " idx=" + MyApplication.instance.getQueue().getCurrentIndex()
				+ " mode=" + MyApplication.instance.getQueue().getPlayMode().getMode() + " playing=" + MyApplication.instance.isPlaying()
				+ " items=" + MyApplication.instance.getQueue().getItems());
	}

	@Test
	public void dbg() throws Exception {
		PlayHost host = new PlayHost();
		System.out.println("DBG songs " + host.scan(tmp.newFolder("Music"), 4000, "Alpha", "Bravo", "Charlie"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.deliver();
		p("start");
		MusicPlayService.sendAction(activity, "opraton_action_change_mode", 1);
		host.deliver();
		p("mode1");
		activity.findViewById(R.id.panel_play_pause).performClick();
		host.deliver();
		p("play");
		android.widget.SeekBar bar = (android.widget.SeekBar) activity.findViewById(R.id.panel_progress);
		float x = bar.getWidth() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		boolean h1 = bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		System.out.println("DBG down " + h1 + " prog=" + bar.getProgress() + " pos=" + MyApplication.instance.getPlayer().getPosition() + " enabled=" + bar.isEnabled());
		boolean h2 = bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		System.out.println("DBG up " + h2 + " prog=" + bar.getProgress() + " pos=" + MyApplication.instance.getPlayer().getPosition());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("DBG idle prog=" + bar.getProgress() + " pos=" + MyApplication.instance.getPlayer().getPosition());
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(manager).getAllNotifications()) System.out.println("DBG notif " + n + " " + n.tickerText);
	}
}
