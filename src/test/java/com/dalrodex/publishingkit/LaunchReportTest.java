/*
 * Checks that the activity's launch is tracked with the install referrer an earlier broadcast
 * stored, and that resume and pause are tracked as well, by reading the flushed active log.
 */
package com.dalrodex.publishingkit;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrodex.testing.HostTestCase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchReportTest extends HostTestCase {

	@Test
	public void activityReportsLaunchWithStoredReferrerThenResumeAndPause() throws Exception {
		// The referrer broadcast comes first and idle() lets its receiver run, so the referrer is
		// stored before the activity is created.
		app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(app().getPackageName()).putExtra("referrer", "utm_source=store"));
		idle();

		ActivityController<DalrodexActivity> activity = Robolectric.buildActivity(DalrodexActivity.class)
				.create().start().resume();
		activity.pause();

		String log = String.join("\n", activeLog());
		assertTrue(log, log.contains("track:/game_42/Launch/referrer=SD=0/utm_source=store"));
		assertTrue(log, log.contains("track:/game_42/Resume"));
		assertTrue(log, log.contains("track:/game_42/Pause"));
	}
}
