package adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmeto.app.truyensongngu.R;
import com.lanmeto.app.truyensongngu.fragment.StatusPageFragment;

import java.util.ArrayList;

import app.config.BookRepository;

public final class NavPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
  private final Context context;
  /**
   * Positions follow the order of addFragment calls.
   */
  private final ArrayList<Fragment> fragments;

  public NavPagerAdapter(Context context, FragmentManager manager) {
    super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.context = context;
    fragments = new ArrayList<>();
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  /**
   * After a recreate the pager shows the fragments it restored, so those replace the new ones
   * at their positions and getItem returns the page on screen.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    final Fragment fragment = (Fragment) super.instantiateItem(container, position);
    fragments.set(position, fragment);
    return fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Position 0 is the collection page. Positions 1..N show the filtered titles at position - 1,
    // so with 3 titles position 2 shows title index 1.
    if (position == 0) {
      return context.getResources().getString(R.string.nav_list_collection);
    } else if (position <= BookRepository.instance.getFilteredTitles().size()) {
      return BookRepository.instance
          .getFilteredTitles()
          .get(position - 1)
          .getShortText();
    } else if (fragments.size() > position) {
      try {
        // Past the titles, the label comes from the fragment's page-type argument. Missing
        // arguments throw and are caught below.
        final Bundle arguments = fragments.get(position).getArguments();
        switch (arguments.getInt(StatusPageFragment.getStoryTypeKey())) {
          case -103: {
            return context.getResources().getString(R.string.nav_list_collection);
          }
          case -101: {
            return context.getResources().getString(R.string.nav_story_fav);
          }
          case -100: {
            return context.getResources().getString(R.string.nav_status_fav);
          }
          case -99: {
            return context.getResources().getString(R.string.nav_more_settings);
          }
        }
      } catch (Exception e) {
        // set pageTitle to counter
      }
    }
    // Unknown page types, or positions without a fragment, show the position number.
    return String.valueOf(position);
  }

  /**
   * Labels assume fragment 0 is the collection page, then one page per filtered title in BookRepository
   * order. Add fragments in that order.
   */
  public void addFragment(Fragment fragment) {
    fragments.add(fragment);
  }
}
