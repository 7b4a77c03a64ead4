/*
 * Wraps a plain-text ACTION_SEND in a chooser titled with the subject, so the user picks a target
 * app each time.
 */
package hotels.car.rentals.flights.ukasoft.util;

import android.content.Intent;

/**
 * Builds the system share sheet for a text message.
 */
public final class ShareIntentFactory {

    private ShareIntentFactory() {
    }

    public static Intent createShareIntent(String message, String subject) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return Intent.createChooser(intent, subject);
    }
}
