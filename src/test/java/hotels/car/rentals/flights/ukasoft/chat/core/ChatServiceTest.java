/*
 * Drives ChatService under Robolectric against a live support account. Each test starts the
 * service with a reset intent and waits until the last connection-state broadcast reads 1. It then
 * exchanges messages through support's SupportAccount and the service's ChatConnectionManager.
 * Results are read back in two ways: connectionState() scans the broadcasts the application
 * recorded, and messages() queries the chat content provider in creation order. The logout test
 * depends on a fixed order: the dealer logout broadcast must stop the service and empty the
 * message table before a second service, started with a reset, restores the two archived messages.
 */
package hotels.car.rentals.flights.ukasoft.chat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.chat.SupportAccount;
import hotels.car.rentals.flights.ukasoft.chat.core.model.ChatMessage;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatContentProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatMembersDb;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The chat service keeps the account connected, and a dealer logout clears the chat until the
 * next connect brings the history back from the server.
 */
public class ChatServiceTest extends AppTest {
    /**
     * Shared Robolectric application; the broadcasts, the content resolver queries and the main
     * looper used below all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Running the same reset both before and after each test means every test starts from, and
     * leaves behind, the state SupportAccount.resetApp sets up.
     */
    @Before
    @After
    public void resetChat() throws Exception {
        SupportAccount.resetApp();
    }

    @Test
    public void logoutClearsTheChatAndTheNextConnectLoadsItsHistory() throws Exception {
        // Saving a name and email directly takes the place of the chat login screen, so this test
        // needs no UI.
        AppPreferences.saveName("Ann Driver");
        AppPreferences.saveEmail("ann@mail.example");
        try (SupportAccount support = SupportAccount.login(AppPreferences.getLocalUserId())) {
            // startCommand(0, 1) delivers the reset intent with start id 1. The flag is false here
            // and true for the second start below, which the test treats as the start after a
            // dealer login.
            ServiceController<ChatService> service = Robolectric.buildService(ChatService.class,
                    ChatService.newResetIntent(app, false)).create().startCommand(0, 1);
            // Kept from the first service instance so the logout check below can still poll this
            // same connection after the service has stopped itself.
            final ChatConnectionManager chat = service.get().chatConnection;
            // Nothing is sent until the latest state broadcast reads 1.
            waitFor(() -> connectionState() == 1);

            final Message question = new Message();
            question.setType(Message.Type.chat);
            question.setBody("Your car is ready.");
            // A message that arrives from support; once stored, it reads back with direction 1.
            support.send(question);
            waitFor(() -> messages().contains("1 Your car is ready."));
            final ChatMessage answer = new ChatMessage();
            // getOrCreateChatId gives the chat for the single participant "support", so the
            // outgoing reply joins the same conversation as the incoming message.
            answer.setChatId(ChatMembersDb.getOrCreateChatId(app, new String[]{"support"}));
            answer.setMsg("Thanks!");
            answer.setOpponent("support");
            chat.sendMessage(answer);
            assertEquals("Thanks!", support.next(null).getBody());

            // The broadcast is handled on the main looper, so idle() must run before checking that
            // the service stopped itself.
            app.sendBroadcast(new Intent("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOG_OUT"));
            shadowOf(app.getMainLooper()).idle();
            assertTrue(shadowOf(service.get()).isStoppedBySelf());
            // The connection closes asynchronously, so the test waits for it before checking that
            // the table is empty.
            waitFor(() -> !chat.isLoggedIn());
            // An empty list shows that logout removed both stored messages, which the second start
            // has to bring back.
            assertEquals(new ArrayList<String>(), messages());
            service.destroy();

            // As after a dealer login: the service is started again with a reset.
            service = Robolectric.buildService(ChatService.class, ChatService.newResetIntent(app, true))
                    .create().startCommand(0, 2);
            waitFor(() -> messages().size() == 2);
            // Oldest first: support's message (direction 1) comes before the reply (direction 0),
            // the order in which they were sent.
            assertEquals(List.of("1 Your car is ready.", "0 Thanks!"), messages());
            service.destroy();
        }
    }

    @Test
    public void aFirstMessageToSupportIsSent() throws Exception {
        AppPreferences.saveName("Ann Driver");
        AppPreferences.saveEmail("ann@mail.example");
        try (SupportAccount support = SupportAccount.login(AppPreferences.getLocalUserId())) {
            final ServiceController<ChatService> service = Robolectric.buildService(ChatService.class,
                    ChatService.newResetIntent(app, false)).create().startCommand(0, 1);
            waitFor(() -> connectionState() == 1);
            final ChatMessage question = new ChatMessage();
            question.setChatId(ChatMembersDb.getOrCreateChatId(app, new String[]{"support"}));
            question.setMsg("Is my car ready?");
            question.setOpponent("support");
            service.get().chatConnection.sendMessage(question);
            assertEquals("Is my car ready?", support.next(null).getBody());
            service.destroy();
        }
    }

    /** The last connection state the service broadcast. */
    private int connectionState() {
        // Returns -1 when no state broadcast has been recorded yet. Each matching broadcast
        // overwrites the value, so the latest one wins; for example, states 0 and then 1 give 1.
        int state = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("hotels.car.rentals.flights.ukasoft.ACTION_CHAT_CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                state = intent.getIntExtra(ChatConnectionManager.KEY_CONNECTION_STATE, -1);
            }
        }
        return state;
    }

    /** Stored messages as "direction text", oldest first. */
    private List<String> messages() {
        final List<String> rows = new ArrayList<>();
        // Sorting by created and then _id keeps rows with the same creation time in insertion
        // order.
        try (Cursor c = app.getContentResolver().query(ChatContentProvider.messagesUri,
                new String[]{"direction", "msg"}, null, null, "created, _id")) {
            while (c.moveToNext()) {
                // Each row becomes, for example, "1 Your car is ready.": the direction integer, a
                // space, then the text.
                rows.add(c.getInt(0) + " " + c.getString(1));
            }
        }
        return rows;
    }
}
