package hotels.car.rentals.flights.ukasoft.net.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * <p>
 * Hostname verifier that validates hosts with the platform's default verifier.
 * </p>
 */

public class WithoutValidationHostnameVerifier implements HostnameVerifier
{
    /**
     * Captured once at class load, so a later change to the platform default verifier is not
     * picked up here.
     */
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        return DEFAULT_VERIFIER.verify(hostname, session);
    }

}
