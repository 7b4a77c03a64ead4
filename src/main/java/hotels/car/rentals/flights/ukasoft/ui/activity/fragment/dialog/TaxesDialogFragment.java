/*
 * At creation, the tax items are copied into the arguments as a Parcelable list. When the dialog
 * is built, they are joined into one text, one line per item, with the amount formatted by
 * PriceFormatter and the stored symbol. A null list, an empty list or a list of only null items
 * all lead to the no-taxes message instead.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.ITaxesItem;
import hotels.car.rentals.flights.ukasoft.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the taxes and fees of a price, one line each: title and amount with the currency symbol.
 */
public class TaxesDialogFragment extends DialogFragment {

    private static final String KEY_ITEMS = TaxesDialogFragment.class.getName() + ".KEY_ITEMS";
    private static final String KEY_SYMBOL = TaxesDialogFragment.class.getName() + ".KEY_SYMBOL";

    public static TaxesDialogFragment newInstance(List<? extends ITaxesItem> items, String symbol) {
        final TaxesDialogFragment dialog = new TaxesDialogFragment();
        final Bundle args = new Bundle();
        // A null list is stored as an empty one, so onCreateDialog can loop without a null check;
        // this copy only compiles because ITaxesItem is Parcelable.
        args.putParcelableArrayList(KEY_ITEMS, items != null ? new ArrayList<Parcelable>(items) : new ArrayList<Parcelable>());
        args.putString(KEY_SYMBOL, symbol);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<Parcelable> items = getArguments().getParcelableArrayList(KEY_ITEMS);
        final String symbol = getArguments().getString(KEY_SYMBOL);
        final StringBuilder text = new StringBuilder();
        for (Parcelable parcelable : items) {
            final ITaxesItem item = (ITaxesItem) parcelable;
            if (item == null) {
                continue;
            }
            // The newline goes before every line except the first, so there is no trailing break;
            // for example, items A and B give "A: …" followed by a newline and "B: …".
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(item.getTaxesTitle()).append(": ")
                    .append(PriceFormatter.formatPriceWithSymbol(item.getTaxesPrice(), null, symbol != null ? symbol : ""));
        }
        // The OK button has no listener and only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_taxes_and_fees)
                .setMessage(text.length() > 0 ? text : getString(R.string.dialog_message_no_taxes_and_fees))
                .setPositiveButton(R.string.dialog_button_title_ok, null)
                .create();
    }
}
