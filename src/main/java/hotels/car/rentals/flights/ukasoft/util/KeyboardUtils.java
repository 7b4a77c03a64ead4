package hotels.car.rentals.flights.ukasoft.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches the screen outside a text field. Hiding it
 * directly is UiUtils.hideKeyboard.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Gives every view of the tree that is not an EditText a touch listener that hides the
     * keyboard. The touch is not consumed, so the views keep their own handling.
     */
    public static void setupHideKeyboard(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtils.hideKeyboard(v.getContext(), v);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupHideKeyboard(group.getChildAt(i));
            }
        }
    }
}
