/*
 * Drives the main screen under Robolectric with remote-config values from TestRemoteConfig,
 * checking interstitial and native ads, the ways ads are skipped, the age screen, the update
 * prompt, credits and the house-ads exit dialog. AdManager's private statics, Pref, the billing
 * test flag and AppList's download flag outlive a test, so freshAdState resets them before each
 * one and unpaid undoes the purchase after. Each test sets its configuration before start(), which
 * builds the activity and runs the main looper; storyList and click then reach book rows inside
 * the pager.
 */
package com.lanmeto.app.truyensongngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.activity.StoryActivity;
import com.lanmeto.libs.smalllib.activity.NeutralAgeScreen;
import com.lanmeto.libs.smalllib.component.HouseAds;
import com.lanmeto.libs.smalllib.component.NewAppVersionDialog;
import com.lanmeto.libs.smalllib.data.AppList;
import com.lanmeto.libs.smalllib.data.Pref;
import com.lanmeto.libs.smalllib.data.PrefKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import adapter.NavPagerAdapter;
import app.ads.AdManager;
import billing.Billing;
import dialogs.CreditDialog;
import localserver.LocalServer;

/** J22 ads, J23 age screen, J24 house ads, J25 update prompt, J26 credits: from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndStartDialogsTest {
  /**
   * Pager positions: 0 is the collection page and titles follow from 1. Position 4 is first shown
   * by storyList after the first ad request, so its rows can include a native ad.
   */
  private static final int STORY_TAB = 2; // Short Stories
  private static final int FABLES_TAB = 4; // not yet made at start

  /**
   * Clears what earlier tests leave in AdManager's static fields, so each test starts with no ad
   * loaded, shown or dismissed.
   */
  @Before
  public void freshAdState() throws Exception {
    TestRemoteConfig.use(new Properties());
    AdManager.INSTANCE.getNativeAds().clear();
    set("interstitialAd", null);
    set("released", false);
    set("pendingCount", 0);
    set("lastLoadTime", 0L);
    set("lastShownTime", 0L);
    set("dismissCount", 0L);
    Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.open_ads_time, 0L); // no ad-free time
    // An empty configuration drops the child-directed tag the age test sets.
    MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
    // Otherwise waitForAppList could return at once on a flag left by an earlier download.
    AppList.INSTANCE.setSuccessDownload(false);
  }

  @After
  public void unpaid() {
    // Takes the remove-ads purchase back even when a test fails before doing so.
    Billing.setPurchasedForTest(Billing.REMOVE_ADS, false);
    System.clearProperty("remoteconfig.file");
  }

  @Test
  public void listTabShowsANativeAdRowAndEachDismissalLengthensTheInterval() throws Exception {
    MainStoryActivity main = start();
    // The first ad request: the interstitial is due at once (the book opens when it is
    // dismissed) and native ads load for the pages made from now on.
    click(storyList(main, STORY_TAB), 0);
    // No activity yet: the click waits on the interstitial, and the book starts only after the
    // looper runs its dismissal.
    assertNull(shadowOf(main).getNextStartedActivity());
    idle();
    assertEquals(StoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    RecyclerView books = storyList(main, FABLES_TAB);
    // The fables tab is shown after native ads loaded, so one of its rows is an ad.
    View ad = rowWith(books, R.id.native_ad_view);
    assertEquals("Stand-in ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());

    // One dismissal: the next needs interval 60 s + 1 x 10 s.
    set("lastShownTime", System.currentTimeMillis() - 65_000L);
    // 65 s since the last show is under the 70 s needed after one dismissal, so no ad is due.
    click(books, 0);
    assertNotNull("65 s later: no ad, the book opens at once", shadowOf(main).getNextStartedActivity());
    idle(); // the next interstitial, requested by that click, has loaded
    set("lastShownTime", System.currentTimeMillis() - 75_000L);
    // 75 s passes the 70 s interval, so the interstitial loaded by the previous click shows and
    // the book waits.
    click(books, 0);
    assertNull(shadowOf(main).getNextStartedActivity());
    idle();
    assertNotNull(shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void adFreeTimePurchaseBlockAndNoPreloadShowNoAd() throws Exception {
    // With ad-free time left, the first click opens the book at once and no native ads are
    // requested.
    Pref.Settings.INSTANCE.increaseOpenAdsTime(6); // a reward's ad-free time
    MainStoryActivity main = start();
    click(storyList(main, STORY_TAB), 0);
    assertNotNull(shadowOf(main).getNextStartedActivity());
    idle();
    assertNull("no native ads loaded", rowOrNull(storyList(main, FABLES_TAB), R.id.native_ad_view));
    RecyclerView books = storyList(main, STORY_TAB);

    // Ad-free time back to zero, so only the purchase flag keeps the ad away.
    Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.open_ads_time, 0L);
    Billing.setPurchasedForTest(Billing.REMOVE_ADS, true);
    click(books, 0);
    assertNotNull(shadowOf(main).getNextStartedActivity());
    Billing.setPurchasedForTest(Billing.REMOVE_ADS, false);

    Properties p = new Properties();
    p.setProperty("ads_blocked", "true");
    // Remote blocking alone, with no purchase and no ad-free time, also lets the book open at
    // once.
    TestRemoteConfig.use(p);
    click(books, 0);
    assertNotNull(shadowOf(main).getNextStartedActivity());
    set("interstitialAd", null);
    // A new start under the block must not preload an interstitial; the field was cleared first so
    // a leftover ad cannot pass the check.
    start();
    assertNull("blocked: no interstitial is loaded at start", get("interstitialAd"));

    p.setProperty("ads_blocked", "false");
    p.setProperty("ads_load_allowed", "false"); // the preloaded interstitial is released at start
    TestRemoteConfig.use(p);
    // With loading not allowed, the interstitial preloaded at start is dropped, so the first click
    // finds none and requests one.
    main = start();
    books = storyList(main, STORY_TAB);
    click(books, 0);
    assertNotNull("nothing preloaded: opens at once", shadowOf(main).getNextStartedActivity());
    idle();
    click(books, 0); // the first request loaded one, so it shows now
    assertNull(shadowOf(main).getNextStartedActivity());
    idle();
    assertNotNull(shadowOf(main).getNextStartedActivity());
    // The flavour "pro" (BuildConfig.FLAVOR) is a compile-time constant: not testable without a rebuild.
  }

  @Test
  public void ageScreenOpensFirstAndAnAgeUnder13IsSavedAndMakesRequestsChildDirected() throws Exception {
    Properties p = new Properties();
    p.setProperty("use_neutral_age_screen", "true");
    TestRemoteConfig.use(p);
    MainStoryActivity main = start();
    // The age screen is the first activity started, as use_neutral_age_screen is on and no age has
    // been confirmed.
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(NeutralAgeScreen.class.getName(), open.getComponent().getClassName());

    // Builds the age screen from the captured intent, as the system would.
    NeutralAgeScreen screen = Robolectric.buildActivity(NeutralAgeScreen.class, open).setup().get();
    screen.findViewById(R.id.btnPrivacyPolicy).performClick();
    assertEquals(Pref.Settings.INSTANCE.getPrivacyPolicyUrl(), shadowOf(screen).getNextStartedActivity().getDataString());
    screen.findViewById(R.id.btnSelectAge).performClick();
    AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
    List<NumberPicker> spinners = new ArrayList<>();
    collect(picker.getWindow().getDecorView(), spinners);
    spinners.get(2).setValue(Calendar.getInstance().get(Calendar.YEAR) - 8); // day, month, year; 1 January
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    // A picker set to the current year minus 8 shows age 8.
    assertEquals("8", ((TextView) screen.findViewById(R.id.textAgeDisplayed)).getText().toString());
    screen.findViewById(R.id.btnConfirmAge).performClick();
    // An age of 8, under 13, is saved and tags ad requests as child-directed.
    assertEquals(8, Pref.User.INSTANCE.getAge());
    assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE,
        MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    assertTrue(screen.isFinishing());

    // The saved confirmation keeps the age screen away on the next start.
    main = start();
    assertNull("asked once", shadowOf(main).getNextStartedActivity());
  }

  @Test
  public void updatePromptForANewerVersionAndCreditsFromTheTopBar() throws Exception {
    Properties p = new Properties();
    p.setProperty("current_version", "2");
    TestRemoteConfig.use(p);
    // Remote version 2 is above the build's version code, so onCreate shows the update dialog.
    MainStoryActivity main = start();
    Dialog update = ShadowDialog.getLatestDialog();
    assertTrue(update instanceof NewAppVersionDialog);
    update.findViewById(R.id.btnUpdateNow).performClick();
    assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

    p.setProperty("current_version", "1");
    TestRemoteConfig.use(p);
    // Forgets the first dialog, so a null below means this start showed none.
    ShadowDialog.reset();
    main = start();
    assertNull("our version: no prompt", ShadowDialog.getLatestDialog());
    ((ViewGroup) main.findViewById(R.id.navigationTopMain)).getChildAt(0).performClick(); // the bar's content
    Dialog credits = ShadowDialog.getLatestDialog();
    assertTrue(credits instanceof CreditDialog);
    assertEquals("Version 1.0", ((TextView) credits.findViewById(R.id.version)).getText().toString());
    assertEquals("Data version 0", ((TextView) credits.findViewById(R.id.dataVersion)).getText().toString());
    // Share opens this app's own store page.
    credits.findViewById(R.id.share).performClick();
    assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
  }

  @Test
  public void backShowsTheHouseAdsDialogWithTheListFromTheLocalServer() throws Exception {
    LocalServer server = LocalServer.start();
    try {
      Properties p = new Properties();
      // The exit dialog's list comes from the local server's JSON file.
      p.setProperty("house_ads_list_url", server.url("/files/house_ads_app_list.json"));
      TestRemoteConfig.use(p);
      MainStoryActivity main = start();
      // The list downloads off the main thread and must be in place before back is pressed.
      waitForAppList();
      main.onBackPressed();
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertTrue(dialog instanceof HouseAds);
      assertEquals("Word Cards", ((TextView) dialog.findViewById(R.id.appName)).getText().toString());
      dialog.findViewById(R.id.btnInstall).performClick();
      // Install opens the store page of the listed app; vote then opens this app's page.
      assertEquals("market://details?id=com.example.wordcards", shadowOf(main).getNextStartedActivity().getDataString());
      dialog.findViewById(R.id.houseAdsVoteButton).performClick();
      assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
      dialog.findViewById(R.id.houseAdsExitButton).performClick();
      assertTrue(main.isFinishing());

      // A download that is not a list keeps the list saved before, for later starts.
      p.setProperty("house_ads_list_url", server.url("/files/README.txt"));
      TestRemoteConfig.use(p);
      // Reset so the wait below covers this start's download, not the earlier one.
      AppList.INSTANCE.setSuccessDownload(false);
      start();
      waitForAppList();
      // A text file is no list, so the list saved by the first download still names the listed
      // app.
      assertTrue(Pref.INSTANCE.getAppList().contains("com.example.wordcards"));
    } finally {
      // Stops the server even when an assertion fails.
      server.stop();
    }
  }

  /**
   * setup() runs create, start and resume; idling then runs what onCreate posted to the main
   * looper, such as dialogs.
   */
  private static MainStoryActivity start() {
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    idle();
    return main;
  }

  private static RecyclerView storyList(MainStoryActivity main, int tab) {
    ViewPager tabs = main.findViewById(R.id.mainViewPager);
    // Jumps without animation; idling lets the fragment make its view.
    tabs.setCurrentItem(tab, false);
    idle();
    RecyclerView list = ((NavPagerAdapter) tabs.getAdapter()).getItem(tab).requireView().findViewById(R.id.recyclerView);
    // A 720 by 4000 pixel layout makes the RecyclerView bind rows; without it the list has no
    // children to find or tap.
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 4000);
    return list;
  }

  private static View rowOrNull(RecyclerView list, int id) {
    // Searches only laid-out rows, not every adapter item.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
    }
    return null;
  }

  private static View rowWith(RecyclerView list, int id) {
    View row = rowOrNull(list, id);
    assertNotNull("no row with the view", row);
    return row;
  }

  /** Taps the n-th book row (rows with a title). */
  private static void click(RecyclerView list, int n) {
    for (int i = 0; i < list.getChildCount(); i++) {
      // Only rows holding txtTitleEn count, so ad rows are skipped; n-- == 0 holds on the n-th
      // such row, so n = 1 taps the second book.
      if (list.getChildAt(i).findViewById(R.id.txtTitleEn) != null && n-- == 0) {
        list.getChildAt(i).performClick();
        return;
      }
    }
    throw new AssertionError("no book row");
  }

  private static void collect(View view, List<NumberPicker> out) {
    // Depth-first, so pickers come in layout order.
    if (view instanceof NumberPicker) out.add((NumberPicker) view);
    else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
  }

  private static void idle() {
    // Runs tasks queued on the main looper; work on other threads is not waited for.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void waitForAppList() throws InterruptedException {
    // Up to 300 rounds of 20 ms, about 6 s, idling each time so the download's main-thread
    // callbacks run; on timeout it returns and the next assertion fails.
    for (int i = 0; i < 300 && !AppList.INSTANCE.getSuccessDownload(); i++) {
      idle();
      Thread.sleep(20);
    }
  }

  private static Object get(String field) throws Exception {
    // Reads an AdManager private static field by name; a renamed field throws
    // NoSuchFieldException.
    Field f = AdManager.class.getDeclaredField(field);
    f.setAccessible(true);
    return f.get(null);
  }

  private static void set(String field, Object value) throws Exception {
    Field f = AdManager.class.getDeclaredField(field);
    f.setAccessible(true);
    // Static field, so the receiver is null.
    f.set(null, value);
  }
}
