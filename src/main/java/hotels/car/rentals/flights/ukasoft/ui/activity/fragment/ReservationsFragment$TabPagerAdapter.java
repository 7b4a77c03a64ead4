/*
 * Supplies the three tabs of the reservations pager: positions 0, 1 and 2 map to the upcoming,
 * completed and cancelled list fragments, and each tab title comes from FontUtils and a string
 * resource of the owning fragment. When a page is instantiated, its custom data set observer is
 * registered with this adapter once and kept in a list. When the page is destroyed, the observer
 * is unregistered and dropped, so the adapter's change notifications reach only pages that
 * currently exist.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.database.DataSetObserver;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableString;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.adapter.CustomFragmentStatePagerAdapter;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

import java.util.ArrayList;

class ReservationsFragment$TabPagerAdapter extends CustomFragmentStatePagerAdapter
{
	/**
	 * Must match the cases in getItem and getPageTitle, since any position above 2 gets null from
	 * both.
	 */
	private static final int TAB_COUNT = 3;

	final ReservationsFragment fragment;
	/**
	 * Records which observers are registered, so a page instantiated again does not register the
	 * same observer a second time.
	 */
	private ArrayList<DataSetObserver> dataSetObservers = new ArrayList<>();


	public ReservationsFragment$TabPagerAdapter(ReservationsFragment fragment, FragmentManager fm)
	{
		super(fm);

		this.fragment = fragment;
	}


	@Override
	public Fragment getItem(int position)
	{
		ReservationBaseFragment reservationFragment = null;

		switch (position)
		{
			case 0: // upcoming
				reservationFragment = ReservationsUpcomingFragment.newInstance();
				break;
			case 1: // completed
				reservationFragment = ReservationsCompletedFragment.newInstance();
				break;
			case 2: // cancelled
				reservationFragment = ReservationsCancelledFragment.newInstance();
				break;
		}

		return reservationFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Fragment fragment = (Fragment) super.instantiateItem(container, position);

		// Only ReservationBaseFragment pages carry an observer, and any other fragment is returned
		// unchanged.
		if (fragment != null && fragment instanceof ReservationBaseFragment)
		{
			ReservationBaseFragment$CustomDataSetObserver dataSetObserver = ((ReservationBaseFragment) fragment).getCustomDataSetObserver();
			// Guards against a duplicate registration when instantiateItem runs again for a page
			// whose observer is already in the list.
			if (!dataSetObservers.contains(dataSetObserver))
			{
				dataSetObservers.add(dataSetObserver);
				registerDataSetObserver(dataSetObserver);
			}
		}

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		if (object != null && object instanceof ReservationBaseFragment)
		{
			ReservationBaseFragment$CustomDataSetObserver dataSetObserver = ((ReservationBaseFragment) object).getCustomDataSetObserver();
			// The observer leaves both the adapter and the tracking list, so a later instantiation
			// of the same page registers it afresh.
			unregisterDataSetObserver(dataSetObserver);
			dataSetObservers.remove(dataSetObserver);
		}

		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount()
	{
		return TAB_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		SpannableString title = null;

		switch (position)
		{
			case 0: // upcoming
				// The owning fragment must be attached here, because its context is dereferenced
				// to build the title.
				title = FontUtils.generateTabTitle(fragment.getContext().getApplicationContext(), fragment.getString(R.string.button_label_upcoming));
				break;
			case 1: // completed
				title = FontUtils.generateTabTitle(fragment.getContext().getApplicationContext(), fragment.getString(R.string.button_label_completed));
				break;
			case 2: // cancelled
				title = FontUtils.generateTabTitle(fragment.getContext().getApplicationContext(), fragment.getString(R.string.button_label_cencelled));
				break;
		}

		return title;
	}
}
