/*
 * Tests the word card that opens when a word in the story reader is tapped. A local HTTP server
 * answers the dictionary and translate requests, and configure writes a config whose URL formats
 * point at it, with the dictionary API version in both the path and its own key. openReader goes
 * from the main activity's first type-1 Story tab to the reader, and tap finds the clickable span
 * covering a word and clicks it. waitFor polls the main looper while requests complete off the
 * main thread. The tests cover the card's word, pronunciation, translation, meanings, speech,
 * offline toast, notice hiding and feedback dialog.
 */
package com.lanmeto.app.truyensongngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.activity.StoryActivity;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.Titles;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import adapter.NavPagerAdapter;
import app.config.BookRepository;
import app.share.TtsHelper;
import dialogs.ContactDialog;
import dialogs.FlashCardDialog;
import localserver.LocalServer;

/** J10: a word tapped in the reader opens its card, filled from the local server. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardTest {
  /**
   * Started once for the class and shared by all of its tests.
   */
  private static LocalServer server;

  @BeforeClass
  public static void startServer() throws IOException {
    server = LocalServer.start();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
    // Clears the config file property so later test classes do not read this class's config.
    System.clearProperty("remoteconfig.file");
  }

  /** Points the remote config at the given origin (a fresh file, so the stand-in reads it). */
  private static void configure(String origin, int apiVersion) throws IOException {
    Properties p = new Properties();
    // The %s placeholders are filled when a request is made, so the origin and version alone
    // decide which server route answers.
    p.setProperty("dictionary_url_format", origin + "/dictionary/v" + apiVersion + "/%s");
    p.setProperty("dictionary_api_version", String.valueOf(apiVersion));
    p.setProperty("translate_url_format", origin + "/translate?tl=%s&q=%s");
    TestRemoteConfig.use(p);
  }

  /** From the app's start: the Stories tab, its first book, the reader. */
  private static StoryActivity openReader() {
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    ViewPager pager = main.findViewById(R.id.mainViewPager);
    List<Titles> titles = BookRepository.instance.getFilteredTitles();
    int tab = 0;
    while (titles.get(tab).getCategory() != Category.Story.getValue() || titles.get(tab).getType() != 1) tab++;
    // The page is one past the title index because page 0 is the collection tab.
    pager.setCurrentItem(tab + 1, false);
    idle();
    // getView returns null until the fragment has a view, so the looper is idled beforehand.
    View page = ((NavPagerAdapter) pager.getAdapter()).getItem(tab + 1).getView();
    RecyclerView list = page.findViewById(R.id.recyclerView);
    // Needs the list laid out, and the first row opens the first book.
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    idle();
    Intent intent = shadowOf(main).getNextStartedActivity();
    // Robolectric records the started intent without launching it, so the reader is built from
    // that intent here.
    StoryActivity reader = Robolectric.buildActivity(StoryActivity.class, intent).setup().get();
    idle();
    return reader;
  }

  /** Taps the word in the reader's text, as LinkMovementMethod does, and returns the card. */
  private static FlashCardDialog tap(Activity reader, String word) {
    // A one-element array lets the recursive search return the view that holds the span along with
    // the span itself.
    View[] found = new View[1];
    ClickableSpan span = findSpan(reader.getWindow().getDecorView(), word, found);
    assertNotNull("word " + word + " in the reader", span);
    // Calls the span directly with its text view, as a click through the movement method would.
    span.onClick(found[0]);
    idle();
    // The cast throws ClassCastException if the tap opened some other dialog.
    return (FlashCardDialog) ShadowDialog.getLatestDialog();
  }

  private static ClickableSpan findSpan(View view, String word, View[] found) {
    // Only shown text views with spanned text are searched, so copies of the word in hidden views
    // are skipped.
    if (view instanceof TextView && view.isShown() && ((TextView) view).getText() instanceof Spanned) {
      Spanned text = (Spanned) ((TextView) view).getText();
      for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class)) {
        // The match is on the exact spanned text, so "morning." must include its period even
        // though the card shows "morning".
        if (text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString().equals(word)) {
          found[0] = view;
          return s;
        }
      }
    }
    // The search is depth-first, and the first match in child order wins.
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ClickableSpan s = findSpan(((ViewGroup) view).getChildAt(i), word, found);
        if (s != null) return s;
      }
    }
    return null;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The requests answer on OkHttp threads and post to the main looper: idle it until done. */
  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    // Gives up after five seconds without asserting, so each caller asserts on the result itself.
    long end = System.currentTimeMillis() + 5000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      idle();
      Thread.sleep(20);
    }
    // A final idle runs callbacks posted after the last check.
    idle();
  }

  private static String text(Dialog d, int id) {
    return ((TextView) d.findViewById(id)).getText().toString();
  }

  @Test
  public void wordCardFillsFromDictionaryV1AndV2AndSpeaks() throws Exception {
    configure(server.url(""), 1);
    StoryActivity reader = openReader();

    FlashCardDialog card = tap(reader, "key");
    // Waits for both the translation and the pronunciation, since they fill in separately.
    waitFor(() -> text(card, R.id.translatedText).length() > 0 && text(card, R.id.pronounceButton).contains("/"));
    assertEquals("key", text(card, R.id.wordText));
    // The pronunciation is shown between slashes, preceded by two spaces.
    assertEquals("  / kiː /", text(card, R.id.pronounceButton));
    assertEquals("chìa khóa", text(card, R.id.translatedText));
    assertEquals(3, ((RecyclerView) card.findViewById(R.id.meanList)).getAdapter().getItemCount());

    card.findViewById(R.id.pronounceButton).performClick();
    // The button speaks the word through the shared TTS instance for this activity.
    assertEquals("key", shadowOf(TtsHelper.INSTANCE.getTts(reader)).getLastSpokenText());
    card.dismiss();

    // Switching to version 2 changes both the path and the version key, so the next lookup goes to
    // the v2 route.
    configure(server.url(""), 2);
    FlashCardDialog card2 = tap(reader, "morning.");
    waitFor(() -> text(card2, R.id.translatedText).length() > 0 && text(card2, R.id.pronounceButton).contains("/"));
    assertEquals("morning", text(card2, R.id.wordText));
    assertEquals("  / ˈmɔːnɪŋ /", text(card2, R.id.pronounceButton));
    assertEquals("buổi sáng", text(card2, R.id.translatedText));
    assertEquals(1, ((RecyclerView) card2.findViewById(R.id.meanList)).getAdapter().getItemCount());
  }

  @Test
  public void unknownWordShowsNoEntryAndNoServerShowsNoInternet() throws Exception {
    configure(server.url(""), 1);
    StoryActivity reader = openReader();

    FlashCardDialog card = tap(reader, "searched");
    waitFor(() -> text(card, R.id.wordText).length() > 0);
    // Nothing marks the end of a lookup that finds no entry, so a fixed pause and an idle let late
    // callbacks land before the checks.
    Thread.sleep(200);
    idle();
    assertEquals("searched", text(card, R.id.wordText));
    assertEquals(reader.getString(R.string.button_speak), text(card, R.id.pronounceButton));
    // When there is no entry, the meaning list gets no adapter and the button keeps its default
    // label.
    assertNull(((RecyclerView) card.findViewById(R.id.meanList)).getAdapter());
    card.dismiss();

    int closedPort;
    // Binding to port 0 and then closing the socket leaves a port with nothing listening, so
    // requests fail to connect.
    try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
      closedPort = s.getLocalPort();
    }
    configure("http://127.0.0.1:" + closedPort, 1);
    FlashCardDialog offline = tap(reader, "key");
    waitFor(() -> "No internet".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("No internet", ShadowToast.getTextOfLatestToast());
    // Offline, the card's word field stays empty.
    assertEquals("", text(offline, R.id.wordText));
  }

  @Test
  public void noticeHidesForGoodAndFeedbackSendsEmail() throws Exception {
    configure(server.url(""), 1);
    StoryActivity reader = openReader();

    FlashCardDialog card = tap(reader, "key");
    assertEquals(View.VISIBLE, card.findViewById(R.id.noticeLayout).getVisibility());
    ((CheckBox) card.findViewById(R.id.hideNoticeCheckBox)).setChecked(true);
    card.dismiss();
    // A card for another word shows the notice gone, so the choice outlives the dialog.
    assertEquals(View.GONE, tap(reader, "garden.").findViewById(R.id.noticeLayout).getVisibility());

    // The latest dialog is still that second card.
    ShadowDialog.getLatestDialog().findViewById(R.id.feedbackText).performClick();
    idle();
    ContactDialog contact = (ContactDialog) ShadowDialog.getLatestDialog();
    Button save = contact.findViewById(R.id.saveButton);
    // Save is enabled only for non-blank text, so whitespace alone keeps it disabled.
    assertFalse("empty contact keeps Save disabled", save.isEnabled());
    ((EditText) contact.findViewById(R.id.contact)).setText("   ");
    assertFalse(save.isEnabled());
    ((EditText) contact.findViewById(R.id.contact)).setText("garden means a yard too");
    assertTrue(save.isEnabled());
    save.performClick();
    Intent mail = shadowOf(reader).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("garden means a yard too", mail.getStringExtra(Intent.EXTRA_TEXT));
    // With no subject entered, the mail gets the default subject string.
    assertEquals(reader.getString(R.string.dialog_flash_card_feedback_subject_def), mail.getStringExtra(Intent.EXTRA_SUBJECT));

    contact.findViewById(R.id.shareButton).performClick();
    Intent messenger = shadowOf(reader).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, messenger.getAction());
    // The share button opens a web link with ACTION_VIEW.
    assertTrue(messenger.getDataString().startsWith("https://m.me/"));
  }
}
