/*
 * Drives the Collocation data download end to end against a local HTTP server that serves a zip
 * packed with a shared password. Each test writes a remote config naming a link, a mirror, that
 * password and a published revision, and then starts the main activity. It then checks either the
 * Collocation tab's list or the settings page's update button, progress bar, version text and
 * toast. The book repository and the stored revision are reset around every test because both live
 * in static instances. Downloads finish off the main thread and report through the main looper, so
 * waits poll and idle it.
 */
package com.lanmeto.app.truyensongngu;

import static com.lanmeto.app.truyensongngu.TestLists.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lanmeto.app.truyensongngu.activity.ExoPlayerActivity;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.IeltsType;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;
import com.lanmeto.app.truyensongngu.model.Titles;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import adapter.NavPagerAdapter;
import app.config.BookRepository;
import app.config.Settings;
import localserver.LocalServer;

/** J15, J16, J18: the Collocation data zip from the local server, the Collocation tab, the settings update button. */
@RunWith(RobolectricTestRunner.class)
public class CollocationDownloadTest {
  /**
   * The same value packs the served zip and goes into the config, so the app can open what it
   * downloads.
   */
  private static final String PASSWORD = "sample-pass";
  private static LocalServer server;

  @BeforeClass
  public static void startServer() throws IOException {
    server = LocalServer.start();
    // The zip is packed once for the whole class, and every test's link or mirror points at it or
    // at a file that is not it.
    server.packZip("collocation", PASSWORD);
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
    // Clears the config file property so that later test classes do not read this class's config.
    System.clearProperty("remoteconfig.file");
  }

  /**
   * Runs both before and after each test, so no books or recorded revision carry over between
   * tests.
   */
  @Before
  @After
  public void noDataYet() {
    BookRepository.instance.setBooks(new ArrayList<>());
    Settings.IeltsSettings.INSTANCE.setRevision(IeltsType.Collocation, 0L); // the prefs outlive a test
  }

  @Test
  public void tabDownloadsAtStartFromTheMirrorWhenTheLinkIsDeadListsTheBooksAndATapOpensTheVideoReader() throws Exception {
    // The link fails and the mirror has the zip, and revision 1 is above the stored 0. The app
    // therefore downloads at start and has to fall back to the mirror.
    configure("/files/missing.zip", "/files/collocation.zip", 1);
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    RecyclerView list = collocationList(main);
    // The list gets an adapter once the downloaded books are loaded, so polling on it waits out
    // the background download.
    waitFor(() -> list.getAdapter() != null);
    assertEquals(List.of("Make a decision", "Heavy rain", "Take a break"), titles(list));

    RBilingualBook first = BookRepository.instance.getBookAt(0);
    assertEquals(2, first.getContent().size());
    assertEquals("Đừng nói do a decision.", first.getContent().get(1).getVi().getText());
    // The expected URI is built from the same server URL, so the check holds for whatever port the
    // server picked.
    assertEquals(server.url("/files/collocation/lesson.mp4"), first.getVideoURI(null).toString());

    row(list, "Heavy rain").performClick(); // the host shows an interstitial if one is due, then calls back
    idle();
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(ExoPlayerActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("/1/2", open.getData().toString());
  }

  @Test
  public void updateButtonDownloadsWithProgressShowsDoneAndTheNewVersionThenTheTabListsTheBooks() throws Exception {
    // A published revision of 0 equals the stored 0, so nothing downloads at start and settings
    // begins at version 0.
    configure("/files/collocation.zip", "/files/missing.zip", 0); // nothing published: no download at start
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    // Raising the revision only after start leaves the update button as the only way to fetch it.
    configure("/files/collocation.zip", "/files/missing.zip", 1);
    View settings = settingsPage(main);
    View button = settings.findViewById(R.id.btnUpdateCollocation);
    NumberProgressBar progress = settings.findViewById(R.id.progressCollocation);
    assertTrue(button.isEnabled());
    assertEquals("Collocation data, version 0", text(settings, R.id.txtCollocationVersion));
    assertNull("no toast on opening", ShadowToast.getTextOfLatestToast());

    button.performClick();
    // The bar is checked straight after the click, before any callback has run, so the click
    // itself shows it.
    assertEquals(View.VISIBLE, progress.getVisibility());
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("The data is up to date.", ShadowToast.getTextOfLatestToast());
    assertEquals(100, progress.getProgress());
    assertEquals("Collocation data, version 1", text(settings, R.id.txtCollocationVersion));
    // Once the stored revision matches the published one, the button is disabled.
    assertFalse(button.isEnabled());

    assertEquals(List.of("Make a decision", "Heavy rain", "Take a break"), titles(collocationList(main)));
    ShadowToast.reset();
    settingsPage(main);
    // At the published revision, reopening settings raises no toast.
    assertNull("no toast on opening when up to date", ShadowToast.getTextOfLatestToast());

    // Revision 2, but neither link gives our zip: the data on disk stays revision 1.
    configure("/files/missing.zip", "/files/README.txt", 2);
    settingsPage(main).findViewById(R.id.btnUpdateCollocation).performClick();
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    // Neither the dead link nor the text file at the mirror gives the zip, so the version shown
    // stays at 1.
    assertEquals("The data update failed.", ShadowToast.getTextOfLatestToast());
    assertEquals("Collocation data, version 1", text(settingsPage(main), R.id.txtCollocationVersion));
  }

  @Test
  public void bothLinksDeadOrNotOurZipShowTheFailedToastAndRecordNoRevision() throws Exception {
    configure("/files/missing.zip", "/files/README.txt", 0);
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    configure("/files/missing.zip", "/files/README.txt", 1);
    View settings = settingsPage(main);
    View button = settings.findViewById(R.id.btnUpdateCollocation);
    button.performClick();
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals("The data update failed.", ShadowToast.getTextOfLatestToast());
    // A failed update leaves the button enabled and records no revision, so the user can try
    // again.
    assertTrue("the update is still offered", button.isEnabled());
    assertEquals("Collocation data, version 0", text(settings, R.id.txtCollocationVersion));
    assertTrue(BookRepository.instance.getBooks().isEmpty());
  }

  /** Points the remote config at the local server (a fresh file, so the stand-in reads it). */
  private static void configure(String link, String mirror, long revision) throws IOException {
    Properties p = new Properties();
    p.setProperty("collocation_link", server.url(link));
    p.setProperty("collocation_mirror", server.url(mirror));
    p.setProperty("collocation_password", PASSWORD);
    p.setProperty("collocation_revision", String.valueOf(revision));
    // Each call replaces the whole config, which is why mid-test changes of revision repeat the
    // link and mirror too.
    TestRemoteConfig.use(p);
  }

  /** Ion works on its own threads and calls back through the main looper. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Up to 500 rounds of a 20 ms sleep, about ten seconds plus idle time, before the assertion
    // fails with "timed out".
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      idle();
      Thread.sleep(20);
    }
    assertTrue("timed out", done.getAsBoolean());
  }

  private static RecyclerView collocationList(MainStoryActivity main) {
    List<Titles> titles = BookRepository.instance.getFilteredTitles();
    int tab = 0;
    while (titles.get(tab).getCategory() != Category.Ielts.getValue()) tab++;
    // The page index is one past the title index because page 0 is the collection tab.
    return laidOut(pageView(main, tab + 1).findViewById(R.id.recyclerView));
  }

  private static View settingsPage(MainStoryActivity main) {
    ViewPager pager = main.findViewById(R.id.mainViewPager);
    // Settings is the pager's last page.
    return pageView(main, pager.getAdapter().getCount() - 1);
  }

  private static View pageView(MainStoryActivity main, int index) {
    ViewPager pager = main.findViewById(R.id.mainViewPager);
    // Selecting the page without animation and then idling lets the pager create the fragment's
    // view, which requireView needs or it throws.
    pager.setCurrentItem(index, false);
    idle();
    // Reads the view from the adapter's fragment rather than from the pager's children, whose
    // order need not match page order.
    return ((NavPagerAdapter) pager.getAdapter()).getItem(index).requireView();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }
}
