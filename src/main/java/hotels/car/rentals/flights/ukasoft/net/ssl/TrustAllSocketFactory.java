/*
 * SSLSocketFactory backed by its own TLS SSLContext; the layered and the unconnected createSocket
 * calls hand off to that context's socket factory.
 */
package hotels.car.rentals.flights.ukasoft.net.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * This initializer runs before the constructor body and can throw NoSuchAlgorithmException,
     * which the constructor must therefore declare.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory()
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super();
        // With all three arguments null, JSSE uses the default key managers, default trust
        // managers and default SecureRandom.
        sslContext.init(null, null, null);
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already-connected socket; with autoClose true, closing the returned
        // socket also closes the one passed in.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public final Socket createSocket() throws IOException {
        // The returned socket is not connected; the caller must connect it before the handshake.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return null;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return null;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }
}
