/*
 * Sends push messages through the app as GCM would, by broadcasting a RECEIVE intent that carries
 * the JSON message. It then checks the notification Robolectric's notification manager holds and
 * the event lines in the active log. The tests cover showing a campaign and rejecting its repeat,
 * rejection by the message's conditions (installed apps, delay since activation, delay between
 * notifications), and what a tap on the notification opens. message() builds each JSON message;
 * push() delivers it and idles the main looper so the receiver has run before the test looks.
 */
package com.dalrodex.utils.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalrodex.gcm.services.impl.AndroidServiceProvider;
import com.dalrodex.publishingkit.DalrodexActivity;
import com.dalrodex.testing.HostTestCase;
import com.dalrodex.utils.gcm.handlers.NotificationActionListener;

import org.junit.Test;

public class PushMessageTest extends HostTestCase {
	/**
	 * Prefix of every notification event line; the event name (Displayed, Rejected, Clicked)
	 * follows it, then the message's fields.
	 */
	private static final String LOG = "track:/game_42/com.dalrodex.playscapeapp/notification/event=";

	@Test
	public void messageIsShownAndItsDuplicateRejected() throws Exception {
		push(message("c1", "Market", "com.other.game", null));
		Notification shown = notification();
		assertEquals("Title c1", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Play now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// Clearing the notifications lets assertNull prove that the second push of campaign c1
		// shows nothing, rather than finding the first one still there.
		notificationManager().cancelAll();
		push(message("c1", "Market", "com.other.game", null));
		assertNull(notification());
		String log = String.join("\n", activeLog());
		// A displayed message logs Reason followed directly by a quote character, so no reason
		// text is written.
		assertTrue(log, log.contains(LOG + "Displayed/Action=Market/destination=com.other.game/icon=ic_push"
				+ "/campaign_name=spring/campaign_id=c1/Reason=\""));
		assertTrue(log, log.contains(LOG + "Rejected/Action=Market/destination=com.other.game/icon=ic_push"
				+ "/campaign_name=spring/campaign_id=c1/Reason=duplicate"));
	}

	@Test
	public void messageFailingItsRulesIsRejectedWithTheReason() throws Exception {
		String self = app().getPackageName();
		// c2 requires both this app and com.absent.app to be installed; the latter is not, so it
		// is rejected with app_missing. c3 requires both to be absent, but this app is installed,
		// giving app_installed.
		push(message("c2", "Market", "com.other.game", "{'installed':['" + self + "','com.absent.app']}"));
		push(message("c3", "Market", "com.other.game", "{'not_installed':['com.absent.app','" + self + "']}"));
		// c4 asks for at least one hour since activation; the app was created for this test, so it
		// is rejected with minDelayFromActivation.
		push(message("c4", "Market", "com.other.game", "{'minimumDelayHours':1}"));
		assertNull(notification());
		// c5 meets every condition: this app is installed, com.absent.app is not, and no
		// notification has been shown yet in this test, so the one-hour gap holds.
		push(message("c5", "Market", "com.other.game",
				"{'installed':['" + self + "'],'not_installed':['com.absent.app'],'delayBetweenNotificationsHours':1}"));
		assertEquals("Title c5", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		notificationManager().cancelAll();
		// c6 arrives right after c5 was shown, inside its one-hour gap, so it is rejected with
		// minDelayFromNotification.
		push(message("c6", "Market", "com.other.game", "{'delayBetweenNotificationsHours':1}"));
		assertNull(notification());

		String log = String.join("\n", activeLog());
		assertTrue(log, log.contains("campaign_id=c2/Reason=app_missing"));
		assertTrue(log, log.contains("campaign_id=c3/Reason=app_installed"));
		assertTrue(log, log.contains("campaign_id=c4/Reason=minDelayFromActivation"));
		assertTrue(log, log.contains(LOG + "Displayed/Action=Market/destination=com.other.game/icon=ic_push"
				+ "/campaign_name=spring/campaign_id=c5/Reason=\""));
		assertTrue(log, log.contains("campaign_id=c6/Reason=minDelayFromNotification"));
	}

	@Test
	public void tapOpensStorePageAppOrUrl() throws Exception {
		// Market opens the store page of the destination, with a referrer that URL-encodes
		// utm_source, utm_medium, utm_content (the campaign name) and utm_campaign (the campaign
		// id); for example, c7 gives utm_campaign%3Dc7.
		Intent market = tap(message("c7", "Market", "com.other.game", null));
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.other.game&referrer=utm_source%3Dplayscapeapp"
				+ "%26utm_medium%3Dnotification%26utm_content%3Dspring%26utm_campaign%3Dc7", market.getDataString());

		// Launch with this app's own package starts DalrodexActivity.
		Intent launch = tap(message("c8", "Launch", app().getPackageName(), null));
		assertEquals(DalrodexActivity.class.getName(), launch.getComponent().getClassName());

		// Open_url passes the destination through unchanged, keeping its %20.
		Intent url = tap(message("c9", "Open_url", "https://example.com/spring?from=push%20now", null));
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://example.com/spring?from=push%20now", url.getDataString());

		String log = String.join("\n", activeLog());
		assertTrue(log, log.contains(LOG + "Clicked/Action=Market/destination=com.other.game/icon=ic_push/campaign_name=spring/campaign_id=c7"));
		assertTrue(log, log.contains(LOG + "Clicked/Action=Launch/destination=" + app().getPackageName()));
		assertTrue(log, log.contains(LOG + "Clicked/Action=Open_url/destination=https://example.com/spring?from=push%20now"));
	}

	/** Shows the message, taps its notification and gives the activity that the tap started. */
	private Intent tap(String json) throws Exception {
		push(json);
		// Sending the notification's content PendingIntent acts as the tap; idle() lets the
		// started activity be recorded so getNextStartedActivity returns it.
		notification().contentIntent.send();
		idle();
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertTrue(json, started != null);
		return started;
	}

	/** GCM's part: broadcasts a push message to the app. */
	private static void push(String json) {
		app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
				.putExtra(NotificationActionListener.PARAM_MSG, json));
		idle();
	}

	/**
	 * The JSON is written with single quotes and turned into double quotes at the end, so no
	 * argument may contain a single quote. Non-null conditions are inserted as raw JSON inside
	 * execution.
	 */
	private static String message(String campaignId, String action, String destination, String conditions) {
		return ("{'campaign_id':'" + campaignId + "','campaign_name':'spring','icon':'ic_push','title':'Title " + campaignId
				+ "','message':'Play now','execution':{'action':'" + action + "','destination':'" + destination + "'"
				+ (conditions == null ? "" : ",'conditions':" + conditions) + "}}").replace('\'', '"');
	}

	private static NotificationManager notificationManager() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification() {
		// Reads the notification posted under AndroidServiceProvider.NOTIFICATION_ID; null means
		// none is showing under that id.
		return shadowOf(notificationManager()).getNotification(AndroidServiceProvider.NOTIFICATION_ID);
	}
}
