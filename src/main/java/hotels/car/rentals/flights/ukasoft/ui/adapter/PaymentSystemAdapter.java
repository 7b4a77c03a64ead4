/*
 * Lists payment systems, each row showing an icon and a title taken from resource ids. It extends
 * ArrayAdapter but keeps its own list: getCount, getItem, getPosition and getView all read
 * paymentSystems instead of the superclass storage, so the list passed to the constructor drives
 * every row.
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

public final class PaymentSystemAdapter extends ArrayAdapter {
    ArrayList<PaymentSystem> paymentSystems;

    @Override
    public int getPosition(Object item) {
        PaymentSystem paymentSystem = (PaymentSystem) item;
        return paymentSystems.indexOf(paymentSystem);
    }

    public PaymentSystemAdapter(Context context, ArrayList<PaymentSystem> paymentSystems) {
        // Only the row layout goes to the superclass; no items are handed to it.
        super(context, R.layout.payment_system_row);
        this.paymentSystems = paymentSystems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentSystem paymentSystem = paymentSystems.get(position);
        PaymentSystemViewHolder holder;
        if(convertView == null){
            holder = new PaymentSystemViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.payment_system_row, null);
            holder.titleView = (TextView)convertView.findViewById(R.id.textViewPaymentSystemTitle);
            holder.iconView = (ImageView)convertView.findViewById(R.id.imageViewPaymentSystemIcon);
            convertView.setTag(holder);
        } else{
            holder = (PaymentSystemViewHolder)convertView.getTag();
        }
        holder.iconView.setImageResource(paymentSystem.getPaymentSystemIconResource());
        // The title is a string resource id, so setText(int) resolves it to the localized text.
        holder.titleView.setText(paymentSystem.getPaymentSystemTitleResource());
        return convertView;
    }

    @Override
    public int getCount() {
        // Assumes paymentSystems is non-null.
        return paymentSystems.size();
    }

    @Override
    public Object getItem(int position) {
        return paymentSystems.get(position);
    }

    final static class PaymentSystemViewHolder{
        public TextView titleView;
        public ImageView iconView;
    }
}
