/*
 * Shows one special offer and passes presses of its action button to a listener. The offer travels
 * as a Parcelable in the fragment arguments: newInstance stores it, onCreate reads it back, and
 * onViewCreated gives it to SpecialOfferViewHolder along with this fragment as the click handler.
 * The listener comes from the host context in onAttach when the host implements the interface, or
 * from the setter. Whichever of the two runs last wins, except that onAttach leaves the field
 * unchanged for a host that does not implement it.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.model.viewholder.SpecialOfferViewHolder;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.CarBaseFragment;

public class CarSpecialFragment extends CarBaseFragment implements View.OnClickListener {

    /**
     * The class name prefix keeps this argument key distinct from keys that other fragments'
     * arguments use.
     */
    private static final String KEY_SPECIAL = CarSpecialFragment.class.getSimpleName() + ".KEY_SPECIAL";

    private OnSpecialButtonClickListener onSpecialButtonClickListener;
    private Special special;

    /**
     * Replaces whatever fragment the container holds and tags it with the class simple name.
     * commit() only schedules the transaction, so the returned fragment is not yet attached and
     * has no view when this returns.
     */
    public static CarSpecialFragment initCarSpecialFragment(int containerViewId, FragmentManager fragmentManager,
                                                            Special special) {
        CarSpecialFragment fragment = CarSpecialFragment.newInstance(special);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, CarSpecialFragment.class.getSimpleName());
        transaction.commit();

        return fragment;
    }

    public static CarSpecialFragment newInstance(Special special) {

        CarSpecialFragment fragment = new CarSpecialFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_SPECIAL, special);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the field as it was, which may be
        // null.
        if (context instanceof OnSpecialButtonClickListener) {
            this.onSpecialButtonClickListener = (OnSpecialButtonClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, special stays null, and the inflated layout is then never filled or
        // wired.
        if (arguments != null) {
            special = arguments.getParcelable(KEY_SPECIAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_special_offer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null offer gets no view holder, so the button never gets this fragment as its click
        // handler.
        if (special != null) {
            SpecialOfferViewHolder viewHolder = new SpecialOfferViewHolder(view);
            viewHolder.updateViews(special, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSpecialAction: {
                // Neither onAttach nor the setter is guaranteed to have supplied a listener, so a
                // click with none set is ignored.
                if (onSpecialButtonClickListener != null) {
                    onSpecialButtonClickListener.onSpecialButtonClick();
                }
                break;
            }
        }
    }

    public void setOnSpecialButtonClickListener(OnSpecialButtonClickListener onSpecialButtonClickListener) {
        this.onSpecialButtonClickListener = onSpecialButtonClickListener;
    }

    /** Notified when the special offer's action button is pressed. */
    public interface OnSpecialButtonClickListener {
        void onSpecialButtonClick();
    }
}
