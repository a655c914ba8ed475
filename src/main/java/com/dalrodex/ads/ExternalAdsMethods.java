package com.dalrodex.ads;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.L;

/**
 * Statically accessible methods, which are used mainly by Unity
 * to trigger ads and get data regarding the state of the ads.
 */
public final class ExternalAdsMethods {
  /**
   * Null until setAdManager() runs. Every method except isBannerShown() needs it: without it,
   * debug mode throws RuntimeException, otherwise the call does nothing and boolean queries return
   * false.
   */
  private static AdManager sAdManager;
  private static boolean sBannerShown = false;

  /**
   * Registers an AdManager instance.
   * Needed for all statically accessible methods.
   *
   * @param adManager the AdManager instance which is active
   */
  public static void setAdManager(AdManager adManager) {
    sAdManager = adManager;
    if (L.isEnabled()) {
      L.d("%s setAdManager() called with %s", ExternalAdsMethods.class.getSimpleName(), adManager);
    }
  }

  /**
   * Displays an interstitial ad.
   *
   * @param interstitialKind the kind of the interstitial ad to display
   * @param placement        the ad placement id the interstitial was requested for
   */
  public static void displayInterstitialAd(final int interstitialKind, final String placement) {
    // Unity passes the enum ordinal: 0 Overlay, 1 NonOverlay, 2 Both. An out-of-range value throws
    // ArrayIndexOutOfBoundsException even with no manager set, because this lookup runs before the
    // null check.
    final InterstitialAdEventListener.Kind kindActual = InterstitialAdEventListener.Kind.values()[interstitialKind];
    if (sAdManager != null) {
      // Both sets both flags; kind 1 (NonOverlay) gives showInterstitial(true, false, placement).
      boolean supportNonOverlay = kindActual == InterstitialAdEventListener.Kind.Both || kindActual == InterstitialAdEventListener.Kind.NonOverlay;
      boolean supportOverlay = kindActual == InterstitialAdEventListener.Kind.Both || kindActual == InterstitialAdEventListener.Kind.Overlay;
      sAdManager.showInterstitial(supportNonOverlay, supportOverlay, placement);
    } else {
      if (DalrodexConfig.getInstance().getDebugMode()) {
        throw new RuntimeException("setAdManager() wasn't called! - did you disabled the ads manager system?");
      }
    }
  }

  /**
   * Displays a video ad.
   *
   * @param videoKind the kind of the video ad to display
   * @param placement the ad placement id the video was requested for
   */
  public static void displayVideoAd(final int videoKind, final String placement) {
    // Ordinal from Unity: 0 NonIncentivised, 1 Incentivised. Reordering the enum changes which
    // method runs.
    final VideoAdEventListener.Kind kindActual = VideoAdEventListener.Kind.values()[videoKind];
    if (sAdManager != null) {
      if (kindActual == VideoAdEventListener.Kind.Incentivised) {
        sAdManager.showIncentivisedVideoAd(placement);
      } else {
        sAdManager.showVideoAd(placement);
      }
    } else {
      if (DalrodexConfig.getInstance().getDebugMode()) {
        throw new RuntimeException("setAdManager() wasn't called!");
      }
    }
  }

  /**
   * Displays a banner ad.
   *
   * @param bannerAlignmentPosition the requested alignment of the banner
   * @param adPlacementId           the ad placement id the banner was requested for
   */
  public static void displayBannerAd(final int bannerAlignmentPosition, final String adPlacementId) {
    if (sAdManager != null) {
      // Indexed by AdManager.BannerAlignment ordinal. A bad index throws before showBanner is
      // reached, leaving sBannerShown unchanged.
      sAdManager.setBannerAlignment(AdManager.BannerAlignment.values()[bannerAlignmentPosition]);
      sAdManager.showBanner(adPlacementId);
      // Tracks only calls made through this class, not whether a provider actually displayed a
      // banner.
      sBannerShown = true;
    } else {
      if (DalrodexConfig.getInstance().getDebugMode()) {
        throw new RuntimeException("setAdManager() wasn't called!");
      }
    }
  }

  /**
   * Hides a showing banner.
   */
  public static void hideBannerAd() {
    if (sAdManager != null) {
      sAdManager.hideBanner();
      sBannerShown = false;
    } else {
      if (DalrodexConfig.getInstance().getDebugMode()) {
        throw new RuntimeException("setAdManager() wasn't called!");
      }
    }
  }

  /**
   * Checks if a specific interstitial is in cache.
   *
   * @param interstitialKind the requested interstitial kind
   * @return <code>true</code> if the interstitial is in cache
   */
  public static boolean hasInterstitialInCache(int interstitialKind) {
    boolean cached = false;
    if (sAdManager != null) {
      final InterstitialAdEventListener.Kind kindActual = InterstitialAdEventListener.Kind.values()[interstitialKind];
      // The flag order here (nonOverlay, overlay) matches the supportNonOverlay/supportOverlay
      // order used in displayInterstitialAd.
      switch (kindActual) {
        case Both:
          cached = sAdManager.hasCachedInterstitial(true, true);
          break;
        case NonOverlay:
          cached = sAdManager.hasCachedInterstitial(true, false);
          break;
        case Overlay:
          cached = sAdManager.hasCachedInterstitial(false, true);
          break;
      }
    } else {
      if (DalrodexConfig.getInstance().getDebugMode()) {
        throw new RuntimeException("setAdManager() wasn't called!");
      }
    }

    return cached;
  }

  /**
   * Checks if a banner is currently being displayed.
   *
   * @return <code>true</code> if a banner is currently displayed
   */
  public static boolean isBannerShown() {
    // Reflects only the last displayBannerAd/hideBannerAd call that reached a manager.
    return sBannerShown;
  }

  /**
   * Called whenever the user clicks the back button.
   * This allows the ads logic to trigger various things.
   *
   * @return true if the event is handled by the ad manager, false otherwise.
   */
  public static boolean onBackPressed() {
    boolean handled = false;
    if (sAdManager != null) {
      handled = sAdManager.onBackPressed();
    } else {
      if (DalrodexConfig.getInstance().getDebugMode()) {
        throw new RuntimeException("setAdManager() wasn't called!");
      }
    }

    return handled;
  }
}
