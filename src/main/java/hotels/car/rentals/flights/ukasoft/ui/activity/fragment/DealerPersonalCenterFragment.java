/*
 * Hosts a two-page pager under a tab strip, with DealerOrdersFragment at position 0 and
 * DealerMyCarsFragment at position 1. The orders page gets this fragment as its listener, so an
 * add-cars request from it calls onAddCarsRequested, which moves the pager to position 1. The
 * action bar title is set in a bold condensed font once the activity has been created.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CoreFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

/**
 * Dealer home after sign-in: the dealer's orders and cars on two tabs. Asking to add cars from the
 * empty orders tab also turns to the cars tab.
 */
public class DealerPersonalCenterFragment extends CoreFragment implements DealerOrdersFragment.AddCarsListener {

    /**
     * Set in onViewCreated, so onAddCarsRequested works only while this fragment's view exists.
     */
    private ViewPager pager;

    public static DealerPersonalCenterFragment newInstance() {
        return new DealerPersonalCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dealer_personal_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager = view.findViewById(R.id.viewPagerDealer);
        // The child fragment manager ties the pages to this fragment, so they are kept and
        // restored together with it.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 1 gives the orders page, and getCount limits positions
                // to 0 and 1.
                if (position == 1) {
                    return DealerMyCarsFragment.newInstance();
                }
                DealerOrdersFragment orders = DealerOrdersFragment.newInstance();
                orders.listener = DealerPersonalCenterFragment.this;
                return orders;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation, FragmentPagerAdapter returns the restored fragment without
                // calling getItem, so the listener assignment in getItem would be skipped; it is
                // set again here.
                Object item = super.instantiateItem(container, position);
                if (item instanceof DealerOrdersFragment) {
                    ((DealerOrdersFragment) item).listener = DealerPersonalCenterFragment.this;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Position 1 gets the cars title and every other position gets the orders title,
                // which matches getItem.
                return getString(position == 1 ? R.string.tab_title_dealer_cars : R.string.tab_title_dealer_orders);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabLayoutDealer)).setupWithViewPager(pager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists so that the host's action bar can be reached.
        getActionBar().setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.side_menu_text_dealer_cabinet, "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onAddCarsRequested() {
        // Because of setupWithViewPager, the tab strip follows this page change.
        pager.setCurrentItem(1);
    }

    @Override
    public String getScreenName() {
        return "DealerPersonalCenter";
    }
}
