package com.prisario.music;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EqScratchShot {
	@Test
	public void shot() throws Exception {
		AppSettings.getInstance().setWelcomeShown();
		ActivityEqualizer eq = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
		Launcher.runLooper();
		Launcher.writeScreen(eq, new File("/tmp/eq_shot_1.png"));
	}
}
