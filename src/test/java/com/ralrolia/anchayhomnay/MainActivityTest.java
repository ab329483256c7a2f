/*
 * Runs MainActivity under Robolectric, opened afresh before each test through StartApp.launch,
 * with the default zone set first and a MediaPlayer create listener then collecting players. Tests
 * compare the opening text and colours with VietCalendar's lunar date for today, read the dialog
 * built from ngaylePhatGiao, and drive the ServiceNhacAnChay receiver through its static
 * scheduler, the picture timer, rotation and teardown. The scheduler tests need a fixed order:
 * copy the queue, click, idle the main looper, then look for tasks that were not in the copy.
 */
package com.ralrolia.anchayhomnay;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity activity;
	/**
	 * Gets each MediaPlayer created after the listener is set, so a test can reach players made by
	 * the receiver, which it holds no reference to.
	 */
	List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void open() {
		// Vietnam's zone, so that today's lunar date is that of the 7.00 offset
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
		controller = StartApp.launch();
		activity = controller.get();
		// The listener is set after launch, so a player made while opening on a feast day is not
		// in the list; players holds only later ones.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void openingShowsTodaysLunarDateAndItsMessage() {
		Calendar today = Calendar.getInstance();
		// The offset 7.00 matches the zone set in open, and Calendar.MONTH is zero-based, hence
		// the plus one.
		int[] lunar = VietCalendar.convertSolar2Lunar(today.get(Calendar.DAY_OF_MONTH),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), 7.00);
		TextView tv = activity.findViewById(R.id.tvLaNgayChay);
		assertTrue(tv.getText().toString().startsWith("Hôm nay " + lunar[0] + "/" + lunar[1] + " \u00e2m li\u0323ch"));
		int background = ((ColorDrawable) tv.getBackground()).getColor();
		// The activity's own predicate picks the branch, so the test holds on any day: a feast day
		// expects yellow, dark text and MUSIC playing, any other day green, white text and no
		// player.
		if (activity.LaNgayLePhatGiao(lunar[0], lunar[1])) {
			assertEquals(0xFFFFFF00, background);
			assertEquals(0xFF993300, tv.getCurrentTextColor());
			assertTrue(activity.mp.isPlaying());
			assertEquals(DataSource.toDataSource(activity, StartApp.MUSIC), shadowOf(activity.mp).getDataSource());
		} else {
			assertEquals(0xFF00FF00, background);
			assertEquals(0xFFFFFFFF, tv.getCurrentTextColor());
			assertNull(activity.mp);
		}
	}

	@Test
	public void tappingTheMessageListsEveryFeastDay() {
		activity.findViewById(R.id.tvLaNgayChay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Ha\u0303y \u0103n chay !!!", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		// Each of the 26 entries must appear as "-day/month : note" followed by a newline.
		assertEquals(26, activity.ngaylePhatGiao.size());
		for (MainActivity.NgayLe ngayLe : activity.ngaylePhatGiao) {
			assertTrue(message.contains("-" + ngayLe.Ngay() + "/" + ngayLe.Thang() + " : " + ngayLe.Ghi_Chu() + "\n"));
		}
	}

	@Test
	public void theButtonSetsTheMusicReminder() throws InterruptedException {
		// Broadcasts with another package's resource uri, a file uri and no uri must show no toast
		// once the looper is idle.
		Intent other = new Intent("com.ralrolia.anchayhomnay.ServiceNhacAnChay");
		activity.sendBroadcast(new Intent(other).putExtra("uri", "android.resource://other.app/" + R.raw.music));
		activity.sendBroadcast(new Intent(other).putExtra("uri", "file:///sdcard/music.mp3"));
		activity.sendBroadcast(other);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		activity.findViewById(R.id.btnTurnAlarm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Se\u0303 nh\u0103\u0301c ba\u0323n"));
		// the reminder plays one second later, on the receiver's scheduler
		for (int wait = 0; wait < 100 && (players.isEmpty() || !players.get(0).isPlaying()); wait++) {
			Thread.sleep(100);
		}
		// Exactly one player: the click made it, and none of the three earlier broadcasts did.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
		assertEquals(DataSource.toDataSource(activity, StartApp.MUSIC), shadowOf(players.get(0)).getDataSource());
	}

	@Test
	public void theReminderPlaysUntil2059OfTheDayTheButtonIsPressed() throws Exception {
		Field field = ServiceNhacAnChay.class.getDeclaredField("scheduler");
		field.setAccessible(true);
		// The field is static, so get takes null.
		ScheduledThreadPoolExecutor scheduler = (ScheduledThreadPoolExecutor) field.get(null);
		ServiceNhacAnChay receiver = null;
		// If more than one receiver matches, the last one wins; with none, receiver stays null.
		for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver instanceof ServiceNhacAnChay) {
				receiver = (ServiceNhacAnChay) wrapper.broadcastReceiver;
			}
		}
		// the app was opened yesterday; the button is pressed today
		receiver.calBefore.add(Calendar.DATE, -1);
		// A copy taken before the click, so added can tell the click's tasks from ones already
		// queued.
		List<Runnable> old = new ArrayList<Runnable>(scheduler.getQueue());
		activity.findViewById(R.id.btnTurnAlarm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), receiver.calBefore.get(Calendar.DAY_OF_YEAR));
		// The periodic task is the playback; it is kept to check later whether it was cancelled.
		RunnableScheduledFuture<?> playing = added(scheduler, old, true);
		// five hours later it is still before 20:59, then ten hours later it is past
		receiver.calBefore.setTimeInMillis(System.currentTimeMillis() + 3600000);
		runCheck(scheduler, old);
		assertFalse(playing.isCancelled());
		receiver.calBefore.setTimeInMillis(System.currentTimeMillis() - 1);
		runCheck(scheduler, old);
		assertTrue(playing.isCancelled());
	}

	/**
	 * Returns the first queued task absent from old whose isPeriodic equals periodic, true for
	 * playback and false for a check, or fails naming the one missing.
	 */
	RunnableScheduledFuture<?> added(ScheduledThreadPoolExecutor scheduler, List<Runnable> old, boolean periodic) {
		for (Runnable task : scheduler.getQueue()) {
			if (!old.contains(task) && ((RunnableScheduledFuture<?>) task).isPeriodic() == periodic) {
				return (RunnableScheduledFuture<?>) task;
			}
		}
		throw new AssertionError("no " + (periodic ? "playback" : "check") + " is scheduled");
	}

	void runCheck(ScheduledThreadPoolExecutor scheduler, List<Runnable> old) {
		RunnableScheduledFuture<?> check = added(scheduler, old, false);
		// Removed first so the scheduler's thread cannot run it too; run then executes it
		// synchronously on the test thread.
		scheduler.remove(check);
		check.run();
	}

	@Test
	public void thePicturesChangeEverySixSeconds() {
		ImageView iv = activity.findViewById(R.id.imageView1);
		// Worked timing: at 5999 ms image_1 is shown, at 6000 ms image_2, and at 12000 ms image_1
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5999));
		assertEquals(R.drawable.image_1, shadowOf(iv.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(R.drawable.image_2, shadowOf(iv.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(R.drawable.image_1, shadowOf(iv.getBackground()).getCreatedFromResId());
	}

	@Test
	public void rotatingLetsThePictureFillTheScreen() {
		ImageView iv = activity.findViewById(R.id.imageView1);
		ViewGroup.LayoutParams portrait = iv.getLayoutParams();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same instance shows the activity was not recreated by the change, and back in
		// portrait the very LayoutParams object from before must return.
		assertSame(activity, controller.get());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, iv.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, iv.getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		assertSame(portrait, iv.getLayoutParams());
	}

	@Test
	public void closingStopsTheMusic() {
		// A started player is needed so the STOPPED check has something to test on a day without
		// music.
		if (activity.mp == null) {
			// an ordinary day: play the music as a feast day does
			activity.mp = MediaPlayer.create(activity, StartApp.MUSIC);
			activity.mp.start();
		}
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mp).getState());
	}
}
