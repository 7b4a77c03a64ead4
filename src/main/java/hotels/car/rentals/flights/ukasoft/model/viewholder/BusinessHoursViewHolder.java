/*
 * Rebuilds the list of pickup opening hours on each bind. It clears the container, inflates one
 * row per non-null HoursOfWork, and fills in a day name and an open–close range from the entry's
 * open and close dates. The day name uses the default locale, and the times follow the device's 12
 * or 24 hour setting through getTimeFormat.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.ContractResult;
import hotels.car.rentals.flights.ukasoft.api.model.base.contract.HoursOfWork;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BusinessHoursViewHolder extends BaseViewHolder {

	private LinearLayout linearLayoutWorkingHour;

	public BusinessHoursViewHolder(View itemView) {
		super(itemView);
		linearLayoutWorkingHour = (LinearLayout) itemView.findViewById(R.id.linearLayoutWorkingHour);
	}

	public void updateViews(Context context, ContractResult contractResult) {
		DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(context);
		SimpleDateFormat dateFormatDayOfWeek = new SimpleDateFormat("EEEE", Locale.getDefault());
		if (linearLayoutWorkingHour != null) {
			// Holders are recycled, so without this clear the rows from earlier binds would pile
			// up.
			linearLayoutWorkingHour.removeAllViews();
			if (contractResult != null && contractResult.getPickupHoursData() != null) {
				// Visibility changes only when the hours list exists. If the result or its list is
				// null, the container is emptied but keeps its previous visibility.
				linearLayoutWorkingHour.setVisibility(contractResult.getPickupHoursData().isEmpty() ?
					View.GONE : View.VISIBLE);
				LayoutInflater inflater = LayoutInflater.from(context);
				for (HoursOfWork hoursOfWork : contractResult.getPickupHoursData()) {
					if (hoursOfWork != null) {
						// Inflating with a null parent drops the row root's layout_ attributes, so
						// addView gives it default layout params.
						View workingHourView = inflater.inflate(R.layout.working_hour_item, null);
						TextView textViewWorkingDay = (TextView) workingHourView.findViewById(R.id.textViewWorkingDay);
						TextView textViewWorkingHours = (TextView) workingHourView.findViewById(R.id.textViewWorkingHours);
						// The day name comes from the open date. A null close leaves the hours
						// text as inflated, and a null open still adds an empty row.
						if (hoursOfWork.getOpen() != null) {
							textViewWorkingDay.setText(dateFormatDayOfWeek.format(hoursOfWork.getOpen()));
							if (hoursOfWork.getClose() != null) {
								textViewWorkingHours.setText(context.getString(R.string.text_view_open_close_time_without_word,
									dateFormat.format(hoursOfWork.getOpen()),
									dateFormat.format(hoursOfWork.getClose())));
							}
						}

						linearLayoutWorkingHour.addView(workingHourView);
					}
				}
			}
		}
	}
}
