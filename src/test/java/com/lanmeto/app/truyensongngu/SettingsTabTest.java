/*
 * Robolectric tests of the settings page, which is the last page of MainStoryActivity's pager and
 * is found by settingsPage. They click switches and check that the current main screen, a newly
 * built main screen and a StoryActivity all follow them. Some switches, such as language and
 * theme, rebuild the screen, so the page is looked up again after every click and the main looper
 * is idled. backToDefaults resets the language and night mode after each test.
 */
package com.lanmeto.app.truyensongngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.angads25.toggle.model.ToggleableView;
import com.google.android.material.tabs.TabLayout;
import com.lanmeto.app.model.AppSetting;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.activity.SettingsActivity;
import com.lanmeto.app.truyensongngu.activity.StoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import adapter.BilingualBookPagerAdapter;
import app.config.BookRepository;

/** J20: the settings tab of the main screen, each switch saved, forwarded and shown. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
  /**
   * The ids are clicked once each, in this order, by the second test; its before array is indexed
   * in step with them.
   */
  private static final int[] SWITCHES = {R.id.swGSLanguage, R.id.switchFloatActionMenu, R.id.switchTopMenu,
      R.id.switchFullscreenMode, R.id.switchBackgroundUnderTabs, R.id.switchDarkModeManual, R.id.switchShowViTab,
      R.id.switchAutoScroll, R.id.switchShowBothLanguages, R.id.switchAutoReplay, R.id.switchAudioButton,
      R.id.switchRunInBackground};

  @After
  public void backToDefaults() { // AppSetting and the night mode live in statics, which outlive a test
    // The first test switches the language to English; this puts it back to "vi" for later tests.
    AppSetting.Companion.getInstance().getGeneral().setSELECTED_LANG_CODE("vi");
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
  }

  @Test
  public void topMenuDarkModeAndLanguageSwitchesChangeTheMainScreenAndSurviveARestart() {
    ActivityController<MainStoryActivity> app = Robolectric.buildActivity(MainStoryActivity.class).setup();
    String firstTitle = BookRepository.instance.getFilteredTitles().get(0).getShorten();
    // Turning the top-menu switch off hides navigationTopMain right away.
    settingsPage(app.get()).findViewById(R.id.switchTopMenu).performClick();
    assertEquals(View.GONE, app.get().findViewById(R.id.navigationTopMain).getVisibility());

    // The manual dark-mode switch is turned on first; then the light-mode switch moves the theme
    // from light to dark.
    settingsPage(app.get()).findViewById(R.id.switchDarkModeManual).performClick();
    settingsPage(app.get()).findViewById(R.id.switchLightMode).performClick(); // light -> dark
    idle();
    settingsPage(app.get()).findViewById(R.id.swGSLanguage).performClick(); // vi -> en: the screen is rebuilt
    idle();
    assertMainScreen(app.get(), firstTitle);

    assertMainScreen(Robolectric.buildActivity(MainStoryActivity.class).setup().get(), firstTitle); // restart
  }

  private static void assertMainScreen(MainStoryActivity main, String firstTitle) {
    // Pager tabs are one ahead of the filtered titles, so tab 1 carries the first title.
    assertEquals("titles in English", firstTitle, ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).getText().toString());
    ViewGroup top = main.findViewById(R.id.navigationTopMain);
    assertEquals(View.GONE, top.getVisibility());
    // The first child of the top bar must have the opaque dark grey 0xFF303134 background.
    assertEquals("dark colours", 0xFF303134, ((ColorDrawable) top.getChildAt(0).getBackground()).getColor());
  }

  @Test
  public void everySwitchIsSavedShownAgainAfterARestartAndTheReaderFollowsIt() {
    ActivityController<MainStoryActivity> app = Robolectric.buildActivity(MainStoryActivity.class).setup();
    boolean[] before = new boolean[SWITCHES.length];
    for (int i = 0; i < SWITCHES.length; i++) {
      View settings = settingsPage(app.get()); // the language and theme switches rebuild the screen
      // The state is recorded just before the click, so each switch's expected state after a
      // restart is its opposite.
      before[i] = ((ToggleableView) settings.findViewById(SWITCHES[i])).isOn();
      settings.findViewById(SWITCHES[i]).performClick();
      idle();
    }
    // A newly built main screen reads its switch states from storage, so each one must be the
    // opposite of before[i].
    View again = settingsPage(Robolectric.buildActivity(MainStoryActivity.class).setup().get());
    for (int i = 0; i < SWITCHES.length; i++) {
      assertEquals(again.getResources().getResourceEntryName(SWITCHES[i]), !before[i],
          ((ToggleableView) again.findViewById(SWITCHES[i])).isOn());
    }

    StoryActivity reader = Robolectric.buildActivity(StoryActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("/1/3"))).setup().get();
    // The page fragment comes straight from the reader's adapter, so the check does not depend on
    // which item the pager shows.
    View page = ((BilingualBookPagerAdapter) ((ViewPager) reader.findViewById(R.id.contentViewPager)).getAdapter())
        .getPageFragment(1, 2).getView();
    assertNull("no VI tab: the tab bar is gone", page.findViewById(R.id.tabLayoutContent));
    RecyclerView rows = page.findViewById(R.id.listContent);
    // Exact specs of 720 by 2000 px and a layout make the list bind its first row.
    rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    rows.layout(0, 0, 720, 2000);
    View row = rows.findViewHolderForAdapterPosition(0).itemView;
    // The row's speak button is hidden, because the reader follows the flipped switches.
    assertEquals(View.GONE, row.findViewById(R.id.btnSpeakAbove).getVisibility());
  }

  @Test
  public void openingTheSettingsTabWithNoPendingUpdateShowsNoToast() {
    View settings = settingsPage(Robolectric.buildActivity(MainStoryActivity.class).setup().get());
    // With no update pending, the status line shows this text and no toast appears.
    assertEquals("The data is up to date.", ((TextView) settings.findViewById(R.id.txtCollocationStatus)).getText().toString());
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void standaloneSettingsKeepTheirModeAfterARecreate() {
    ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
    // Recreating must keep the standalone mode: the general section stays hidden and the back
    // button stays visible.
    screen.recreate();
    assertEquals(View.GONE, screen.get().findViewById(R.id.layoutGeneralSettings).getVisibility());
    assertTrue(screen.get().findViewById(R.id.btnBack).isShown());
  }

  private static View settingsPage(MainStoryActivity main) {
    ViewPager pager = main.findViewById(R.id.mainViewPager);
    // The settings page is the last one; smooth scroll is off and the looper is idled so its
    // fragment exists before the search.
    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
    idle();
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof com.lanmeto.app.truyensongngu.fragment.SettingPageFragment) return f.getView();
    }
    throw new AssertionError("no settings page");
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
