/*
 * Supplies a ViewPager with one RBilingualBookTwoContentPageFragment per book. Each fragment is
 * built on first request and kept in a SparseArray keyed by story type and position. getItem and
 * both public getters go through resolveFragment, so the pager and outside callers get the same
 * instance for a position. A book is mapped to its position with indexOf. A book missing from the
 * list gives -1, which returns the first cached fragment, or a new uncached fragment for position
 * 0.
 */
package adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmeto.app.truyensongngu.fragment.RBilingualBookTwoContentPageFragment;
import com.lanmeto.app.truyensongngu.model.RBilingualBook;

import java.util.ArrayList;

public final class RBilingualBookPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
  public static final Companion Companion = new Companion();

  private final ArrayList<RBilingualBook> items;
  private final SparseArray<Fragment> fragmentCache = new SparseArray<>();
  private final int storyType;

  public RBilingualBookPagerAdapter(
      FragmentManager fragmentManager,
      final int storyType,
      ArrayList<RBilingualBook> listItems
  ) {
    super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.storyType = storyType;
    items = listItems;
  }

  @Override public Fragment getItem(final int position) {
    return resolveFragment(position);
  }

  @Override public int getCount() {
    return items.size();
  }

  private Fragment resolveFragment(final int position) {
    if (position != -1) {
      // storyType is fixed for this adapter, so the key varies only with position: storyType 3 and
      // position 5 give 3000005.
      final int key = Companion.encodeKey(storyType, position);
      Fragment fragment = fragmentCache.get(key);
      if (fragment == null) {
        // The new fragment receives only the position, not the story type.
        fragment = RBilingualBookTwoContentPageFragment.Companion.newInstance(position);
        fragmentCache.put(key, fragment);
      }
      return fragment;
    }
    // The first cached entry, or a newly built fallback, which is not cached.
    return fragmentCache.size() > 0 ? fragmentCache.valueAt(0)
        : RBilingualBookTwoContentPageFragment.Companion.newInstance(0);
  }

  private Fragment resolveFragmentForBook(RBilingualBook book) {
    // notice: this only work if each item has different content
    int tempPosition = items.indexOf(book);
    return resolveFragment(tempPosition);
  }

  public RBilingualBookTwoContentPageFragment getPageFragment(final int position) {
    return (RBilingualBookTwoContentPageFragment) resolveFragment(position);
  }

  public RBilingualBookTwoContentPageFragment getPageFragmentForBook(RBilingualBook book) {
    return (RBilingualBookTwoContentPageFragment) resolveFragmentForBook(book);
  }

  public static final class Companion {
    private Companion() { }

    /**
     * Keys from different story types stay apart only while position is below 1000000.
     */
    public final int encodeKey(int storyType, int position) {
      return storyType * 1000000 + position;
    }
  }
}
