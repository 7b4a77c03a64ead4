package hotels.car.rentals.flights.ukasoft.chat;

import static org.junit.Assert.assertEquals;

import hotels.car.rentals.flights.ukasoft.chat.core.ChatConnectionManager;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

/**
 * The support side of the chat in tests: the chat server (prosody, started by tools/xmpp.sh when it
 * is not running yet, and then stopped when the test JVM ends) and the "support"
 * account that getSupportId names, logged in with Smack as a support operator would be (or, where
 * the app signs in as support, a customer's account in its place).
 */
public final class SupportAccount implements AutoCloseable {
    public final XMPPTCPConnection connection;
    /** The messages from the customer that reached support and no next() took yet. */
    public final List<Message> received = new CopyOnWriteArrayList<>();
    private final String customer;

    private SupportAccount(XMPPTCPConnection connection, String customer) {
        this.connection = connection;
        this.customer = customer + "@messaging.example";
    }

    /** Logs support in; it then hears the customer of this local user id (older offline messages aside). */
    public static synchronized SupportAccount login(String customer) throws Exception {
        return login("support", "support-pass", customer, false);
    }

    /** Registers and logs in a customer of this id, who hears support: the other side when the app is support. */
    public static synchronized SupportAccount customer(String id) throws Exception {
        return login(id, "customer-pass", "support", true);
    }

    private static SupportAccount login(String user, String password, String customer, boolean register) throws Exception {
        if (!running()) {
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
                .setUsernameAndPassword(user, password).setResource("desk")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        final SupportAccount support = new SupportAccount(connection, customer);
        connection.addAsyncStanzaListener(stanza -> {
            if (stanza.getFrom().startsWith(support.customer + "/")) {
                support.received.add((Message) stanza);
            }
        }, MessageTypeFilter.NORMAL_OR_CHAT);
        connection.connect();
        if (register) {
            AccountManager.getInstance(connection).createAccount(user, password);
        }
        connection.login();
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

    public void send(Stanza stanza) throws Exception {
        stanza.setTo(customer);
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

    /** Whether the prosody of tools/xmpp.sh runs (another one on the port is replaced by the script). */
    private static boolean running() {
        try {
            final long pid = Long.parseLong(Files.readString(Path.of("target/xmpp/prosody.pid")).trim());
            return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
        } catch (Exception e) {
            return false;
        }
    }
}
