/*
 * Form callbacks: a plain validate trigger, and a change notice that carries the email and
 * confirm-email fields.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.results;

import com.material.widget.FloatingEditText;

public interface FormValidationListener {

    void onValidate();

    void onFieldsChanged(FloatingEditText editTextEmail, FloatingEditText editTextConfirmEmail);

}
