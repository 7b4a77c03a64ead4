/*
 * Counts down and writes the remaining time as days, hours, minutes and seconds into a TextView
 * through a format string resource. The view and context are held only weakly, so once either has
 * been collected the next callback cancels the timer instead of updating the view.
 */
package hotels.car.rentals.flights.ukasoft.model;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;

import java.lang.ref.WeakReference;

public class TimeToLeftCountDownTimer extends CountDownTimer {

	private WeakReference<TextView> textViewWeakReference;
	private WeakReference<Context> contextWeakReference;

	public TimeToLeftCountDownTimer(long millisInFuture, long countDownInterval, Context context, TextView textView) {
		super(millisInFuture, countDownInterval);
		textViewWeakReference = new WeakReference<>(textView);
		contextWeakReference = new WeakReference<>(context);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		TextView textView = textViewWeakReference.get();
		Context context = contextWeakReference.get();
		if (textView == null || context == null) {
			this.cancel();
		} else {
			// For example, 90061000 ms gives 90061 s % 60 = 1 sec, 1501 min % 60 = 1 min, 25 h %
			// 24 = 1 hour and 1 day.
			int sec = (int) (millisUntilFinished / 1000) % 60;
			int min = (int) ((millisUntilFinished / (1000 * 60)) % 60);
			int hour = (int) ((millisUntilFinished / (1000 * 60 * 60)) % 24);
			int days = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
			textView.setText(String.format(context.getString(R.string.text_title_vote_time_left), days, hour, min, sec));
		}
	}

	@Override
	public void onFinish() {
		TextView textView = textViewWeakReference.get();
		Context context = contextWeakReference.get();
		if (textView == null || context == null) {
			this.cancel();
		} else {
			// When the countdown ends, the same format is filled with all zeros.
			textView.setText(context.getString(R.string.text_title_vote_time_left, 0, 0, 0, 0));
		}
	}
}
