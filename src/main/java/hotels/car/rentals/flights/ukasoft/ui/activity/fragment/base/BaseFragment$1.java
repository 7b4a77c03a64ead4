/*
 * Click handler that starts ChatActivity from the owning fragment, passing the fragment's activity
 * and true to its start-intent factory.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.view.View;

import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;

class BaseFragment$1 implements View.OnClickListener
{
	final BaseFragment fragment;

	BaseFragment$1(BaseFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.startActivity(ChatActivity.getStartIntent(fragment.getActivity(), true));
	}
}
