/*
 * Shows the dealer entry screen, with two buttons that move the host BaseActivity to the
 * registration fragment or the login fragment through navigateTo. The screen has nothing to
 * validate, and the action bar title is set once the activity exists.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.DealerBaseFragment;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;

public class DealerStartFragment extends DealerBaseFragment implements View.OnClickListener {

    public static DealerStartFragment newInstance() {
        DealerStartFragment fragment = new DealerStartFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dealer_start, null, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each button is wired only if the layout contains it; the first is looked up by a raw
        // resource id that onClick matches below.
        if (view.findViewById(2131690219) != null) {
            view.findViewById(2131690219).setOnClickListener(this);
        }
        if (view.findViewById(R.id.button_login) != null) {
            view.findViewById(R.id.button_login).setOnClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActionBar comes from the base class; the title uses the named font file.
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(FontUtils.createFontSpannable(getContext().getApplicationContext(),
                R.string.become_a_driver_action_bar_title, "Roboto_Bold_Condensed.ttf"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Matches the raw id wired in onViewCreated and opens registration.
            case 2131690219:
                ((BaseActivity) getActivity()).navigateTo(DealerRegisterFragment.newInstance(), true);
                break;
            // Like the case above, this cast assumes the host is a BaseActivity.
            case R.id.button_login:
                ((BaseActivity) getActivity()).navigateTo(DealerLoginFragment.newInstance(), true);
                break;
        }
    }

    @Override
    public boolean isAllInformationValid() {
        // The screen has no inputs, so it reports itself as valid.
        return true;
    }
}
