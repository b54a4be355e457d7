/*
 * Runs the video reader end to end under Robolectric: one LocalServer per class serves a
 * password-protected "collocation" zip and the lesson videos, and each test points the remote
 * config at it. openBook drives the main activity to the Ielts-category tab, waits for the
 * download to fill the list, taps the title, then builds ExoPlayerActivity from the recorded
 * Intent in separate lifecycle steps so the player made during create can be captured. The player
 * never decodes anything here; it fetches the server's file and ends in a source error, and
 * subtitle cues are passed straight to highlightCues. The repository's books and the stored
 * Collocation revision are reset before and after each test because prefs outlive a test, and the
 * reader is torn down after each one.
 */
package com.lanmeto.app.truyensongngu;

import static com.lanmeto.app.truyensongngu.TestLists.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanmeto.app.model.AppSetting;
import com.lanmeto.app.truyensongngu.activity.ExoPlayerActivity;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.IeltsType;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.lanmeto.app.truyensongngu.model.Titles;
import com.lanmeto.app.truyensongngu.model.TwoLangParagraph;
import com.lanmeto.libs.smalllib.data.Pref;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import adapter.NavPagerAdapter;
import adapter.ParagraphAdapter;
import adapter.RBilingualBookPagerAdapter;
import app.books.db.PlayerStateCache;
import app.config.BookRepository;
import app.config.FavoriteLists;
import app.config.Settings;
import localserver.LocalServer;

/**
 * J17: the video reader, from the app's start: the Collocation tab downloads the sample books from
 * the local server, a tap opens ExoPlayerActivity. Robolectric decodes no video: the player fetches
 * the server's file and reports a source error; subtitle cues are handed in by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoReaderTest {
  /**
   * Used both to pack the zip and as collocation_password in the config, so the two must stay
   * equal or the download cannot be opened.
   */
  private static final String PASSWORD = "sample-pass";
  /**
   * Started once for the class and shared by every test; stopServer shuts it down.
   */
  private static LocalServer server;
  /**
   * Kept so closeReader can take the reader through pause, stop and destroy after each test.
   */
  private ActivityController<ExoPlayerActivity> controller;
  /** The player the reader built when it opened the book, before it started. */
  private Player builtAtOpen;

  @BeforeClass
  public static void startServer() throws IOException {
    // packZip runs after start, so the zip is in place before any test configures the app to fetch
    // it.
    server = LocalServer.start();
    server.packZip("collocation", PASSWORD);
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
    // Cleared so later test classes do not read this class's config file.
    System.clearProperty("remoteconfig.file");
  }

  @Before
  public void noDataYet() {
    // An empty book list makes openBook trigger the download again instead of reusing books from
    // an earlier test.
    BookRepository.instance.setBooks(new ArrayList<>());
    Settings.IeltsSettings.INSTANCE.setRevision(IeltsType.Collocation, 0L); // the prefs outlive a test
  }

  @After
  public void closeReader() {
    // Taken through the lifecycle in order, so the reader's own pause, stop and destroy handlers
    // run; null when a test opened no reader.
    if (controller != null) controller.pause().stop().destroy(); // lets the player go
    noDataYet();
  }

  @Test
  public void aBookShowsItsTextAndPlaysItsVideoFromTheServerASwipeSwitchesBothAnUnknownBookCloses() throws Exception {
    // Set before openBook, so its effect covers the start step that follows create.
    AppSetting.Companion.getInstance().getAudio().setRUN_IN_BACKGROUND(false); // start builds the player again
    ExoPlayerActivity reader = openBook("Make a decision");
    assertEquals(List.of("You make a decision after you think about it. We made a decision to move.",
        "Do not say do a decision."), texts(paragraphs(reader, 0)));
    assertEquals(View.VISIBLE, reader.findViewById(R.id.viewFooterContainer).getVisibility());
    // Compared with the player captured right after create: start swapped in a new player and
    // released the first.
    Player first = player(reader);
    assertNotSame(builtAtOpen, first);
    assertTrue("the player built at open is let go", (boolean) ReflectionHelpers.getField(builtAtOpen, "playerReleased"));
    // The media item's Uri is the server URL of this book's video, so it was resolved from the
    // downloaded data.
    assertEquals(Uri.parse(server.url("/files/collocation/lesson.mp4")), first.getCurrentMediaItem().playbackProperties.uri);
    // The source error arrives on the player's own threads, so this polls instead of a single
    // idle.
    waitFor(() -> first.getPlayerError() != null);
    assertTrue("it read the server's bytes: no video", first.getPlayerError().getSourceException() instanceof UnrecognizedInputFormatException);
    // After the source error the player has returned to idle.
    assertEquals(Player.STATE_IDLE, first.getPlaybackState());

    ((ViewPager) reader.findViewById(R.id.contentViewPager)).setCurrentItem(1);
    // The swipe swaps the player at once and the new one is still buffering; only after idle has
    // the reader's book changed to the second one.
    assertNotSame(first, player(reader));
    assertEquals(Player.STATE_BUFFERING, player(reader).getPlaybackState());
    idle();
    assertEquals("Heavy rain", reader.getRBook().getTitleEn());
    assertEquals(Uri.parse(server.url("/files/collocation/rain.mp4")), player(reader).getCurrentMediaItem().playbackProperties.uri);
    assertEquals(List.of("We say heavy rain, not strong rain. The heavy rain lasted all night.",
        "Heavy traffic follows heavy rain."), texts(paragraphs(reader, 1)));

    // Id 99 matches no downloaded book: the reader finishes during setup and shows the default
    // error toast.
    Intent unknown = new Intent(reader, ExoPlayerActivity.class).setData(Uri.parse("/1/99"));
    ExoPlayerActivity none = Robolectric.buildActivity(ExoPlayerActivity.class, unknown).setup().get();
    assertTrue(none.isFinishing());
    assertEquals(reader.getString(R.string.default_error_msg), ShadowToast.getTextOfLatestToast());
  }

  /**
   * A cue whose text exceeds 20 characters highlights its paragraph and scrolls the list to it; a
   * shorter cue is only shown in the subtitle view.
   */
  @Test
  public void aCueOver20CharactersHighlightsAndScrollsToItsParagraphAShortOneIsOnlyShown() throws Exception {
    ExoPlayerActivity reader = openBook("Make a decision");
    RecyclerView list = paragraphs(reader, 0);
    List<TwoLangParagraph> items = ((ParagraphAdapter) list.getAdapter()).getParagraphs();
    // No decoder here yields cues: these are the ones the text renderer would hand the reader.
    reader.highlightCues(List.of(new Cue.Builder().setText("Do not say").build()), reader.getRBook(), list);
    // "Do not say" has 10 characters, so it is displayed but item 1 stays unhighlighted.
    assertEquals("Do not say", ((TextView) reader.findViewById(R.id.exo_text)).getText().toString());
    assertFalse(items.get(1).isHighlight());

    // This cue has 25 characters and matches paragraph 1 whole, so that item is highlighted and
    // item 0 is not.
    reader.highlightCues(List.of(new Cue.Builder().setText("Do not say do a decision.").build()), reader.getRBook(), list);
    assertEquals("Do not say do a decision.", ((TextView) reader.findViewById(R.id.exo_text)).getText().toString());
    assertTrue(items.get(1).isHighlight());
    assertFalse(items.get(0).isHighlight());
    // A list whose adapter holds no paragraphs must be accepted without an exception.
    RecyclerView empty = new RecyclerView(reader);
    empty.setAdapter(new ParagraphAdapter(null, new ArrayList<>(), true, false));
    reader.highlightCues(List.of(new Cue.Builder().setText("Do not say do a decision.").build()), reader.getRBook(), empty);
    // Read from the first list's layout manager: its pending smooth scroll still targets row 1,
    // the highlighted paragraph.
    RecyclerView.SmoothScroller scroll = ReflectionHelpers.getField(list.getLayoutManager(), "mSmoothScroller");
    assertEquals(1, scroll.getTargetPosition());
  }

  /**
   * Pausing writes the position and book Uri to player_state.json; after in-memory state is
   * cleared, reopening the book seeks back to it.
   */
  @Test
  public void thePositionIsSavedOnPauseAndRestoredAfterARestart() throws Exception {
    ExoPlayerActivity reader = openBook("Make a decision");
    // Window 0, 4000 ms into the item.
    player(reader).seekTo(0, 4000);
    controller.pause();
    // The state file lives in the app's "data" directory and is written by the pause alone, before
    // stop and destroy.
    String saved = new String(Files.readAllBytes(new File(reader.getDir("data", 0), "player_state.json").toPath()));
    assertTrue(saved, saved.contains("\"position\":4000") && saved.contains("\"uri\":\"/1/1\""));
    controller.stop().destroy();

    // A restart: nothing in memory, the books and the states are read again.
    ReflectionHelpers.setStaticField(PlayerStateCache.class, "playerStates", new HashMap<>());
    // Clearing the static state cache and the books means the 4000 below can come only from the
    // file.
    BookRepository.instance.setBooks(new ArrayList<>());
    ExoPlayerActivity again = openBook("Make a decision");
    assertEquals(4000, player(again).getCurrentPosition());
  }

  /**
   * The font size buttons and the bookmark button also work in the video reader.
   */
  @Test
  public void theFontAndBookmarkButtonsWorkHereToo() throws Exception {
    ExoPlayerActivity reader = openBook("Heavy rain");
    // Read before the click, so the expected size is one sp above the stored value, converted to
    // pixels with the device's display metrics.
    float size = Pref.Settings.INSTANCE.getFontSize();
    reader.findViewById(R.id.btnIncreaseFontSize).performClick();
    idle();
    TextView text = paragraphs(reader, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtText);
    assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size + 1, reader.getResources().getDisplayMetrics()), text.getTextSize(), 0.01f);
    // Set back so the stored font size, which outlives the test, is as it was.
    reader.findViewById(R.id.btnDecreaseFontSize).performClick();

    RBilingualBook book = reader.getRBook();
    // The bookmark button toggles: the first click adds the book to the favourites, the second
    // removes it.
    reader.findViewById(R.id.btnBookmark).performClick();
    assertTrue(FavoriteLists.INSTANCE.containsBook(book));
    reader.findViewById(R.id.btnBookmark).performClick();
    assertFalse(FavoriteLists.INSTANCE.containsBook(book));
  }

  /** Start → the data download → the Collocation tab → tap the book → the reader the list started. */
  private ExoPlayerActivity openBook(String title) throws Exception {
    // Written before the main activity is built, so a fresh file is in place when the config is
    // read.
    configure();
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    // Pager pages sit one after the filtered titles, so the first Ielts-category title at index
    // tab is page tab + 1; with no such title the loop runs past the list and throws.
    List<Titles> titles = BookRepository.instance.getFilteredTitles();
    int tab = 0;
    while (titles.get(tab).getCategory() != Category.Ielts.getValue()) tab++;
    ViewPager pager = main.findViewById(R.id.mainViewPager);
    pager.setCurrentItem(tab + 1, false);
    idle();
    RecyclerView list = ((NavPagerAdapter) pager.getAdapter()).getItem(tab + 1).requireView().findViewById(R.id.recyclerView);
    // A list adapter is set only after the download and unpacking finish on background threads.
    waitFor(() -> list.getAdapter() != null);
    laidOut(list);
    // Every row with the title is clicked, with no stop after the first match.
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.txtTitleEn);
      if (text != null && title.contentEquals(text.getText())) list.getChildAt(i).performClick();
    }
    idle();
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(ExoPlayerActivity.class.getName(), open.getComponent().getClassName());
    // Only create runs here, so the player built at open is captured before start can replace it.
    controller = Robolectric.buildActivity(ExoPlayerActivity.class, open).create();
    builtAtOpen = player(controller.get());
    // postCreate and visible complete the launch that setup() would do in one call.
    controller.start().postCreate(null).resume().visible();
    idle();
    return controller.get();
  }

  /** Points the remote config at the local server's data zip (a fresh file, so the stand-in reads it). */
  private static void configure() throws IOException {
    Properties p = new Properties();
    // The mirror deliberately points at a file the server does not have.
    p.setProperty("collocation_link", server.url("/files/collocation.zip"));
    p.setProperty("collocation_mirror", server.url("/files/missing.zip"));
    p.setProperty("collocation_password", PASSWORD);
    // Given as a string, since Properties values are strings.
    p.setProperty("collocation_revision", "1");
    TestRemoteConfig.use(p);
  }

  /**
   * The player is read from the view each time, since the reader swaps players on start and on
   * swipe.
   */
  private static Player player(ExoPlayerActivity reader) {
    return ((PlayerView) reader.findViewById(R.id.player_view)).getPlayer();
  }

  /**
   * Laid out so the paragraph rows exist before their texts or view holders are read.
   */
  private static RecyclerView paragraphs(ExoPlayerActivity reader, int page) {
    ViewPager pager = reader.findViewById(R.id.contentViewPager);
    return laidOut(((RBilingualBookPagerAdapter) pager.getAdapter()).getPageFragment(page).requireView().findViewById(R.id.listContent));
  }

  /**
   * Rows without a txtText view are skipped, so the result holds the paragraph texts in screen
   * order.
   */
  private static List<String> texts(RecyclerView list) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.txtText);
      if (text != null) out.add(text.getText().toString());
    }
    return out;
  }

  /** Ion and the player work on their own threads; the player's clock moves with the looper's. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
