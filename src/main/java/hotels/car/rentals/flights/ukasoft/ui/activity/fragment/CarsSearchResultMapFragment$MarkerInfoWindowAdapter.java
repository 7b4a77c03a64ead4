package hotels.car.rentals.flights.ukasoft.ui.activity.fragment;
