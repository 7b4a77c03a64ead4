package hotels.car.rentals.flights.ukasoft.ui.services;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

/**
 * The push service hands each new token here; it is stored and registered with our server.
 */
public class PushTokenListenerService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        SharedPreferencesHelper.saveGcmToken(token);
        startService(new Intent(this, SendTokenToOurServerIntentService.class));
    }
}
