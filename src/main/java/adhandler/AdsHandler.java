package adhandler;

import com.lanmeto.app.truyensongngu.listener.AdCallback;

/**
 * The host activity that loads or shows an interstitial for its fragments and adapters
 * (base.BaseActivity implements it).
 */
public interface AdsHandler {
  /** Shows an interstitial if one is due; the callback hears when the flow is over. */
  void loadOrShowAdWithCallback(boolean show, AdCallback adsResultCallback);

  /** Loads, or shows if due, an interstitial without waiting for it. */
  void loadOrShowInterstitialNoChangeScreen(boolean show);
}
