/*
 * Robolectric tests that open MainStoryActivity on a tall screen and use its status tabs and the
 * favourite-status tab through the main pager. statusTab maps a status type to its page index,
 * show selects a page and returns its RecyclerView, and text, favourite and assertIcon act on that
 * list's laid-out children by index. Favourites live in the FavoriteLists singleton, so start and
 * clearFavourites empty it around each test. reloadFavouritesFromPrefs imitates a new process by
 * refilling the singleton from storage. Speech checks read the shared TtsHelper engine.
 */
package com.lanmeto.app.truyensongngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.model.BilingualStatus;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.Titles;
import com.lanmeto.libs.smalllib.component.CustomTextView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.NavPagerAdapter;
import adapter.StoryAdapter;
import app.ads.AdType;
import app.share.ShareUtils;
import kotlin.jvm.internal.Reflection;
import app.books.db.BookDatabase;
import app.config.BookRepository;
import app.config.FavoriteLists;
import app.share.TtsHelper;

/** J13 status list and row actions, J14 favourite statuses, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // tall enough for all three rows of a tab
public class StatusListTest {
  /**
   * launch replaces controller, activity and pager, and a recreate replaces the activity and
   * pager, so helpers always act on the current screen.
   */
  private ActivityController<MainStoryActivity> controller;
  private MainStoryActivity activity;
  private ViewPager pager;

  @Before
  public void start() {
    // Favourites are cleared before launching so the favourites tab starts empty.
    clearFavourites();
    launch();
  }

  @After
  public void clearFavourites() {
    // The list is iterated through a copy because removeStatus changes the live list; removing
    // while iterating it directly would throw ConcurrentModificationException.
    for (BilingualStatus status : new ArrayList<>(FavoriteLists.INSTANCE.getStatusList())) {
      FavoriteLists.INSTANCE.removeStatus(status);
    }
  }

  @Test
  public void statusTabListsQuotesAndRowsSpeakCopyAndShare() {
    List<BilingualStatus> expected = BookDatabase.Companion.getInstanceFor(activity).getStatusesByType(1);
    RecyclerView list = show(statusTab(1));
    assertEquals(3, expected.size()); // rows 0-2; a native-ad row may follow
    for (int i = 0; i < 3; i++) {
      assertEquals(expected.get(i).getEn(), text(list, i, R.id.txtTitleEn));
      assertEquals(expected.get(i).getVi(), text(list, i, R.id.txtTitleVi));
      assertEquals(expected.get(i).getAuthor(), text(list, i, R.id.txtAuthor));
    }
    // Child 0 is the first row only while the list is scrolled to the top, which is how show
    // leaves it.
    View row = list.getChildAt(0);
    BilingualStatus status = expected.get(0);

    // Tapping the English text speaks it with Locale.UK and the Vietnamese text with vi_VN.
    // btnSpeaking2 and btnSpeaking do the same for English and Vietnamese.
    tap(row.findViewById(R.id.txtTitleEn));
    assertSpoken(status.getEn(), Locale.UK);
    tap(row.findViewById(R.id.txtTitleVi));
    assertSpoken(status.getVi(), new Locale("vi", "VN"));
    row.findViewById(R.id.btnSpeaking2).performClick();
    assertSpoken(status.getEn(), Locale.UK);
    row.findViewById(R.id.btnSpeaking).performClick();
    assertSpoken(status.getVi(), new Locale("vi", "VN"));

    // Copy places the status's full text as the first clip item.
    row.findViewById(R.id.btnCopy).performClick();
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(status.getFullText(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

    // Idling lets the share run; the started ACTION_SEND must carry the Vietnamese text, the
    // English text and the author.
    row.findViewById(R.id.btnShare).performClick();
    idle();
    Intent send = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, send.getAction());
    String shared = send.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(shared, shared.contains(status.getVi()) && shared.contains(status.getEn())
        && shared.contains(status.getAuthor()));
  }

  @Test
  public void aBannerEntryShowsAsABannerRow() {
    RecyclerView list = show(statusTab(1));
    ArrayList<BilingualStatus> statuses = BookDatabase.Companion.getInstanceFor(activity).getStatusesByType(1);
    // The adapter is replaced with one whose list has ads inserted as BANNER type, so exactly one
    // AdView row is expected among the laid-out children.
    list.setAdapter(new StoryAdapter(ShareUtils.INSTANCE.insertAdsForClass(statuses,
        Reflection.getOrCreateKotlinClass(BilingualStatus.class), new NativeAd(), AdType.BANNER), 1));
    TestLists.laidOut(list);
    int banners = 0;
    for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i) instanceof AdView) banners++;
    assertEquals(1, banners);
  }

  @Test
  public void favouriteIsListedKeptOverRestartAndUnfavouriteRemovesIt() throws Exception {
    BilingualStatus status = BookDatabase.Companion.getInstanceFor(activity).getStatusesByType(6).get(0);
    RecyclerView list = show(statusTab(6));
    // Favouriting the first type-6 status switches its icon to ic_loveit and makes it row 0 of the
    // favourites tab.
    favourite(list, 0);
    assertIcon(list, 0, R.drawable.ic_loveit);
    assertEquals(status.getEn(), text(show(favouritesTab()), 0, R.id.txtTitleEn));

    // Restart: a new process reads the favourites from prefs again.
    controller.pause().stop().destroy();
    reloadFavouritesFromPrefs();
    launch();
    RecyclerView favourites = show(favouritesTab());
    assertEquals(1, favourites.getChildCount());
    assertEquals(status.getEn(), text(favourites, 0, R.id.txtTitleEn));

    // Tapping the favourite button on the favourites tab removes that status, leaving no rows
    // there.
    favourite(favourites, 0);
    assertEquals(0, favourites.getChildCount());
    assertFalse(FavoriteLists.INSTANCE.containsStatus(status));
  }

  @Test
  public void toggleOnOneTabUpdatesTheOtherWhileBothAreShown() {
    // The favourite-stories tab keeps both neighbours: the last status tab and favourite statuses.
    int statusTab = statusTab(6);
    // The favourites tab is count - 2 and the last status tab is count - 4, so the page between
    // them is statusTab + 1.
    assertEquals(favouritesTab() - 2, statusTab);
    // Showing that middle page creates the pages on both sides of it.
    show(statusTab + 1);
    activity = controller.recreate().get(); // the pages the pager restores are the ones kept in step
    pager = activity.findViewById(R.id.mainViewPager);
    RecyclerView statuses = list(statusTab);
    RecyclerView favourites = list(favouritesTab());
    // The favourites list starts empty, so the single row after the toggle must be the one just
    // favourited.
    assertEquals(0, favourites.getChildCount());

    favourite(statuses, 1);
    assertEquals(1, favourites.getChildCount());
    assertEquals(text(statuses, 1, R.id.txtTitleEn), text(favourites, 0, R.id.txtTitleEn));

    favourite(favourites, 0);
    assertEquals(0, favourites.getChildCount());
    // Unfavouriting on the favourites tab sets the status tab's row 1 icon back to ic_unloveit.
    assertIcon(statuses, 1, R.drawable.ic_unloveit);
  }

  private void launch() {
    controller = Robolectric.buildActivity(MainStoryActivity.class).setup();
    activity = controller.get();
    pager = activity.findViewById(R.id.mainViewPager);
  }

  private static void reloadFavouritesFromPrefs() throws Exception {
    // This finds the static method whose name starts with statuses_delegate and calls it to get
    // the list as stored in prefs. The singleton's list is then refilled in place, so holders of
    // that list see the change.
    for (Method read : FavoriteLists.class.getDeclaredMethods()) {
      if (read.getName().startsWith("statuses_delegate")) {
        read.setAccessible(true);
        @SuppressWarnings("unchecked")
        ArrayList<BilingualStatus> stored = (ArrayList<BilingualStatus>) read.invoke(null);
        FavoriteLists.INSTANCE.getStatusList().clear();
        FavoriteLists.INSTANCE.getStatusList().addAll(stored);
        return;
      }
    }
    // The test fails if no such method exists, rather than going on with stale favourites.
    throw new AssertionError("no status list initializer");
  }

  private void favourite(RecyclerView list, int row) {
    list.getChildAt(row).findViewById(R.id.btnFavor).performClick();
    // Idling runs the updates that were posted to the other tabs after the click.
    idle();
  }

  private void assertIcon(RecyclerView list, int row, int icon) {
    ImageButton button = list.getChildAt(row).findViewById(R.id.btnFavor);
    // The drawables are compared by ConstantState because each getDrawable returns a new instance;
    // instances from the same resource share a state.
    assertEquals(ContextCompat.getDrawable(activity, icon).getConstantState(),
        button.getDrawable().getConstantState());
  }

  private void assertSpoken(String text, Locale locale) {
    ShadowTextToSpeech tts = shadowOf(TtsHelper.INSTANCE.getTts(activity));
    assertEquals(text, tts.getLastSpokenText());
    assertEquals(locale, tts.getCurrentLanguage());
  }

  /** A finger down and up on the view, as CustomTextView receives a tap. */
  private static void tap(View view) {
    assertTrue(view instanceof CustomTextView);
    long now = SystemClock.uptimeMillis();
    // A down at (1, 1), then an up 50 ms later, is delivered so the view's own touch handling sees
    // a tap.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  private RecyclerView show(int tab) {
    // Smooth scroll is off, so the page is selected at once; idling then lets its fragment create
    // its view.
    pager.setCurrentItem(tab, false);
    idle();
    return list(tab);
  }

  private RecyclerView list(int tab) {
    // getView is null when the page's fragment has no view yet, which the assertion reports with
    // the tab index.
    View page = ((NavPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    assertNotNull("tab " + tab + " is shown", page);
    return page.findViewById(R.id.recyclerView);
  }

  private int favouritesTab() {
    // The favourites tab is the second-to-last page of the main pager.
    return pager.getAdapter().getCount() - 2;
  }

  private static int statusTab(int type) {
    ArrayList<Titles> titles = BookRepository.instance.getFilteredTitles();
    for (int i = 0; i < titles.size(); i++) {
      // Pages are one ahead of the filtered titles; for example, a status title at index 4 is page
      // 5.
      if (titles.get(i).getCategory() == Category.Status.getValue() && titles.get(i).getType() == type) return i + 1;
    }
    throw new AssertionError("no status tab " + type);
  }

  private static String text(RecyclerView list, int row, int id) {
    return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
