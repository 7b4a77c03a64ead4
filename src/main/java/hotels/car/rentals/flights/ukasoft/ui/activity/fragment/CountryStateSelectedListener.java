package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the state picked in the card form's state spinner; position 0 is the "nothing selected"
 * entry and clears the text.
 */
class CountryStateSelectedListener implements AdapterView.OnItemSelectedListener {
    private final CarsCreditCardFragment fragment;

    CountryStateSelectedListener(CarsCreditCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.countryStateView.setText(position == 0 ? "" : (String) parent.getSelectedItem());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
