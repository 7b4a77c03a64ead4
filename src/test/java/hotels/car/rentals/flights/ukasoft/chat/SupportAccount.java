package hotels.car.rentals.flights.ukasoft.chat;

import static org.junit.Assert.assertEquals;

import hotels.car.rentals.flights.ukasoft.chat.core.ChatConnectionManager;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The support side of the chat in tests: the chat server (prosody, started by tools/xmpp.sh once
 * per test JVM when nothing listens on its port, stopped when the JVM ends) and the "support"
 * account that getSupportId names, logged in with Smack as a support operator would be.
 */
public final class SupportAccount implements AutoCloseable {
    public final XMPPTCPConnection connection;
    /** The message stanzas that reached the support account and no next() took yet. */
    public final List<Message> received = new CopyOnWriteArrayList<>();

    private SupportAccount(XMPPTCPConnection connection) {
        this.connection = connection;
    }

    public static synchronized SupportAccount login() throws Exception {
        if (!listening()) {
            assertEquals("tools/xmpp.sh start (see target/xmpp.out)", 0, xmppScript("start").waitFor());
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    xmppScript("stop").waitFor();
                } catch (Exception ignored) {
                }
            }));
        }
        final XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("messaging.example").setHost("messaging.example")
                .setUsernameAndPassword("support", "support-pass").setResource("desk")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        final SupportAccount support = new SupportAccount(connection);
        connection.addAsyncStanzaListener(stanza -> support.received.add((Message) stanza),
                MessageTypeFilter.NORMAL_OR_CHAT);
        connection.connect().login();
        return support;
    }

    /** The first message that reached support with a body (null) or an extension of the namespace. */
    public Message next(String namespace) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (Message m : received) {
                if (namespace == null ? m.getBody() != null : m.getExtension(namespace) != null) {
                    received.remove(m);
                    return m;
                }
            }
        }
        throw new AssertionError("no message " + (namespace == null ? "with a body" : namespace) + " reached support");
    }

    public void send(String customer, Stanza stanza) throws Exception {
        stanza.setTo(customer + "@messaging.example");
        connection.sendStanza(stanza);
    }

    @Override
    public void close() {
        connection.disconnect();
    }

    /**
     * Ends the app's chat connection singleton of the last test: its connection, its workers, and
     * the instance itself, so the next test's app gets a new one.
     */
    public static void resetApp() throws Exception {
        // RentalApplication.onCreate made the local user id while AppPreferences still read the
        // last test's preferences.
        if (AppPreferences.getLocalUserId() == null) {
            AppPreferences.generateLocalUserId();
        }
        final Field instance = ChatConnectionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        final ChatConnectionManager manager = (ChatConnectionManager) instance.get(null);
        if (manager == null) {
            return;
        }
        for (Field field : ChatConnectionManager.class.getDeclaredFields()) {
            if (ExecutorService.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((ExecutorService) field.get(manager)).shutdownNow();
            }
        }
        if (manager.connection != null) {
            manager.connection.disconnect();
        }
        instance.set(null, null);
    }

    private static Process xmppScript(String command) throws java.io.IOException {
        return new ProcessBuilder("tools/xmpp.sh", command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new java.io.File("target/xmpp.out"))).start();
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 5222), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
