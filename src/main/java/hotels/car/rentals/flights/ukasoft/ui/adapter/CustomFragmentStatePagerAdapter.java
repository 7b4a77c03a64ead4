/*
 * Keeps a map from position to the fragment the pager currently has instantiated, so callers can
 * reach a live page with getRegisteredFragment. instantiateItem records whatever fragment the
 * superclass returns, and destroyItem removes the entry before the superclass destroys the page.
 * The lookup returns null for any position not currently instantiated.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class CustomFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
  private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

  public CustomFragmentStatePagerAdapter(FragmentManager fm) {
    super(fm);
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
    registeredFragments.put(position, fragment);
    return fragment;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    registeredFragments.remove(position);
    super.destroyItem(container, position, object);
  }

  public Fragment getRegisteredFragment(int position) {
    return registeredFragments.get(position);
  }

}
