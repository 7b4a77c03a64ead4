package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base;

import android.view.View;

import hotels.car.rentals.flights.ukasoft.ui.activity.base.BaseActivity;

/**
 * Default Fragment that has an action button that every fragment can extend to guide the user to the next step in
 * a flow, or terminate exiting the flow.
 */
public class ActionFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Public and may be null, in which case clicks do nothing.
     */
    public ActionListener listener;

    /**
     * Listener being called when user click the action button
     */
    public interface ActionListener {
        void onAction();
    }

    /**
     * Forwards any click on a view that uses this fragment as its listener.
     */
    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            listener.onAction();
        }
    }

    @Override
    public final BaseActivity getHostActivity() {
        // Final here, so subclasses cannot change how the host is looked up. It throws if the host
        // is not a BaseActivity.
        return (BaseActivity) getActivity();
    }
}
