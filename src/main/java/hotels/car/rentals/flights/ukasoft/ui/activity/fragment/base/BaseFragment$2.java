/*
 * Click handler that passes the captured API error and response, with the fragment's context, to
 * DeveloperEmailBugIntentSender, so the error details can be sent on from the view that showed
 * them.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.view.View;

import hotels.car.rentals.flights.ukasoft.api.model.base.contract.BaseApiError;
import hotels.car.rentals.flights.ukasoft.api.retrofit.BaseResponse;
import hotels.car.rentals.flights.ukasoft.util.DeveloperEmailBugIntentSender;

class BaseFragment$2 implements View.OnClickListener
{
	final BaseFragment fragment;
	/**
	 * Captured when the listener is built, so a click reports the error it was created for and not
	 * a later one.
	 */
	final BaseApiError baseApiError;
	final BaseResponse baseResponse;

	BaseFragment$2(BaseFragment fragment, BaseApiError baseApiError, BaseResponse baseResponse)
	{
		this.fragment = fragment;
		this.baseApiError = baseApiError;
		this.baseResponse = baseResponse;
	}

	@Override
	public void onClick(View v)
	{
		DeveloperEmailBugIntentSender.send(fragment.getContext(), baseApiError, baseResponse);
	}
}
