/*
 * Click handler that does nothing, which lets a view take clicks without any action following.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.view.View;

class BaseFragment$3 implements View.OnClickListener
{
	final BaseFragment fragment;

	BaseFragment$3(BaseFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		//ignore
	}
}
