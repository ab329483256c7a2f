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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host (there is no device here). Opens
 * MainActivity as the launcher would and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * The tests compare each player's data source against this resource URI.
	 */
	static final Uri MUSIC = Uri.parse("android.resource://com.ralrolia.anchayhomnay/" + R.raw.music);

	// Opens MainActivity as the launcher would. Robolectric's MediaPlayer plays
	// only the sources it is told about, as a device's decoder knows raw/music
	static ActivityController<MainActivity> launch() {
		// Lasts 3000 ms and prepares with no delay. It must be in place before setup(), which
		// opens the activity and may create its player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), MUSIC),
				new ShadowMediaPlayer.MediaInfo(3000, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// Runs what setup() posted to the main looper before the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@Test
	public void open() {
		MainActivity a = launch().get();
		System.out.println(((TextView) a.findViewById(R.id.tvLaNgayChay)).getText());
		System.out.println("[" + ((Button) a.findViewById(R.id.btnTurnAlarm)).getText() + "]");
	}

	public static void main(String[] args) {
		// Runs the test under the Robolectric runner and exits 0 on success, 1 on any failure.
		Result r = JUnitCore.runClasses(StartApp.class);
		r.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
