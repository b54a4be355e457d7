package com.lanmeto.app.truyensongngu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.config.BookRepository;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Properties;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would (the Application, then the launcher activity), with the local
 * server standing in for its online services, and writes what the screen shows to
 * target/screen.png and target/screen.txt. -Dpage=N opens tab N first.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
  @Test
  public void start() throws Exception {
    LocalServer server = LocalServer.start();
    configure(server);
    MainStoryActivity activity = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    // The Collocation data downloads at start, on Ion's threads.
    for (int i = 0; i < 500 && BookRepository.instance.getBooks().isEmpty(); i++) {
      shadowOf(android.os.Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    ViewPager pager = activity.findViewById(R.id.mainViewPager);
    pager.setCurrentItem(Integer.getInteger("page", 0), false);
    shadowOf(android.os.Looper.getMainLooper()).idle();

    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 720, 1280);
    Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    new File("target").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    try (PrintWriter out = new PrintWriter("target/screen.txt", "UTF-8")) {
      dump(root, out);
    }
    System.out.println("Wrote target/screen.png and target/screen.txt");
    server.stop();
  }

  /**
   * The remote-config keys the app reads, pointed at the local server: the Collocation data zip
   * (revision 1, so the tab downloads it), the word card's dictionary and translation, and the
   * house-ads list of the exit dialog.
   */
  private static void configure(LocalServer server) throws Exception {
    server.packZip("collocation", "sample-pass");
    Properties p = new Properties();
    p.setProperty("collocation_link", server.url("/files/collocation.zip"));
    p.setProperty("collocation_password", "sample-pass");
    p.setProperty("collocation_revision", "1");
    p.setProperty("dictionary_url_format", server.url("/dictionary/v1/%s"));
    p.setProperty("translate_url_format", server.url("/translate?tl=%s&q=%s"));
    p.setProperty("house_ads_list_url", server.url("/files/house_ads_app_list.json"));
    TestRemoteConfig.use(p);
  }

  private static void dump(View view, PrintWriter out) {
    if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return; // pages off screen too
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      out.println(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), out);
    }
  }
}
