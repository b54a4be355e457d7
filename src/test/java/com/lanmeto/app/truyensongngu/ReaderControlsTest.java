/*
 * Robolectric tests that drive StoryActivity the way a user reaches it: openReader starts
 * MainStoryActivity, moves to the first Story tab, taps the first book and builds the reader from
 * the intent that tap started. The helpers engine, currentBook, currentPage and paragraphs find
 * the shared TtsHelper engine, the book and page fragment at the reader pager's current item, and
 * a laid-out paragraph list. openReader sets the controller and storyType fields, so every helper
 * that reads storyType must run after it. The TtsHelper engine, the AppSetting audio flags and the
 * Billing purchase flag are static, so they outlive a test; @Before and @After put them back.
 */
package com.lanmeto.app.truyensongngu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.lanmeto.app.model.AppSetting;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.app.truyensongngu.activity.SettingsActivity;
import com.lanmeto.app.truyensongngu.activity.StoryActivity;
import com.lanmeto.app.truyensongngu.fragment.SettingPageFragment;
import com.lanmeto.app.truyensongngu.fragment.ShortStoryPageFragment;
import com.lanmeto.app.truyensongngu.model.BilingualBook;
import com.lanmeto.app.truyensongngu.model.Category;
import com.lanmeto.app.truyensongngu.model.Titles;
import com.lanmeto.app.truyensongngu.model.TwoLangParagraph;
import com.lanmeto.libs.smalllib.data.Pref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Locale;

import adapter.BilingualBookPagerAdapter;
import app.books.db.BookDatabase;
import com.google.android.material.tabs.TabLayout;
import app.config.FavoriteLists;
import app.share.TtsHelper;
import billing.Billing;

/** Reader controls of StoryActivity, reached from the app's start (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class ReaderControlsTest {
  /**
   * The latest reader built by openReader. Tests that imitate a restart destroy it with
   * pause().stop().destroy() and then call openReader again, which overwrites it.
   */
  private ActivityController<StoryActivity> controller;
  /**
   * Type of the first Story-category title. openReader sets it, and the fragment lookup,
   * currentBook and currentPage key on it.
   */
  private int storyType;

  @Before
  public void replayOff() {
    TtsHelper.INSTANCE.shutdown(); // an engine left by an earlier test class
    // Auto-replay is on by default; with the shadow engine reporting every utterance done, it
    // would replay forever whenever the looper idles.
    AppSetting.Companion.getInstance().getAudio().setAUTO_REPLAY(false);
  }

  @After
  public void tearDown() {
    TtsHelper.INSTANCE.shutdown();
    // The purchase flag is static; rewardAndRemoveAdsOfferedUntilPremium sets it to true, and
    // without this reset every later test would open an ad-free reader.
    Billing.setPurchasedForTest(Billing.REMOVE_ADS, false);
  }

  /** Start → the first story tab → tap the first book → the reader the list started. */
  private StoryActivity openReader() {
    MainStoryActivity main = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    List<Titles> titles = app.config.BookRepository.instance.getFilteredTitles();
    // The loop assumes at least one Story title exists; with none, titles.get throws
    // IndexOutOfBoundsException.
    int tab = 0;
    while (titles.get(tab).getCategory() != Category.Story.getValue()) tab++;
    storyType = titles.get(tab).getType();
    ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(tab + 1);
    // Idling lets the pager create and attach the fragment for the new page before the fragment
    // manager is searched.
    shadowOf(getMainLooper()).idle();
    RecyclerView list = null;
    // If several fragments match, the last one found wins. If none matches, list stays null and
    // the click below throws a NullPointerException.
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof ShortStoryPageFragment && ((ShortStoryPageFragment) f).getStoryType() == storyType) {
        list = f.requireView().findViewById(R.id.recyclerView);
      }
    }
    // The first row must already be bound and laid out for findViewHolderForAdapterPosition to
    // return a holder rather than null.
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    shadowOf(getMainLooper()).idle();
    // Robolectric only records the intent the tap started and does not launch it, so the reader is
    // built from that intent by hand below.
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(StoryActivity.class.getName(), intent.getComponent().getClassName());
    controller = Robolectric.buildActivity(StoryActivity.class, intent).setup();
    shadowOf(getMainLooper()).idle();
    return controller.get();
  }

  /** The shared engine, reported started. */
  private ShadowTextToSpeech engine(StoryActivity reader) {
    // getTts hands back the one shared engine, creating it on first use for this context.
    TextToSpeech tts = TtsHelper.INSTANCE.getTts(reader);
    // The shadow engine never calls its init listener by itself, so the test reports SUCCESS, but
    // only while the helper is not yet ready. This keeps init from running twice when a test calls
    // engine again.
    if (!TtsHelper.INSTANCE.isReady()) shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    return shadowOf(tts);
  }

  private BilingualBook currentBook(StoryActivity reader) {
    int pos = ((ViewPager) reader.findViewById(R.id.contentViewPager)).getCurrentItem();
    // Assumes the reader pager's positions follow the order of getBooksByType(storyType).
    return BookDatabase.Companion.getInstanceFor(reader).getBooksByType(storyType).get(pos);
  }

  private Fragment currentPage(StoryActivity reader) {
    ViewPager pager = reader.findViewById(R.id.contentViewPager);
    return ((BilingualBookPagerAdapter) pager.getAdapter()).getPageFragment(storyType, pager.getCurrentItem());
  }

  private RecyclerView paragraphs(StoryActivity reader) {
    RecyclerView list = currentPage(reader).requireView().findViewById(R.id.listContent);
    // Measuring with specs of 0 (unspecified) and then laying out at 1080 by 4000 px makes the
    // list bind its first rows. Without it, findViewHolderForAdapterPosition(0) would return null.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 4000);
    return list;
  }

  @Test
  public void speakQueuesWholeBookStopHidesStopAndReplayStartsAfterLastParagraph() {
    StoryActivity reader = openReader();
    ShadowTextToSpeech tts = engine(reader);
    List<TwoLangParagraph> content = currentBook(reader).getContent();
    int n = content.size();
    // At least three paragraphs are needed so the first and last texts differ and the pass counts
    // below are meaningful.
    assertTrue(n > 2);
    View speak = reader.findViewById(R.id.btnPlayPanel);
    View stop = reader.findViewById(R.id.btnHidePlayPanel);

    // One Speak click queues the whole book in English: n utterances, the first paragraph at index
    // 0 and the last at n - 1.
    speak.performClick();
    assertEquals(n, tts.getSpokenTextList().size());
    assertEquals(content.get(0).getEn().getText(), tts.getSpokenTextList().get(0));
    assertEquals(content.get(n - 1).getEn().getText(), tts.getLastSpokenText());
    assertEquals(View.VISIBLE, stop.getVisibility());
    stop.performClick();
    assertEquals(View.GONE, stop.getVisibility());
    // With AUTO_REPLAY still off, idling drains whatever the first Speak and the Stop left posted,
    // before replay is tested.
    shadowOf(getMainLooper()).idle();

    // The engine reports each paragraph started, then done; only the last one, "END_OF_BOOK",
    // queues the book again from its start, so the first pass has nothing left pending then.
    AppSetting.Companion.getInstance().getAudio().setAUTO_REPLAY(true);
    // The first Speak already left n texts. This second Speak adds n more (indices n to 2n - 1),
    // and the replay queues the next n. The loop runs one task at a time until 3n texts exist,
    // capped at 4n tasks so a broken replay cannot spin forever. For example, with n = 5 it stops
    // at 15 texts, and index 10 must be paragraph 0 again.
    speak.performClick();
    int firstPass = 0;
    for (; firstPass < 4 * n && tts.getSpokenTextList().size() < 3 * n; firstPass++) shadowOf(getMainLooper()).runOneTask();
    AppSetting.Companion.getInstance().getAudio().setAUTO_REPLAY(false);
    assertEquals(content.get(0).getEn().getText(), tts.getSpokenTextList().get(2 * n));
    int secondPass = 0;
    // Replay is now off, so running tasks until the looper is idle counts only the tasks of the
    // replayed pass, capped at 8n.
    for (; secondPass < 8 * n && !shadowOf(getMainLooper()).isIdle(); secondPass++) shadowOf(getMainLooper()).runOneTask();
    // Each paragraph costs at least a start task and a done task, so a real pass needs 2n or more
    // tasks.
    assertTrue(firstPass >= 2 * n);
    assertEquals("nothing of the first pass was left when it replayed", firstPass, secondPass);

    // The Vietnamese tab: Speak reads its paragraphs in vi_VN; back on English, the English ones.
    TabLayout tabs = currentPage(reader).requireView().findViewById(R.id.tabLayoutContent);
    // Selecting tab 1 makes Speak read the Vietnamese texts with locale vi_VN; tab 0 brings back
    // English with Locale.UK.
    tabs.getTabAt(1).select();
    speak.performClick();
    assertEquals(content.get(n - 1).getVi().getText(), tts.getLastSpokenText());
    assertEquals(new Locale("vi", "VN"), tts.getCurrentLanguage());
    tabs.getTabAt(0).select();
    speak.performClick();
    assertEquals(content.get(n - 1).getEn().getText(), tts.getLastSpokenText());
    assertEquals(Locale.UK, tts.getCurrentLanguage());
    // With replay off, idling plays out the last queued pass to the end of the book.
    shadowOf(getMainLooper()).idle();

    // Read to the end without replay: the stop button goes by itself, and Back leaves at once.
    AppSetting.Companion.getInstance().getAudio().setRUN_IN_BACKGROUND(true);
    // Speech has already ended, so even with RUN_IN_BACKGROUND on, Back finishes at once. The last
    // test shows that Back asks first while speech is still running.
    assertEquals(View.GONE, stop.getVisibility());
    reader.onBackPressed();
    assertTrue(reader.isFinishing());
  }

  @Test
  public void paragraphSpeakButtonsSpeakOneParagraph() {
    StoryActivity reader = openReader();
    ShadowTextToSpeech tts = engine(reader);
    RecyclerView list = paragraphs(reader);
    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
    // btnSpeakAbove reads the row's txtText and btnSpeakBellow reads txtText2. Each one speaks a
    // single utterance, so the list holds exactly 2 rather than a whole book.
    row.itemView.findViewById(R.id.btnSpeakAbove).performClick();
    assertEquals(((TextView) row.itemView.findViewById(R.id.txtText)).getText().toString(), tts.getLastSpokenText());
    row.itemView.findViewById(R.id.btnSpeakBellow).performClick();
    assertEquals(((TextView) row.itemView.findViewById(R.id.txtText2)).getText().toString(), tts.getLastSpokenText());
    assertEquals(2, tts.getSpokenTextList().size());
  }

  @Test
  public void fontButtonsResizeParagraphsWithinBoundsAndSurviveRestart() {
    StoryActivity reader = openReader();
    // The saved size is read first because it may have been changed by an earlier run.
    float before = Pref.Settings.INSTANCE.getFontSize();
    reader.findViewById(R.id.btnIncreaseFontSize).performClick();
    shadowOf(getMainLooper()).idle();
    TextView text = paragraphs(reader).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtText);
    assertEquals(before + 1, Pref.Settings.INSTANCE.getFontSize(), 0f);
    // The TextView reports its size in px, so the expected value is the sp size converted with the
    // reader's display metrics, to within 0.01.
    assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, before + 1, reader.getResources().getDisplayMetrics()), text.getTextSize(), 0.01f);
    // 20 presses up and then 20 down are more than the 10 steps between the clamps, so the size
    // ends at 25 and then 15 from any starting value.
    for (int i = 0; i < 20; i++) reader.findViewById(R.id.btnIncreaseFontSize).performClick();
    assertEquals(25f, Pref.Settings.INSTANCE.getFontSize(), 0f);
    for (int i = 0; i < 20; i++) reader.findViewById(R.id.btnDecreaseFontSize).performClick();
    assertEquals(15f, Pref.Settings.INSTANCE.getFontSize(), 0f);
    // One more press leaves 16, which the restarted reader must show below.
    reader.findViewById(R.id.btnIncreaseFontSize).performClick();

    // The old reader is destroyed before openReader builds a new one and replaces controller.
    controller.pause().stop().destroy();
    StoryActivity again = openReader();
    TextView text2 = paragraphs(again).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtText);
    assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, again.getResources().getDisplayMetrics()), text2.getTextSize(), 0.01f);
  }

  @Test
  public void voiceSettingsSpeakResetSaveApplyToEngineAndCancelKeeps() {
    StoryActivity reader = openReader();
    // The reader's engine is taken before the dialog opens, because the dialog builds its own
    // engine and getLastTextToSpeechInstance would then return that one.
    TextToSpeech readerTts = TtsHelper.INSTANCE.getTts(reader);
    engine(reader);
    reader.findViewById(R.id.btnSpeechSettings).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // The dialog's own engine is the last one constructed; it is reported started by hand, as in
    // engine().
    TextToSpeech sample = ShadowTextToSpeech.getLastTextToSpeechInstance();
    shadowOf(sample).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    ((EditText) dialog.findViewById(R.id.exampleText)).setText("A sample");
    dialog.findViewById(R.id.speak).performClick();
    assertEquals("A sample", shadowOf(sample).getLastSpokenText());
    SeekBar pitch = dialog.findViewById(R.id.pitch);
    pitch.setProgress(3);
    // Reset moves the pitch bar back to DEF_PITCH; the 3 set just before shows that it changed.
    dialog.findViewById(R.id.reset).performClick();
    assertEquals(Pref.Settings.INSTANCE.getDEF_PITCH(), pitch.getProgress());

    pitch.setProgress(15);
    ((SeekBar) dialog.findViewById(R.id.speech)).setProgress(12);
    // Save stores the bars' progress as it is (15 and 12) in prefs.
    dialog.findViewById(R.id.save).performClick();
    shadowOf(getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertTrue("the dialog's engine goes with it", shadowOf(sample).isShutdown());
    assertEquals(15, Pref.Settings.INSTANCE.getPitch());
    assertEquals(12, Pref.Settings.INSTANCE.getSpeechRate());
    // The reader engine's private mParams Bundle is read by reflection. The saved progress arrives
    // there multiplied by ten: pitch 15 becomes 150 and rate 12 becomes 120.
    Bundle params = ReflectionHelpers.getField(readerTts, "mParams");
    assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    assertEquals(120, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

    reader.findViewById(R.id.btnSpeechSettings).performClick();
    Dialog second = ShadowDialog.getLatestDialog();
    ((SeekBar) second.findViewById(R.id.pitch)).setProgress(5);
    // Cancel must throw away the dialog's pitch of 5, leaving both the prefs and the engine at 15
    // / 150.
    second.findViewById(R.id.cancel).performClick();
    shadowOf(getMainLooper()).idle();
    assertEquals(15, Pref.Settings.INSTANCE.getPitch());
    assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

    // A restart: the new engine speaks with the saved voice.
    controller.pause().stop().destroy();
    // Shutting down the shared engine makes getTts build a new one, which must take the saved
    // pitch and rate when it is created.
    TtsHelper.INSTANCE.shutdown();
    Bundle fresh = ReflectionHelpers.getField(TtsHelper.INSTANCE.getTts(openReader()), "mParams");
    assertEquals(150, fresh.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
    assertEquals(120, fresh.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
  }

  @Test
  public void bookmarkTurnsRedAndIsKeptInPrefs() throws Exception {
    StoryActivity reader = openReader();
    BilingualBook book = currentBook(reader);
    ImageButton bookmark = reader.findViewById(R.id.btnBookmark);
    bookmark.performClick();
    // The bookmark icon is identified by the resource it was created from: red when bookmarked,
    // white when not.
    assertEquals(R.drawable.ic_bookmark_red, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
    assertTrue(FavoriteLists.INSTANCE.containsBook(book));
    // FavoriteLists' private no-argument constructor, called by reflection, builds an instance
    // that loads from prefs. This shows the bookmark was stored and not just kept in the
    // singleton.
    Constructor<FavoriteLists> fresh = FavoriteLists.class.getDeclaredConstructor();
    fresh.setAccessible(true);
    assertTrue("a new FavoriteLists reads it from prefs", fresh.newInstance().containsBook(book));

    controller.pause().stop().destroy();
    StoryActivity again = openReader();
    ImageButton bookmark2 = again.findViewById(R.id.btnBookmark);
    assertEquals(R.drawable.ic_bookmark_red, shadowOf(bookmark2.getDrawable()).getCreatedFromResId());
    // After the restart the reader shows red again; one more tap removes the bookmark and turns
    // the icon white.
    bookmark2.performClick();
    assertEquals(R.drawable.ic_bookmark_white, shadowOf(bookmark2.getDrawable()).getCreatedFromResId());
    assertFalse(FavoriteLists.INSTANCE.containsBook(book));
  }

  @Test
  public void titleTapShowsOtherLanguageTitlePopup() {
    AppSetting.Companion.getInstance().getGeneral().setDISPLAY_TOP_MENU(false); // the title at the top
    StoryActivity reader = openReader();
    BilingualBook book = currentBook(reader);
    View title = currentPage(reader).requireView().findViewById(R.id.txtTitleInContentView);
    title.performClick();
    // The popup is the window of the QuickActionPopup singleton that the title tap opened.
    PopupWindow popup = app.quickaction.QuickActionPopup.Companion.getInstance().getPopupWindow();
    assertTrue(popup.isShowing());
    // Placed on screen, above the title only when it fits there; its arrow points at the title.
    int[] anchor = new int[2];
    title.getLocationOnScreen(anchor);
    View content = popup.getContentView();
    WindowManager.LayoutParams at = (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
    // The visible arrow shows where the popup was placed: arrow_down means above the title, at the
    // title's top minus the popup height; otherwise it sits at the title's bottom.
    boolean above = content.findViewById(R.id.arrow_down).getVisibility() == View.VISIBLE;
    assertEquals(above ? anchor[1] - content.getMeasuredHeight() : anchor[1] + title.getHeight(), at.y);
    assertTrue(at.y >= 0);
    View arrow = content.findViewById(above ? R.id.arrow_down : R.id.arrow_up);
    // The centre of the arrow must line up with the centre of the title. For a title at x 100 that
    // is 200 wide, window x plus arrow margin plus half the arrow width must equal 200.
    assertEquals(anchor[0] + title.getWidth() / 2,
        at.x + ((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin + arrow.getMeasuredWidth() / 2);
    assertEquals(book.getTitleVi(), ((TextView) popup.getContentView().findViewById(R.id.tv_title)).getText().toString());
    // The popup makes its own engine, the last one constructed. btnSpeech reads the Vietnamese
    // title and btnSpeech2 the English one.
    ShadowTextToSpeech popupTts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    popup.getContentView().findViewById(R.id.btnSpeech).performClick();
    assertEquals(book.getTitleVi(), popupTts.getLastSpokenText());
    popup.getContentView().findViewById(R.id.btnSpeech2).performClick();
    assertEquals(book.getTitleEn(), popupTts.getLastSpokenText());
    popup.dismiss();
    assertTrue("the popup's engine goes with it", popupTts.isShutdown());
  }

  @Test
  public void backWhileSpeakingInBackgroundAsksAndKeepRunningLeavesSpeechOn() {
    StoryActivity reader = openReader();
    TextToSpeech tts = TtsHelper.INSTANCE.getTts(reader);
    engine(reader);
    // With RUN_IN_BACKGROUND on and speech running, Back shows a dialog instead of finishing.
    AppSetting.Companion.getInstance().getAudio().setRUN_IN_BACKGROUND(true);
    reader.findViewById(R.id.btnPlayPanel).performClick();
    reader.onBackPressed();
    Dialog ask = ShadowDialog.getLatestDialog();
    assertTrue(ask.isShowing());
    // thirdButton closes the dialog and keeps the reader open.
    ask.findViewById(R.id.thirdButton).performClick();
    assertFalse(ask.isShowing());
    assertFalse(reader.isFinishing());

    reader.onBackPressed();
    // firstButton leaves the reader. Destroying the reader does not shut down the shared engine,
    // so speech can keep going.
    ShadowDialog.getLatestDialog().findViewById(R.id.firstButton).performClick();
    assertTrue(reader.isFinishing());
    controller.pause().stop().destroy();
    assertFalse(shadowOf(tts).isShutdown());
  }

  @Test
  public void rewardAndRemoveAdsOfferedUntilPremium() {
    // Reward ads are switched on before the reader opens, so the reward button is shown.
    AppSetting.Companion.getInstance().getAds().setUSE_REWARD_ADS(true);
    StoryActivity reader = openReader();
    View reward = reader.findViewById(R.id.btnRewardOffer);
    View removeAds = reader.findViewById(R.id.btnFullScreen);
    assertEquals(View.VISIBLE, reward.getVisibility());
    assertEquals(View.VISIBLE, removeAds.getVisibility());
    reward.performClick();
    Dialog offer = ShadowDialog.getLatestDialog();
    // firstButton accepts the reward offer; afterwards isShowAds is false.
    offer.findViewById(R.id.firstButton).performClick();
    shadowOf(getMainLooper()).idle();
    assertFalse(offer.isShowing());
    assertFalse("the reward pushes the ads time on", Pref.Settings.INSTANCE.isShowAds());
    // No purchase completes in the test, so the remove-ads button only shows a toast and the
    // reader stays with ads.
    removeAds.performClick();
    assertNotNull(ShadowToast.getLatestToast());
    assertFalse(reader.isAdFree());

    controller.pause().stop().destroy();
    // The purchase flag is set before reopening, so the new reader hides both offer buttons.
    Billing.setPurchasedForTest(Billing.REMOVE_ADS, true);
    StoryActivity paid = openReader();
    assertEquals(View.GONE, paid.findViewById(R.id.btnRewardOffer).getVisibility());
    assertEquals(View.GONE, paid.findViewById(R.id.btnFullScreen).getVisibility());
  }

  @Test
  public void settingsButtonOpensSettingsSavesSwitchAndReloadsPagesOnReturn() {
    StoryActivity reader = openReader();
    // The page's view is kept so the check at the end can tell whether the page was rebuilt.
    View pageBefore = currentPage(reader).requireView();
    reader.findViewById(R.id.btnSettings).performClick();
    ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
    // The reader starts settings for a result with request code 10001.
    assertEquals(10001, started.requestCode);
    assertEquals(SettingsActivity.class.getName(), started.intent.getComponent().getClassName());

    ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup();
    Fragment page = settings.get().getSupportFragmentManager().findFragmentById(R.id.container);
    assertTrue(page instanceof SettingPageFragment);
    // Opened from the reader, the settings page hides its general section.
    assertEquals(View.GONE, page.requireView().findViewById(R.id.layoutGeneralSettings).getVisibility());
    boolean replay = AppSetting.Companion.getInstance().getAudio().getAUTO_REPLAY();
    ((LabeledSwitch) page.requireView().findViewById(R.id.switchAutoReplay)).performClick();
    // Flipping the switch writes the new value to prefs at once, with no separate save step.
    assertEquals(!replay, Pref.Settings.INSTANCE.getAutoReplay());

    page.requireView().findViewById(R.id.btnBack).performClick();
    assertTrue(settings.get().isFinishing());
    // Even a RESULT_CANCELED return makes the reader rebuild its page, so the page's view is a new
    // instance.
    shadowOf(reader).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    shadowOf(getMainLooper()).idle();
    assertNotSame(pageBefore, currentPage(reader).requireView());
  }
}
