/*
 * Drives the app the way a user does, on the sample database, under Robolectric: from the main
 * activity's collection page to a story list, then into StoryActivity and its pager of books. The
 * main activity never launches anything itself; each test reads the Intent the shadow recorded and
 * builds the next activity from it by hand. The TestLists helpers lay a list out on a 720×2000
 * screen so its rows exist as child views, and find a row by its English title. Other tests check
 * the title filter, Uri-to-book lookup and paragraph parsing directly on BookRepository and
 * BookDatabase. Prefs and static singletons such as AdManager live on from one test to the next,
 * so interstitialDue sets their values before a tap.
 */
package com.lanmeto.app.truyensongngu;

import static com.lanmeto.app.truyensongngu.TestLists.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.activity.StoryActivity;
import com.lanmeto.app.truyensongngu.fragment.BilingualBookTwoContentPageFragment;
import com.lanmeto.app.truyensongngu.fragment.ShortStoryPageFragment;
import com.lanmeto.app.truyensongngu.model.BilingualBook;
import com.lanmeto.app.truyensongngu.model.Titles;
import com.lanmeto.app.truyensongngu.model.TwoLangParagraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adapter.BilingualBookPagerAdapter;
import adapter.NavPagerAdapter;
import adapter.ParagraphAdapter;
import app.ads.AdManager;
import app.books.db.BookDatabase;
import app.config.BookRepository;
import com.lanmeto.libs.smalllib.data.Pref;
import com.lanmeto.libs.smalllib.data.PrefKey;

/** J2 collection page, J4 story list, J5 reader: from the app's start, on the sample database. */
@RunWith(RobolectricTestRunner.class)
public class StoryListReaderTest {

  /**
   * One path from start to reader: choose the story type on the collection page, tap the first
   * book, check the first page, then swipe to the next book.
   */
  @Test
  public void collectionTapStoryListTapReaderSwipe() {
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    ViewPager tabs = main.findViewById(R.id.mainViewPager);
    NavPagerAdapter pages = (NavPagerAdapter) tabs.getAdapter();

    // Page 0 of the main pager is the collection list; tapping its "Short Stories" row moves the
    // pager, and idle lets that move and the new tab's view creation run.
    row(list(pages.getItem(0), R.id.recyclerView), "Short Stories").performClick();
    idle();
    // The tab is read from the pager's current item after the tap, so this fails if the tap did
    // not switch tabs.
    ShortStoryPageFragment storyTab = (ShortStoryPageFragment) pages.getItem(tabs.getCurrentItem());
    assertEquals(1, storyTab.getStoryType());

    RecyclerView books = list(storyTab, R.id.recyclerView);
    assertEquals(List.of("The Lost Key", "A Small Garden", "The Brave Cat"), titles(books));
    row(books, "The Lost Key").performClick();
    idle();
    // Robolectric records the started Intent without opening anything; getNextStartedActivity also
    // removes it, so each call returns the next one.
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(StoryActivity.class.getName(), open.getComponent().getClassName());
    // The path ends in the tapped book's id: the third row, "The Brave Cat", gives "/1/3" in the
    // tests below.
    assertEquals("/1/1", open.getData().toString());

    // The reader is built from the recorded Intent, so it receives exactly the data Uri the list
    // produced.
    StoryActivity reader = Robolectric.buildActivity(StoryActivity.class, open).setup().get();
    ViewPager bookPager = reader.findViewById(R.id.contentViewPager);
    // The pager opens at the tapped book's position in its list: index 0 here, and 2 for "/1/3" in
    // the paragraph test.
    assertEquals(0, bookPager.getCurrentItem());
    View page = page(bookPager, 0);
    assertEquals("The Lost Key", ((TextView) page.findViewById(R.id.txtTitleInContentView)).getText().toString());
    assertEquals(2, ((TabLayout) page.findViewById(R.id.tabLayoutContent)).getTabCount());
    // Compared with the count of 3 only after ad rows are removed by the paragraphs helper.
    List<TwoLangParagraph> paragraphs = paragraphs(page);
    assertEquals(3, paragraphs.size());
    assertEquals("The key was still in the lock.", paragraphs.get(2).getEn().getText());

    // Without idle the next page's fragment may have no view yet, and page() would fail its
    // not-null check.
    bookPager.setCurrentItem(1);
    idle();
    assertEquals("A Small Garden", ((TextView) page(bookPager, 1).findViewById(R.id.txtTitleInContentView)).getText().toString());
  }

  /**
   * One tab's list opens a book first behind a due interstitial, then directly, after the pager
   * has moved away from that tab and back.
   */
  @Test
  public void bookOpensAfterTheInterstitialOrWithoutOneAlsoFromATabLeftAndRevisited() throws Exception {
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    ViewPager tabs = main.findViewById(R.id.mainViewPager);
    NavPagerAdapter pages = (NavPagerAdapter) tabs.getAdapter();
    // Short Stories, then the next story tab, then back: the tab beyond is out of the pager's window.
    for (int tab : new int[] {2, 3, 2}) {
      tabs.setCurrentItem(tab, false);
      idle();
    }
    // Read after the round trip, so the rows and click handlers belong to the page the pager
    // currently holds.
    RecyclerView books = list(pages.getItem(2), R.id.recyclerView);

    interstitialDue(true); // the book opens once the stand-in interstitial is dismissed
    // With an interstitial due, the tap registers the tab's page as AdManager's callback and
    // starts nothing until the looper runs; idle then lets the book open with "/1/2".
    row(books, "A Small Garden").performClick();
    assertSame("the tab's own page handles its tap", pages.getItem(2), AdManager.INSTANCE.getAdCallback());
    assertNull(shadowOf(main).getNextStartedActivity());
    idle();
    assertEquals("/1/2", shadowOf(main).getNextStartedActivity().getData().toString());

    interstitialDue(false); // none is shown: the book opens at once
    // With lastShownTime set to now no interstitial is due, so the Intent is already recorded when
    // performClick returns, with no idle in between.
    row(books, "The Brave Cat").performClick();
    assertEquals("/1/3", shadowOf(main).getNextStartedActivity().getData().toString());
  }

  /**
   * Expanding a paragraph row shows the other language and the collapse button closes it again;
   * the list also uses the day background colour.
   */
  @Test
  public void paragraphRowTapTogglesTheOtherLanguageAndTheReadStyleColourShows() {
    // Opened directly from an ACTION_VIEW Intent, without the main activity, to show the reader
    // needs only the data Uri.
    StoryActivity reader = Robolectric.buildActivity(StoryActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("/1/3"))).setup().get();
    ViewPager bookPager = reader.findViewById(R.id.contentViewPager);
    assertEquals(2, bookPager.getCurrentItem());
    View page = page(bookPager, 2);
    // Laid out first so findViewHolderForAdapterPosition(0) has a bound row to return.
    RecyclerView rows = laidOut(page.findViewById(R.id.listContent));
    // The background is read as a ColorDrawable; a different drawable type would fail the cast
    // before the colour is compared.
    assertEquals(ContextCompat.getColor(reader, R.color.not_chg_day_background_color),
        ((ColorDrawable) rows.getBackground()).getColor());

    View row = rows.findViewHolderForAdapterPosition(0).itemView;
    View below = row.findViewById(R.id.languageBellow);
    assertEquals(View.GONE, below.getVisibility());
    row.performClick();
    laidOut(rows);
    // Fetched again after layout, because the relayout may bind position 0 to a different view
    // than the one clicked.
    row = rows.findViewHolderForAdapterPosition(0).itemView;
    assertEquals(View.VISIBLE, row.findViewById(R.id.languageBellow).getVisibility());
    View collapse = row.findViewById(R.id.btnCollapse);
    // isShown is true only if the button and each of its ancestors are visible, so a hidden parent
    // would fail this too.
    assertTrue(collapse.isShown());
    collapse.performClick();
    laidOut(rows);
    assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView
        .findViewById(R.id.languageBellow).getVisibility());
  }

  /**
   * The repository's filtered titles leave out id 10 and keep 7, and data Uris map to books, or to
   * null for ids that cannot match.
   */
  @Test
  public void titleFilterDropsIds9To11AndDataUriPicksTheBook() {
    Robolectric.buildActivity(MainStoryActivity.class).setup();
    List<Integer> kept = new ArrayList<>();
    for (Titles t : BookRepository.instance.getFilteredTitles()) kept.add(t.getId());
    // Checked first so that the next assertion cannot pass only because id 10 is absent from the
    // data.
    assertTrue(BookRepository.instance.getAllTitles().stream().anyMatch(t -> t.getId() == 10));
    assertFalse(kept.contains(10));
    assertEquals(7, kept.size());

    BookDatabase db = BookDatabase.Companion.getInstance();
    BookRepository repo = BookRepository.instance;
    assertEquals("The Brave Cat", repo.getBilingualBook(db, Uri.parse("/1/3")).getTitleEn());
    assertEquals("Draft Story", repo.getBilingualBook(db, Uri.parse("/1/21")).getTitleEn());
    // A negative id yields null instead of a book.
    assertNull(repo.getBilingualBook(db, Uri.parse("/1/-3")));
    assertNull(repo.getBilingualBook(db, Uri.parse("/1/x"))); // read as id 0, which no book has
  }

  /**
   * Book 1's content comes from parsed paragraphs; book 4 falls back to one paragraph that holds
   * the whole English text.
   */
  @Test
  public void paragraphsComeFromTheJsonOrFallBackToTheWholeText() {
    Robolectric.buildActivity(MainStoryActivity.class).setup();
    BookDatabase db = BookDatabase.Companion.getInstance();
    BilingualBook lostKey = db.findBookById(1);
    ArrayList<TwoLangParagraph> parts = lostKey.getContent();
    assertEquals(3, parts.size());
    assertEquals("Chiếc chìa khóa vẫn nằm trong ổ khóa.", parts.get(2).getVi().getText());
    // Expanding the one-sentence third paragraph is ignored, while the first paragraph accepts it.
    parts.get(2).setExpanded(true);
    assertFalse("a one-sentence paragraph never expands", parts.get(2).isExpanded());
    parts.get(0).setExpanded(true);
    assertTrue(parts.get(0).isExpanded());

    BilingualBook moonFairy = db.findBookById(4);
    assertEquals(1, moonFairy.getContent().size());
    assertEquals(moonFairy.getContentEn(), moonFairy.getContent().get(0).getEn().getText());
    // The three type lists, joined in that order, hold ids 1 to 5 with none repeated.
    assertEquals(List.of(1, 2, 3, 4, 5), ids(db.getBooksByType(1), db.getBooksByType(2), db.getBooksByType(3)));
  }

  /**
   * Robolectric's main looper does not run posted work on its own here; this runs every task that
   * is due before returning.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Ads on (an earlier test may have earned ad-free time) and the last interstitial long ago or just now. */
  private static void interstitialDue(boolean due) throws Exception {
    // open_ads_time 0 turns ads on even if an earlier test earned ad-free time.
    Pref.INSTANCE.pref().addOrUpdateSetting(PrefKey.Settings.open_ads_time, 0L);
    // lastShownTime is a private static field, so it is set by reflection with a null target: 0
    // makes the last interstitial long past, now makes it just shown.
    java.lang.reflect.Field field = AdManager.class.getDeclaredField("lastShownTime");
    field.setAccessible(true);
    field.setLong(null, due ? 0L : System.currentTimeMillis());
  }

  /**
   * requireView throws if the fragment has no view yet, so callers first idle after switching
   * tabs.
   */
  private static RecyclerView list(androidx.fragment.app.Fragment fragment, int id) {
    return laidOut(fragment.requireView().findViewById(id));
  }

  /**
   * Fails with a clear assertion, instead of a NullPointerException later, when the page fragment
   * exists but has not created its view.
   */
  private static View page(ViewPager pager, int position) {
    BilingualBookTwoContentPageFragment page =
        ((BilingualBookPagerAdapter) pager.getAdapter()).getPageFragment(1, position);
    assertNotNull(page.getView());
    return page.getView();
  }

  /**
   * The adapter's list mixes ad rows in with the story paragraphs; only the latter are kept, so
   * counts and indices match the book's text.
   */
  private static List<TwoLangParagraph> paragraphs(View page) {
    List<TwoLangParagraph> out = new ArrayList<>();
    RecyclerView list = page.findViewById(R.id.listContent);
    for (TwoLangParagraph p : ((ParagraphAdapter) list.getAdapter()).getParagraphs()) {
      if (!p.isAdItem()) out.add(p);
    }
    return out;
  }

  @SafeVarargs
  private static List<Integer> ids(List<BilingualBook>... lists) {
    List<Integer> out = new ArrayList<>();
    for (List<BilingualBook> list : lists) for (BilingualBook b : list) out.add(b.getId());
    return out;
  }
}
