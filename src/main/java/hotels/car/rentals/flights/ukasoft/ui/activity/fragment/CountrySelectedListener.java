/*
 * Runs each time the country spinner's selection changes, including the selection the spinner
 * reports on its own after it is laid out. It looks the picked item up in the fragment's
 * countryMap, shows that country's name, and rebuilds the state spinner with the CustomerInfo
 * given at construction.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;

import android.view.View;
import android.widget.AdapterView;

import hotels.car.rentals.flights.ukasoft.api.model.base.contract.Country;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;

/**
 * Shows the country picked in the card form's country spinner and rebuilds the state list for it.
 */
class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    private final CarsCreditCardFragment fragment;
    private final CustomerInfo customerInfo;

    CountrySelectedListener(CarsCreditCardFragment fragment, CustomerInfo customerInfo) {
        this.fragment = fragment;
        this.customerInfo = customerInfo;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item must be a key of countryMap, because an item missing from the map
        // gives null here.
        Country country = fragment.countryMap.get(parent.getSelectedItem());
        fragment.countryView.setText(country.getName());
        fragment.setupCountryStateSpinner(country, customerInfo);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
