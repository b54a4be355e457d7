/*
 * Starts the main activity under Robolectric and checks its tab strip in order: the collection
 * tab, then one tab per filtered title from the book repository, then the two favourites tabs and
 * settings. It also checks that the pager opens on its first page.
 */
package com.lanmeto.app.truyensongngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.BookRepository;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Test
  public void startShowsCollectionTitlesFavouritesAndSettingsTabs() {
    MainStoryActivity activity = Robolectric.buildActivity(MainStoryActivity.class).setup().get();
    // Confirms the test runs against the app's own Application subclass rather than a default one.
    assertTrue(RuntimeEnvironment.getApplication() instanceof TSNApplication);

    TabLayout tabs = activity.findViewById(R.id.tabLayout);
    List<String> labels = new ArrayList<>();
    // String.valueOf turns a null tab label into the text "null", so a tab without text fails the
    // list comparison instead of throwing.
    for (int i = 0; i < tabs.getTabCount(); i++) labels.add(String.valueOf(tabs.getTabAt(i).getText()));

    List<String> expected = new ArrayList<>();
    expected.add(activity.getString(R.string.nav_list_collection));
    for (com.lanmeto.app.truyensongngu.model.Titles title : BookRepository.instance.getFilteredTitles()) {
      expected.add(title.getShortText());
    }
    expected.add(activity.getString(R.string.nav_story_fav));
    expected.add(activity.getString(R.string.nav_status_fav));
    expected.add(activity.getString(R.string.nav_more_settings));
    assertEquals(expected, labels);
    // Four labels are fixed, so more than five means at least two titles came from the repository.
    // This keeps an empty title list from passing the order check.
    assertTrue("sample titles are listed", labels.size() > 5);
    assertEquals(0, ((ViewPager) activity.findViewById(R.id.mainViewPager)).getCurrentItem());
  }
}
