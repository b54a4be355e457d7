package com.lanmeto.libs.smalllib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.lanmeto.app.truyensongngu.R;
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

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import app.threading.MainThreadHandler;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
  @Test
  public void viewsTakeTheirTextAttributeFromXml() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    activity.setTheme(R.style.AppTheme);
    AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.text, "@string/app_name").build();
    assertEquals(activity.getString(R.string.app_name), new NavigationTop(activity, attrs).getText());
    assertEquals(activity.getString(R.string.app_name), new RowItem(activity, attrs).getText());
  }

  @Test
  public void clipboardPastesOnlyPlainText() {
    Context context = RuntimeEnvironment.getApplication();
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("", MyClipboard.INSTANCE.paste(context));
    clipboard.setPrimaryClip(ClipData.newHtmlText("html", "bold", "<b>bold</b>"));
    assertEquals("", MyClipboard.INSTANCE.paste(context));
    clipboard.setPrimaryClip(ClipData.newPlainText("plain", "xin chào"));
    assertEquals("xin chào", MyClipboard.INSTANCE.paste(context));
  }

  @Test
  public void dateStringUsesThePattern() {
    Calendar cal = Calendar.getInstance();
    cal.set(2024, Calendar.MARCH, 5, 14, 7);
    assertEquals("05/03/2024 14:07", DateTimeUtils.INSTANCE.getDateString(cal, "dd/MM/yyyy HH:mm"));
  }

  @Test
  public void layoutSwitchesHideOneAndShowTheOther() {
    Context context = RuntimeEnvironment.getApplication();
    View shown = new View(context);
    View hidden = new View(context);
    MyAnimation.INSTANCE.showAndHide(shown, hidden);
    assertEquals(View.VISIBLE, shown.getVisibility());
    assertEquals(View.GONE, hidden.getVisibility());
    MyAnimation.INSTANCE.backFromLayoutNow(shown, hidden);
    assertEquals(View.GONE, shown.getVisibility());
    assertEquals(View.VISIBLE, hidden.getVisibility());
  }

  @Test
  public void asyncHandlerRunsOnItsLooper() {
    AtomicBoolean ran = new AtomicBoolean();
    MainThreadHandler.INSTANCE.createHandler(Looper.getMainLooper(), true).post(() -> ran.set(true));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(ran.get());
  }
}
