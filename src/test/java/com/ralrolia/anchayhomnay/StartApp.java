package com.ralrolia.anchayhomnay;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host (there is no device here). Opens
 * MainActivity as the launcher would and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	// Robolectric's MediaPlayer plays only the sources it is told about, as a
	// device's decoder knows the app's raw/music
	static void knowMusic() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://com.ralrolia.anchayhomnay/" + R.raw.music)),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Test
	public void open() {
		knowMusic();
		MainActivity a = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(((TextView) a.findViewById(R.id.tvLaNgayChay)).getText());
		System.out.println("[" + ((Button) a.findViewById(R.id.btnTurnAlarm)).getText() + "]");
	}

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartApp.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
