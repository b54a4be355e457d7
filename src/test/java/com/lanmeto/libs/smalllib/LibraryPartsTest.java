/*
 * Tests small library widgets and utilities one at a time under Robolectric, with no shared state
 * between tests. The custom views are built with synthetic attribute sets or directly in code;
 * JustifyTextView is drawn onto a canvas that records each drawText call, so the line pieces can
 * be compared with the layout's line breaks. The tap helper sends a down and an up event and then
 * runs the main looper, so click handlers posted by the view run before the assertions. The rest
 * checks clipboard pasting, date formatting, visibility switching and a handler posting to the
 * main looper.
 */
package com.lanmeto.libs.smalllib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.libs.smalllib.component.CustomTextView;
import com.lanmeto.libs.smalllib.component.JustifyTextView;
import com.lanmeto.libs.smalllib.component.NavigationTop;
import com.lanmeto.libs.smalllib.component.RowItem;
import com.lanmeto.libs.smalllib.utils.DateTimeUtils;
import com.lanmeto.libs.smalllib.utils.MyAnimation;
import com.lanmeto.libs.smalllib.utils.MyClipboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import app.threading.MainThreadHandler;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
  @Test
  public void viewsTakeTheirTextAttributeFromXml() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The app theme is applied before the views are built, so they inflate with the app's styles.
    activity.setTheme(R.style.AppTheme);
    // The text attribute references a string resource; each view must resolve it to the resource's
    // value.
    AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.text, "@string/app_name").build();
    assertEquals(activity.getString(R.string.app_name), new NavigationTop(activity, attrs).getText());
    assertEquals(activity.getString(R.string.app_name), new RowItem(activity, attrs).getText());
  }

  @Test
  public void clipboardPastesOnlyPlainText() {
    Context context = RuntimeEnvironment.getApplication();
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // With nothing on the clipboard, paste returns an empty string instead of null.
    assertEquals("", MyClipboard.INSTANCE.paste(context));
    clipboard.setPrimaryClip(ClipData.newHtmlText("html", "bold", "<b>bold</b>"));
    // An HTML clip also gives an empty string, since only plain text is pasted.
    assertEquals("", MyClipboard.INSTANCE.paste(context));
    clipboard.setPrimaryClip(ClipData.newPlainText("plain", "xin chào"));
    assertEquals("xin chào", MyClipboard.INSTANCE.paste(context));
    // A text/plain clip whose item holds only a Uri has no text, so this too gives an empty
    // string.
    clipboard.setPrimaryClip(new ClipData("link", new String[] {"text/plain"}, new ClipData.Item(Uri.parse("content://x/1"))));
    assertEquals("no text to paste", "", MyClipboard.INSTANCE.paste(context));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void justifiedLinesKeepTheIndentTextAndTheLastLineIsNotStretched() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    JustifyTextView view = new JustifyTextView(activity, Robolectric.buildAttributeSet().build());
    String text = "  Indented words wrap over several lines here";
    view.setText(text);
    // A fixed 200-pixel width and an unspecified height make the text wrap to as many lines as it
    // needs.
    view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
    view.layout(0, 0, 200, view.getMeasuredHeight());
    Layout layout = view.getLayout();
    int last = layout.getLineCount() - 1;
    assertTrue(last > 0);
    // The TreeMap orders pieces by baseline y, so the first entry is the top line and the last
    // entry the bottom line.
    TreeMap<Float, List<String>> lines = new TreeMap<>(); // drawn pieces by baseline
    view.draw(new Canvas(Bitmap.createBitmap(200, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String piece, float x, float y, Paint paint) {
        lines.computeIfAbsent(y, k -> new ArrayList<>()).add(piece);
      }
    });
    // Joined, the top line's pieces equal the text up to its line end, leading spaces included, so
    // the indent is kept.
    assertEquals(text.substring(0, layout.getLineEnd(0)), String.join("", lines.firstEntry().getValue()));
    // The last line is drawn as one unsplit piece, so no extra space was spread between its words.
    assertEquals(List.of(text.substring(layout.getLineStart(last))), lines.lastEntry().getValue());
  }

  @Test
  public void customTextViewRunsItsActionOnceATap() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    CustomTextView view = new CustomTextView(activity);
    activity.setContentView(view);
    AtomicInteger actions = new AtomicInteger();
    // The action is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
    view.initPerformClickEvent(() -> {
      actions.incrementAndGet();
      return Unit.INSTANCE;
    });
    tap(view);
    assertEquals(1, actions.get());
    AtomicInteger clicks = new AtomicInteger();
    // Setting an ordinary click listener leaves the action in place: the next tap runs each of
    // them once.
    view.setOnClickListener(v -> clicks.incrementAndGet());
    tap(view);
    assertEquals(2, actions.get());
    assertEquals(1, clicks.get());
  }

  @Test
  public void dateStringUsesThePattern() {
    Calendar cal = Calendar.getInstance();
    // Calendar months count from 0, so MARCH gives "03" in the formatted string: 5 March 2024
    // 14:07 becomes "05/03/2024 14:07".
    cal.set(2024, Calendar.MARCH, 5, 14, 7);
    assertEquals("05/03/2024 14:07", DateTimeUtils.INSTANCE.getDateString(cal, "dd/MM/yyyy HH:mm"));
  }

  @Test
  public void layoutSwitchesHideOneAndShowTheOther() {
    Context context = RuntimeEnvironment.getApplication();
    View shown = new View(context);
    View hidden = new View(context);
    // showAndHide makes the first view VISIBLE and the second GONE; backFromLayoutNow reverses
    // that.
    MyAnimation.INSTANCE.showAndHide(shown, hidden);
    assertEquals(View.VISIBLE, shown.getVisibility());
    assertEquals(View.GONE, hidden.getVisibility());
    MyAnimation.INSTANCE.backFromLayoutNow(shown, hidden);
    assertEquals(View.GONE, shown.getVisibility());
    assertEquals(View.VISIBLE, hidden.getVisibility());

    View neverShown = new View(context);
    neverShown.setMinimumHeight(40);
    neverShown.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    neverShown.setVisibility(View.GONE);
    // The view starts GONE; expand makes it VISIBLE and gives it an animation with a positive
    // duration.
    MyAnimation.INSTANCE.expand(neverShown);
    assertEquals(View.VISIBLE, neverShown.getVisibility());
    assertTrue("it grows to its measured height", neverShown.getAnimation().getDuration() > 0);
  }

  /**
   * A down and an up at (1, 1), 50 ms apart, then the looper is run so a click posted by the view
   * executes before the caller's assertions.
   */
  private static void tap(View view) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void asyncHandlerRunsOnItsLooper() {
    AtomicBoolean ran = new AtomicBoolean();
    // The posted Runnable runs only once the main looper is idled, so ran is checked after idle.
    MainThreadHandler.INSTANCE.createHandler(Looper.getMainLooper(), true).post(() -> ran.set(true));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(ran.get());
  }
}
