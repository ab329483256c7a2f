/*
 * Plays an audio resource, passed in the broadcast's uri extra, on a repeating schedule. onReceive
 * records the context and a cutoff of 20:59 today in calBefore, rejects any URI that is not an
 * android.resource URI for this package, shows a toast and calls ThreeTimePerDay. That method
 * schedules playback on a shared single thread, first after one second and then every five hours.
 * It also schedules a check, repeated every five hours, that cancels the playback once the time is
 * past calBefore.
 */
package com.ralrolia.anchayhomnay;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ServiceNhacAnChay extends BroadcastReceiver {

	public static final String ACTION_FIRST_ACTION = "com.tthl.anchayhomnay.ServiceNhacAnChay";

	public Context context;
	Calendar calBefore = Calendar.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		calBefore = Calendar.getInstance();
		// Only hour and minute are changed, so the cutoff keeps today's date and the current
		// seconds.
		calBefore.set(Calendar.HOUR_OF_DAY, 20);
		calBefore.set(Calendar.MINUTE, 59);
		
		String uri = intent.getStringExtra("uri");
		if (!isPackageResource(uri)) {
			return;
		}
		Toast.makeText(
				this.context.getApplicationContext(),
				"Se\u0303 nh\u0103\u0301c ba\u0323n m\u00f4\u0303i 5 ti\u00ea\u0301ng m\u00f4\u0323t l\u00e2\u0300n ba\u0323n se\u0303 nghe th\u00e2\u0301y \u0111oa\u0323n nha\u0323c na\u0300y",
				Toast.LENGTH_LONG).show();
		ThreeTimePerDay(uri);
	}

	private boolean isPackageResource(String uri) {
		if (uri == null) {
			return false;
		}
		Uri parsed = Uri.parse(uri);
		return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(parsed.getScheme())
				&& context.getPackageName().equals(parsed.getAuthority());
	}

	/**
	 * Static, so one worker thread serves the schedules of every receiver instance.
	 */
	private static final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(1);

	public void ThreeTimePerDay(final String strUri) {
		final Runnable task = new Runnable() {
			public void run() {
				MediaPlayer mp = MediaPlayer.create(context,
						Uri.parse(strUri));
				mp.start();
			}
		};

		// 5 * 3600 seconds is five hours. After a broadcast at 10:00:00, playback runs near
		// 10:00:01, 15:00:01 and 20:00:01, and the check near 01:00:00 finds the time past 20:59
		// and cancels before the next run.
		final ScheduledFuture<?> handle = scheduler.scheduleAtFixedRate(task,
				1, 5 * 3600, TimeUnit.SECONDS);

		// Every 5 hours, stop the repeating playback once it is past 20:59
		scheduler.schedule(new Runnable() {
			public void run() {
				Calendar calAfter = Calendar.getInstance();
				// calBefore is read when the check runs, so it holds whatever the latest onReceive
				// on this instance set.
				if (calAfter.getTimeInMillis() > calBefore.getTimeInMillis()) {
					// Passing true also interrupts a playback start that is running at that
					// moment.
					handle.cancel(true);
				} else {
					scheduler.schedule(this, 5, TimeUnit.HOURS);
				}
			}
		}, 5, TimeUnit.HOURS);
	}

}
