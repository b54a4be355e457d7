package com.lanmeto.app.truyensongngu.listener;

/**
 * Told when the ad flow started for an action is over, so the action can go on.
 */
public interface AdCallback {
  /** No ad was shown (BaseActivity). */
  void onAdComplete();

  /** The shown interstitial was closed (AdManager). */
  void onAdClosed();
}
