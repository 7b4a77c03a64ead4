/*
 * Supplies a spinner with one row per payment system, each showing that system's icon and title.
 * The list is kept in its own field rather than handed to ArrayAdapter. Count, item and position
 * lookups are therefore overridden to read that field. getView recycles row views through a holder
 * stored as the view's tag.
 */
package hotels.car.rentals.flights.ukasoft.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.model.PaymentSystem;

import java.util.ArrayList;

public class PaymentSystemArrayAdapter extends ArrayAdapter<PaymentSystem> {
    ArrayList<PaymentSystem> paymentSystems;

    public PaymentSystemArrayAdapter(Context context, ArrayList<PaymentSystem> paymentSystems) {
        super(context, R.layout.layout_spinner_custom);
        this.paymentSystems = paymentSystems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must lie within paymentSystems, because the list is indexed directly.
        final PaymentSystem paymentSystem = paymentSystems.get(position);

        final ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. The holder stored as its
        // tag saves repeated findViewById calls on reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.layout_spinner_custom, null);

            viewHolder.textViewCarBasePrice = (TextView) convertView.findViewById(R.id.textViewCarBasePrice);
            viewHolder.imageViewImageCompany = (ImageView) convertView.findViewById(R.id.imageViewImageCompany);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both the icon and the title are set on every call, so a recycled row never keeps the
        // previous item's values.
        viewHolder.imageViewImageCompany.setImageResource(paymentSystem.getPaymentSystemIconResource());
        viewHolder.textViewCarBasePrice.setText(paymentSystem.getPaymentSystemTitleResource());
        return convertView;
    }

    @Override
    public int getCount() {
        return paymentSystems.size();
    }

    @Override
    public PaymentSystem getItem(int position) {
        return paymentSystems.get(position);
    }

    @Override
    public int getPosition(PaymentSystem paymentSystem) {
        // Returns -1 when the payment system is not in the list, comparing with equals.
        return paymentSystems.indexOf(paymentSystem);
    }

    static class ViewHolder {
        public ImageView imageViewImageCompany;
        public TextView textViewCarBasePrice;
    }
}
