package adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanmeto.app.truyensongngu.fragment.BilingualBookTwoContentPageFragment;
import com.lanmeto.app.truyensongngu.model.BilingualBook;

import java.util.ArrayList;

// Pages are created lazily and cached by a key built from the story type and the position.
public final class BilingualBookPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
  public static final Companion Companion = new Companion();

  /**
   * Entries are never removed, so every page once requested stays cached for the adapter's
   * lifetime.
   */
  private final SparseArray<Fragment> fragmentCache = new SparseArray<>();

  private final ArrayList<BilingualBook> items;
  private final int storyType;

  public BilingualBookPagerAdapter(
      FragmentManager fragmentManager,
      int storyType,
      ArrayList<BilingualBook> listItems
  ) {
    super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.storyType = storyType;
    items = listItems;
  }

  @Override public Fragment getItem(int position) {
    return resolveFragment(storyType, position);
  }

  @Override public int getCount() {
    return items.size();
  }

  private Fragment resolveFragment(int currentStoryType, int position) {
    // indexOf yields -1 when the book is not in the list, which leads to the fallback below.
    if (position != -1) {
      // Example: story type 3 and position 42 give key 3000042. Keys stay distinct only while
      // position is below 1,000,000.
      final int key = Companion.encodeKey(currentStoryType, position);
      Fragment fragment = fragmentCache.get(key);
      if (fragment == null) {
        fragment = BilingualBookTwoContentPageFragment.Companion.newInstance(currentStoryType, position);
        fragmentCache.put(key, fragment);
      }
      return fragment;
    }
    // The first cached entry, or a newly built fallback, which is not cached.
    return fragmentCache.size() > 0 ? fragmentCache.valueAt(0)
        : BilingualBookTwoContentPageFragment.Companion.newInstance(currentStoryType, 0);
  }

  private Fragment resolveFragmentForBook(BilingualBook book) {
    // notice: this only work if each item has different content
    int tempPosition = items.indexOf(book);
    // The key uses the book's own story type rather than the adapter's, so it hits pages cached
    // through getItem only when the two agree.
    return resolveFragment(book.getStoryType(), tempPosition);
  }

  public BilingualBookTwoContentPageFragment getPageFragment(int currentStoryType, int position) {
    return (BilingualBookTwoContentPageFragment) resolveFragment(currentStoryType, position);
  }

  public BilingualBookTwoContentPageFragment getPageFragmentForBook(BilingualBook book) {
    return (BilingualBookTwoContentPageFragment) resolveFragmentForBook(book);
  }

  public static final class Companion {
    private Companion() { }

    public final int encodeKey(int storyType, int position) {
      return storyType * 1000000 + position;
    }
  }
}
