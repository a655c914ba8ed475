/*
 * Drives the ad methods inside a Robolectric activity and checks the outcome through two logs: the
 * ad manager's report pages, matched by reported(), and the messages sent to the game engine, read
 * by unity(). Tests cover start-up caching, the configuration applied after resume, each ad type,
 * banner placement, fallback between providers and a game's own layout; startAndSync brings the
 * activity to a steady state and clears the log first.
 */
package com.dalrodex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.publishingkit.DalrodexActivity;
import com.dalrodex.services.ServicesProvider;
import com.dalrodex.testing.HostTestCase;
import com.dalrodex.utils.AndroidDownloader;
import com.dalrodex.utils.AndroidDownloaderCallback;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class ExternalAdsMethodsTest extends HostTestCase {

	@Test
	public void startCachesEveryProviderThenResumeAppliesDownloadedConfig() throws Exception {
		ActivityController<DalrodexActivity> activity = Robolectric.buildActivity(DalrodexActivity.class).create().start();
		// Runs queued work so each provider's start-up preload has reported before the checks.
		idle();
		for (String cached : new String[] {"Video/AdProvider=Vungle", "Video/AdProvider=AdColony",
				"IncentivisedVideo/AdProvider=Vungle", "IncentivisedVideo/AdProvider=AdColony",
				"Interstitial/AdProvider=Chartboost", "Interstitial/AdProvider=AdMob",
				"Interstitial/AdProvider=MillennialMedia", "Interstitial/AdProvider=StartApp"}) {
			// Before any configuration exists, preloads report Json=null, an unknown location and
			// the game default selection.
			assertTrue(cached, reported("Preloading/Result=Success/Json=null/UserLocation=Unknown/SelectedLocationType=GameDefault/SelectedLocation=Unknown/MediaType=" + cached));
		}
		// No configuration yet: providers in registration order, StartApp before Chartboost.
		ExternalAdsMethods.displayInterstitialAd(2, "before");
		idle();
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=before/MediaType=Interstitial/AdProvider=StartApp"));

		// The configuration download follows resume; downloadsDone blocks until it is handled.
		activity.resume();
		downloadsDone();
		assertTrue(reported("DownloadingConfig/Result=Success/Json=standin-ads-config-1"));
		// Clearing the log makes the following checks see only the second display's reports and
		// messages.
		ShadowLog.clear();
		// The configuration puts Chartboost first.
		ExternalAdsMethods.displayInterstitialAd(2, "after");
		idle();
		assertEquals(Arrays.asList("onInterstitialShown, Overlay", "onInterstitialDisplayEnded, Skipped:Overlay"), unity());
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=Default/MediaType=Interstitial/AdProvider=Chartboost"));
		// After a successful display the same provider preloads again, now selected by the
		// configuration's default rule "*".
		assertTrue(reported("Preloading/Started/Timing=AfterSuccess/Json=standin-ads-config-1/UserLocation=Unknown/SelectedLocationType=Default/SelectedLocation=*/MediaType=Interstitial/AdProvider=Chartboost"));
	}

	@Test
	public void interstitialOfEachKindIsCachedShownAndEnded() throws Exception {
		startAndSync();
		// Kinds 0 to 2; the expected messages below give kind 1 as NonOverlay and kinds 0 and 2 as
		// Overlay.
		for (int kind = 0; kind < 3; kind++) {
			assertTrue("kind " + kind, ExternalAdsMethods.hasInterstitialInCache(kind));
			ExternalAdsMethods.displayInterstitialAd(kind, "level" + kind);
			idle();
		}
		// Both takes the configuration's first provider, Chartboost (overlay).
		assertEquals(Arrays.asList(
				"onInterstitialShown, Overlay", "onInterstitialDisplayEnded, Skipped:Overlay",
				"onInterstitialShown, NonOverlay", "onInterstitialDisplayEnded, Skipped:NonOverlay",
				"onInterstitialShown, Overlay", "onInterstitialDisplayEnded, Skipped:Overlay"), unity());
	}

	@Test
	public void videoAndIncentivisedVideoPlayToTheEnd() throws Exception {
		startAndSync();
		ExternalAdsMethods.displayVideoAd(0, "shop");
		idle();
		ExternalAdsMethods.displayVideoAd(1, "bonus");
		idle();
		// Video kind 0 ends as NonIncentivised and kind 1 as Incentivised, each played to
		// completion.
		assertEquals(Arrays.asList("onVideoDisplayEnded, Completed:NonIncentivised",
				"onVideoDisplayEnded, Completed:Incentivised"), unity());
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=shop/MediaType=Video/AdProvider=Vungle"));
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=bonus/MediaType=IncentivisedVideo/AdProvider=Vungle"));
	}

	@Test
	public void bannerShowsAtTheAskedAlignmentAndHides() throws Exception {
		ActivityController<DalrodexActivity> activity = startAndSync();
		// The banner view is found by walking the content tree by type, as no id is used to reach
		// it.
		AdView banner = find(activity.get().findViewById(android.R.id.content), AdView.class);
		assertFalse(ExternalAdsMethods.isBannerShown());

		// The alignment is passed as the enum's ordinal; bottomLeft must give LEFT | BOTTOM
		// gravity on the banner's RelativeLayout parent.
		ExternalAdsMethods.displayBannerAd(AdManager.BannerAlignment.bottomLeft.ordinal(), "menu");
		idle();
		assertTrue(ExternalAdsMethods.isBannerShown());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((RelativeLayout) banner.getParent()).getGravity());
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=menu/MediaType=Banner/AdProvider=AdMob"));

		ExternalAdsMethods.hideBannerAd();
		idle();
		assertFalse(ExternalAdsMethods.isBannerShown());
		// Hiding sets the banner to GONE and logs HideAd with the placement given at display.
		assertEquals(View.GONE, banner.getVisibility());
		assertTrue(reported("HideAd/Result=Success/AdPlacement=menu/MediaType=Banner/AdProvider=AdMob"));
	}

	@Test
	public void interstitialFallsBackToTheNextCachedProviderOrFails() throws Exception {
		startAndSync();
		// Chartboost's interstitial goes on screen; until it closes Chartboost has none cached.
		ExternalAdsMethods.displayInterstitialAd(0, "first");
		// Runs main-looper tasks one at a time, at most 100, until the engine gets a message, so
		// the first interstitial is shown but not yet closed.
		for (int i = 0; i < 100 && unity().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// While that ad is shown kind 0 has no cached provider, yet kind 2 still finds one.
		assertFalse(ExternalAdsMethods.hasInterstitialInCache(0));
		assertTrue(ExternalAdsMethods.hasInterstitialInCache(2));

		ExternalAdsMethods.displayInterstitialAd(2, "second");
		ExternalAdsMethods.displayInterstitialAd(0, "third");
		idle();
		// For "second" the first provider is passed over as not cached and the next one shows the
		// ad.
		assertTrue(reported("DisplayAd/Result=NotCached/Priority=1/AdPlacement=second/MediaType=Interstitial/AdProvider=Chartboost"));
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=second/MediaType=Interstitial/AdProvider=AdMob"));
		assertTrue(reported("DisplayAd/Result=NotApplicable/Priority=2/AdPlacement=third/MediaType=Interstitial/AdProvider=AdMob"));
		// For "third" every candidate is passed over, so the display fails for all providers with
		// NoCachedProvider.
		assertTrue(reported("DisplayAd/Result=Failure/Reason=NoCachedProvider/AdPlacement=third/MediaType=Interstitial/AdProvider=All"));
		assertEquals(Arrays.asList("onInterstitialShown, Overlay",
				"onInterstitialDisplayEnded, Failure:Overlay",
				"onInterstitialDisplayEnded, Skipped:Overlay",
				"onInterstitialShown, NonOverlay", "onInterstitialDisplayEnded, Skipped:NonOverlay"), unity());
	}

	@Test
	public void storedConfigWithARuleLackingAKeyOrIdsThatAreNoObjectKeepsItsOtherRules() throws Exception {
		// The first rule has no OS key and the Ids entry maps to a string, not an object; the
		// valid interstitial rule must still apply.
		ServicesProvider.instance.getStorageServices().setProperty("AdsConfigJson",
				("{'Id':'stored','Config':[{'Location':'*','MediaType':'VIDEO','Providers':'AdColony'},"
						+ "{'OS':'ANDROID','Location':'*','MediaType':'INTERSTITIAL','Providers':'AdMob'}],"
						+ "'Ids':{'Vungle':'none'}}").replace('\'', '"').getBytes("UTF-8"));
		Robolectric.buildActivity(DalrodexActivity.class).create().start();
		idle();
		ExternalAdsMethods.displayInterstitialAd(2, "stored");
		idle();
		assertTrue(reported("DisplayAd/Result=Success/AdPlacement=stored/MediaType=Interstitial/AdProvider=AdMob"));
	}

	/** A game's own activity whose views sit in a LinearLayout: the ad container is laid out there. */
	@Test
	public void adContainerIsLaidOutInAGamesLinearLayout() throws Exception {
		ActivityController<LinearLayoutGame> game = Robolectric.buildActivity(LinearLayoutGame.class).create().start().resume().visible();
		idle();
		ViewGroup top = (ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(top.getChildAt(0) instanceof RelativeLayout);
		// The ad container is put first in the game's LinearLayout and must span its full width.
		assertEquals(top.getWidth(), top.getChildAt(0).getWidth());
	}

	public static class LinearLayoutGame extends android.app.Activity {
		@Override
		protected void onCreate(android.os.Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(new android.widget.LinearLayout(this));
			// The game's own activity forwards onCreate to the ad life cycle, which adds the
			// container to the existing content.
			AdsLifeCycleFactoryAbstract.getLifeCycle(this).onCreate(savedInstanceState);
		}
	}

	/** The README's start: create, start and resume, the configuration applied, caching done. */
	private static ActivityController<DalrodexActivity> startAndSync() throws Exception {
		ActivityController<DalrodexActivity> activity = Robolectric.buildActivity(DalrodexActivity.class)
				.create().start().resume();
		downloadsDone();
		idle();
		// Clears start-up reports so each test sees only what it causes.
		ShadowLog.clear();
		return activity;
	}

	/** Waits until the downloads asked for so far are handled: they run one at a time, in order. */
	private static void downloadsDone() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// Queues one more download of the ads configuration URL; as downloads run in order, its
		// callback means the earlier ones are handled.
		AndroidDownloader.asyncDownloadFileAsString(DalrodexConfig.getInstance().getAdsConfigUrl(), 5000,
				new AndroidDownloaderCallback() {
					@Override
					public void downloadCompleted(String data) {
						done.countDown();
					}

					@Override
					public void downloadFailed(int responseCode) {
						// A failure counts too: only that the queue has drained matters, not the
						// result.
						done.countDown();
					}
				});
		// Fails the test instead of hanging if the queue does not drain within 10 seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** Whether the ad manager logged that report page. */
	static boolean reported(String page) {
		return logged(AdManager.TAG, AdManager.TAG + "/" + page + "/conn=");
	}

	/** The messages Unity received, as "method, message". */
	private static List<String> unity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			// Strips the send-message wrapper to leave "method, message"; a line not in that form
			// is kept whole.
			messages.add(item.msg.replaceFirst("^UnitySendMessage\\(DalrodexManager, (.*)\\)$", "$1"));
		}
		return messages;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first, parent before children: returns the first match, or null when the tree has
		// none.
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
