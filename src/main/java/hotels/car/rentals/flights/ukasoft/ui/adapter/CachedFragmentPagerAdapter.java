/*
 * Keeps a map from page position to the live Fragment of a FragmentStatePagerAdapter.
 * instantiateItem records whatever fragment the superclass creates or restores for a position.
 * destroyItem drops that entry before the superclass tears the fragment down. The map therefore
 * holds only pages that have been instantiated and not yet destroyed.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A {@link androidx.fragment.app.FragmentStatePagerAdapter} which stores the instantiated
 * {@link Fragment}s by position in a {@link SparseArray}.
 */
public class CachedFragmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
  /**
   * Keyed by pager position; a position is absent once its page has been destroyed.
   */
  private SparseArray<Fragment> fragmentsByPosition;

  public CachedFragmentPagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);

    fragmentsByPosition = new SparseArray<>();
  }

  @Override
  public Fragment getItem(int position) {
    return null;
  }

  @Override
  public int getCount() {
    return 0;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);

    fragmentsByPosition.put(position, fragment);

    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The entry is removed before the superclass runs, so the map never keeps a fragment that the
    // superclass is already releasing.
    fragmentsByPosition.remove(position);

    super.destroyItem(container, position, object);
  }
}
