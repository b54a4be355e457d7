/*
 * Checks the favourite-stories tab and the search box from a real start of the main activity. Each
 * test begins with the first type-1 story from the bundled database and a video book set as the
 * repository's only book. Afterwards it clears the favourites and the repository, since both are
 * shared static instances. Helpers select a pager page, idle the main looper and read that page
 * fragment's RecyclerView. Searching types into the activity's single search field, which filters
 * whichever tab is current.
 */
package com.lanmeto.app.truyensongngu;

import static com.lanmeto.app.truyensongngu.TestLists.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanmeto.app.truyensongngu.activity.ExoPlayerActivity;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.activity.StoryActivity;
import com.lanmeto.app.truyensongngu.model.BilingualBook;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.lanmeto.app.truyensongngu.model.Titles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;

import adapter.NavPagerAdapter;
import app.books.db.BookDatabase;
import app.config.BookRepository;
import app.config.FavoriteLists;

/** J19 favourite stories page and J3 search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAndSearchTest {
  private ActivityController<MainStoryActivity> controller;
  private MainStoryActivity activity;
  private ViewPager pager;
  private BilingualBook dbBook;
  private RBilingualBook videoBook;

  @Before
  public void start() {
    controller = Robolectric.buildActivity(MainStoryActivity.class).setup();
    activity = controller.get();
    pager = activity.findViewById(R.id.mainViewPager);
    // Throws if the database has no type-1 book.
    dbBook = BookDatabase.Companion.getInstanceFor(activity).getBooksByType(1).get(0);
    // Its first two arguments, 7 and 20, reappear in reverse as the path /20/7 that the video
    // player is opened with.
    videoBook = new RBilingualBook(7, 20, "A", "Rain Words", "Từ mưa", "", "", "", "", 1, false, null,
        new ArrayList<>(), "");
    BookRepository.instance.setBooks(new ArrayList<>(Collections.singletonList(videoBook)));
  }

  @After
  public void reset() {
    FavoriteLists.INSTANCE.getBookList().clear();
    BookRepository.instance.setBooks(new ArrayList<>());
  }

  @Test
  public void favouritesTabListsOpensAndUnfavouritesBookmarks() {
    FavoriteLists.INSTANCE.addBook(dbBook);
    FavoriteLists.INSTANCE.addBook(videoBook);
    RecyclerView list = laidOut(show(favouritesTab()));
    // Two bookmarks give two rows, with the database book first because it was added first.
    assertEquals(2, list.getChildCount());
    assertEquals(dbBook.getTitleEn(), title(list, 0));

    list.getChildAt(0).performClick();
    assertOpened(StoryActivity.class, "/1/" + dbBook.getId());
    list.getChildAt(1).performClick();
    assertOpened(ExoPlayerActivity.class, "/20/7");

    list.getChildAt(0).findViewById(R.id.btnUnFav).performClick();
    list.getChildAt(1).performClick(); // before the list is laid out again: the row has no position
    // The tap on a row that has lost its position starts nothing.
    assertNull(shadowOf(activity).getNextStartedActivity());
    idle();
    // After idling and a new layout pass the unfavourited row is gone, leaving one row, and the
    // book has left the favourites.
    assertEquals(1, laidOut(list).getChildCount());
    assertFalse(FavoriteLists.INSTANCE.containsBook(dbBook));

    // Bookmarked while the (kept) page is off screen: shown when it comes back.
    pager.setCurrentItem(favouritesTab() + 1, false);
    idle();
    FavoriteLists.INSTANCE.addBook(dbBook);
    assertEquals(2, laidOut(show(favouritesTab())).getChildCount());
  }

  @Test
  public void searchNarrowsTheCurrentTabAndClearingRestoresIt() {
    // The collection tab lists every filtered title, so clearing the search restores that count.
    int titles = BookRepository.instance.getFilteredTitles().size();
    assertSearch(0, "FAB", 1, titles);
    // Each call expects exactly one match for the text and the full count once the search is
    // cleared.
    assertSearch(tabOf(Category.Story.getValue(), 1), "khu vuon", 1, dbBooks());
    int quotes = BookDatabase.Companion.getInstanceFor(activity).getStatusesByType(7).size();
    assertSearch(tabOf(Category.Status.getValue(), 7), "listen", 1, quotes);

    // After a recreate (a language switch, a rotation) it reaches the pages the pager restored.
    activity = controller.recreate().get();
    // The recreated activity has new views, so the pager has to be looked up again.
    pager = activity.findViewById(R.id.mainViewPager);
    assertSearch(0, "FAB", 1, titles);
    assertSearch(tabOf(Category.Status.getValue(), 7), "listen", 1, quotes);

    FavoriteLists.INSTANCE.addBook(dbBook);
    FavoriteLists.INSTANCE.addBook(videoBook);
    // Both bookmarks show when the search is cleared, and only the video book's title "Rain Words"
    // matches "rain".
    RecyclerView list = assertSearch(favouritesTab(), "rain", 1, 2);
    // Un-favourite while filtered: the row goes, and so does the book.
    search("rain");
    laidOut(list).getChildAt(0).findViewById(R.id.btnUnFav).performClick();
    idle();
    // Unfavouriting the only filtered row empties the filtered list.
    assertEquals(0, list.getAdapter().getItemCount());
    search("");
    // Clearing the search then shows just the database book.
    assertEquals(1, list.getAdapter().getItemCount());
    assertFalse(FavoriteLists.INSTANCE.containsBook(videoBook));
  }

  private RecyclerView assertSearch(int tab, String text, int matches, int all) {
    RecyclerView list = show(tab);
    search(text);
    // The search text serves as the assertion message, which identifies the failing search.
    assertEquals(text, matches, list.getAdapter().getItemCount());
    search("");
    assertEquals(all, list.getAdapter().getItemCount());
    return list;
  }

  private int dbBooks() {
    return BookDatabase.Companion.getInstanceFor(activity).getBooksByType(1).size();
  }

  private void search(String text) {
    ((EditText) activity.findViewById(R.id.searchText)).setText(text);
    idle();
  }

  private RecyclerView show(int tab) {
    pager.setCurrentItem(tab, false);
    idle();
    // requireView throws if the fragment has no view yet, which is why the looper is idled first.
    return ((NavPagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.recyclerView);
  }

  /** The list's rows after a layout pass. */

  private int favouritesTab() {
    // The favourite stories tab is third from last, ahead of the status favourites and settings
    // tabs.
    return pager.getAdapter().getCount() - 3;
  }

  private int tabOf(int category, int type) {
    ArrayList<Titles> titles = BookRepository.instance.getFilteredTitles();
    for (int i = 0; i < titles.size(); i++) {
      // Returns i + 1 because page 0 is the collection tab. It throws AssertionError when no title
      // has that category and type.
      if (titles.get(i).getCategory() == category && titles.get(i).getType() == type) return i + 1;
    }
    throw new AssertionError("no tab " + category + "/" + type);
  }

  private static String title(RecyclerView list, int row) {
    return ((TextView) list.getChildAt(row).findViewById(R.id.txtTitleEn)).getText().toString();
  }

  private void assertOpened(Class<?> screen, String path) {
    idle();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(screen.getName(), started.getComponent().getClassName());
    // Only the path of the data URI is compared.
    assertEquals(path, started.getData().getPath());
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
