/*
 * HostnameVerifier that passes each check to HttpsURLConnection's default verifier, so it accepts
 * just the hostnames that verifier accepts.
 */
package hotels.car.rentals.flights.ukasoft.net.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Delegate to the platform's standard hostname check
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
