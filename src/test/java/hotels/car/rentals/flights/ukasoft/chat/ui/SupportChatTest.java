/*
 * Exercises the chat screens end to end under Robolectric against a live chat server. A customer
 * logs in, chats with support, sends and receives a picture, and gets a deleted message back.
 * Receipts move a sent row's delivery value through 1, 2 and 3. A dealer login signs the app in as
 * support, who answers a customer's question into the vocabulary, and bad login input is refused.
 * The @Before step creates one ChatService and routes the application's bindService to its binder,
 * so the screens and any later startCommand share that single instance. Message lists are read
 * through the ListView adapters' cursors by list, text and delivery.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import hotels.car.rentals.flights.ukasoft.AppTest;
import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.chat.SupportAccount;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatService;
import hotels.car.rentals.flights.ukasoft.chat.core.c.ReadReceiptExtension;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatContentProvider;
import hotels.car.rentals.flights.ukasoft.ui.activity.DealerPersonalCenterActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.ImageViewerActivity;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ErrorDialog;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.stream.IntStream;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A customer chats with support through the chat server; support, signed in with its dealer
 * account, adds a customer's question to the assistant's vocabulary.
 */
public class SupportChatTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service per test. It is created in createChatService, bound by the screens through the
     * shadow binding, and started only when a test hands it the intent the app started.
     */
    private ServiceController<ChatService> service;

    @Before
    public void createChatService() throws Exception {
        SupportAccount.resetApp();
        // As on a device, the app's bindService reaches the ChatService it starts.
        service = Robolectric.buildService(ChatService.class).create();
        // Maps ChatService's component to its own binder. The later waits on a fragment's
        // chatService being non-null depend on this binding.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
                service.get().onBind(null));
    }

    @After
    public void endChat() throws Exception {
        SupportAccount.resetApp();
    }

    @Test
    public void customerWritesToSupportAndReadsTheReply() throws Exception {
        try (SupportAccount support = SupportAccount.login(AppPreferences.getLocalUserId())) {
            // createIntent opens the login fragment first. Filling in the name and email and
            // clicking login is what moves the activity on to ChatListFragment.
            final ChatActivity activity = launch(ChatActivity.class, ChatActivity.createIntent(app));
            final View login = activity.getCurrentFragment().getView();
            ((EditText) login.findViewById(R.id.editTexLogin)).setText("Ann Driver");
            ((EditText) login.findViewById(R.id.editTextEmail)).setText("ann@mail.example");
            login.findViewById(R.id.buttonLogin).performClick();
            waitFor(() -> activity.getCurrentFragment() instanceof ChatListFragment);
            // Robolectric records started services without running them, so the intent the login
            // started is delivered by hand to the service built in @Before.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);

            // The new account gets the welcome line from support; its chat opens the conversation.
            final ListView chats = list(activity);
            waitFor(() -> chats.getCount() == 1);
            // Clicking position 0 with its item id opens the conversation. The wait also requires
            // the fragment's chatService, which comes from the binding set up in
            // createChatService.
            chats.performItemClick(null, 0, chats.getItemIdAtPosition(0));
            waitFor(() -> activity.getCurrentFragment() instanceof ChatConversationFragment
                    && ((ChatConversationFragment) activity.getCurrentFragment()).chatService != null);
            final ListView messages = list(activity);
            // A count of 1 is the welcome line. After the question and the answer the count is 3,
            // so position 2 holds the answer.
            waitFor(() -> messages.getCount() == 1);

            final View conversation = activity.getCurrentFragment().getView();
            ((EditText) conversation.findViewById(R.id.editTextChatInput)).setText("Is a child seat included?");
            conversation.findViewById(R.id.buttonSendMessage).performClick();
            final Message question = support.next(null);
            assertEquals("Is a child seat included?", question.getBody());
            Thread.sleep(1000); // the server archives whole seconds: the question is older than what follows

            final Message answer = new Message();
            answer.setType(Message.Type.chat);
            answer.setBody("Yes, on request.");
            support.send(answer);
            waitFor(() -> messages.getCount() == 3);
            assertEquals("Yes, on request.", text(messages, 2));

            // A picture chosen from the gallery (a content URI) goes to the file server, then to
            // support as its URL.
            final File photo = File.createTempFile("seat", ".jpg");
            // The file's contents are not examined; the test only checks below that the upload
            // exists on the file server.
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            final ResolveInfo gallery = new ResolveInfo();
            gallery.activityInfo = new ActivityInfo();
            gallery.activityInfo.packageName = "gallery.example";
            gallery.activityInfo.name = "Gallery";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
            conversation.findViewById(R.id.imageViewAttach).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            // Item 1 of the attach dialog starts an activity for result; the next line takes that
            // intent, so a result can be returned for it.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
            final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            Robolectric.setupContentProvider(Gallery.class, "gallery.example");
            Gallery.path = photo.getAbsolutePath();
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/1")));
            // The upload runs in FtpUploaderService. Its start intent is picked out of all started
            // services by class name and run by hand, like the chat service.
            final Intent upload = shadowOf(app).getAllStartedServices().stream()
                    .filter(i -> i.getComponent().getClassName().equals(FtpUploaderService.class.getName())).findFirst().get();
            Robolectric.buildService(FtpUploaderService.class, upload).create().startCommand(0, 1);
            // Both conditions are needed, because the fourth row can appear before its delivery
            // value rises above 0.
            waitFor(() -> messages.getCount() == 4 && delivery(messages) > 0); // sent, as a text is
            final Cursor sent = (Cursor) messages.getItemAtPosition(3);
            // The picture's row is stored against the participant support, the same as the text
            // messages.
            assertEquals("support", sent.getString(sent.getColumnIndex("user_id")));
            final Message picture = support.next(null);
            final String url = picture.getBody();
            // The body is a URL under FILE_HOST. Stripping that prefix leaves the path, under the
            // file server's directory, where the uploaded file must now exist.
            assertTrue(url.startsWith(FtpUploaderService.FILE_HOST));
            assertTrue(Files.exists(server.filesDir().resolve(url.substring(FtpUploaderService.FILE_HOST.length()))));

            // Sent back the same way, the picture shows as one and opens in the image viewer.
            final Message back = new Message();
            back.setType(Message.Type.chat);
            back.setBody(url);
            // The attachment extension taken from the message support received goes back with the
            // same URL, and the row then renders with an image view.
            back.addExtension(picture.getExtension("attachment", "urn:xmpp:attachment"));
            support.send(back);
            waitFor(() -> messages.getCount() == 5);
            // Clearing earlier started activities makes nextStartedActivity return the one the
            // image click starts.
            shadowOf(app).clearNextStartedActivities();
            // getView builds row 4 straight from the adapter, so the click works without the list
            // having laid that row out.
            messages.getAdapter().getView(4, null, messages).findViewById(R.id.imageViewChatImage).performClick();
            assertEquals(ImageViewerActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

            // Update brings back an older message that the server archived and this device lost.
            app.getContentResolver().delete(ChatContentProvider.messagesUri, "msg=?", new String[]{"Is a child seat included?"});
            waitFor(() -> messages.getCount() == 4);
            shadowOf(activity).clickMenuItem(R.id.menuUpdateChat);
            waitFor(() -> messages.getCount() == 5);
            // The position of the restored row is not asserted, so anyMatch checks all 5 rows for
            // its text.
            assertTrue(IntStream.range(0, 5).anyMatch(i -> "Is a child seat included?".equals(text(messages, i))));
        }
    }

    @Test
    public void receiptsMarkMessagesDeliveredAndRead() throws Exception {
        AppPreferences.saveName("Ann Driver");
        AppPreferences.saveEmail("ann@mail.example");
        try (SupportAccount support = SupportAccount.login(AppPreferences.getLocalUserId())) {
            // createIntentForParticipant opens the conversation with support directly, skipping
            // the login and chat list; the name and email were saved just before instead.
            final ChatActivity activity = launch(ChatActivity.class,
                    ChatActivity.createIntentForParticipant(app, "support"));
            // The conversation is ready once connected: the Chat with support exists.
            waitFor(() -> ((ChatConversationFragment) activity.getCurrentFragment()).chatService != null
                    && ((ChatConversationFragment) activity.getCurrentFragment()).chatService.chats.containsKey("support"));
            final ListView messages = list(activity);
            final View conversation = activity.getCurrentFragment().getView();
            ((EditText) conversation.findViewById(R.id.editTextChatInput)).setText("Hello");
            conversation.findViewById(R.id.buttonSendMessage).performClick();

            // Support confirms delivery, then reading: the row goes from sent (1) to 2, then 3.
            final Message hello = support.next(null);
            // The outgoing message asks for a delivery receipt, which lets support answer with a
            // DeliveryReceipt for its stanza id.
            assertNotNull(hello.getExtension("request", DeliveryReceipt.NAMESPACE));
            // Delivery reaches 1 once the row has been sent, before any receipt arrives.
            waitFor(() -> delivery(messages) == 1);
            final Message received = new Message();
            // Both receipts carry hello's stanza id, the id the stored row was sent with.
            received.addExtension(new DeliveryReceipt(hello.getStanzaId()));
            support.send(received);
            waitFor(() -> delivery(messages) == 2);
            final Message read = new Message();
            read.addExtension(new ReadReceiptExtension(hello.getStanzaId()));
            support.send(read);
            waitFor(() -> delivery(messages) == 3);
            // The status dots stand beside the time, apart from it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The last child is the newest row, the Hello just confirmed as read.
            final View row = messages.getChildAt(messages.getChildCount() - 1);
            assertTrue(row.findViewById(R.id.imageViewMessageStatusSent).getLeft()
                    > row.findViewById(R.id.textViewMessageTime).getRight());

            // A message from support that the app shows is acknowledged, then reported read.
            final Message reply = new Message();
            reply.setType(Message.Type.chat);
            reply.setBody("Hi Ann");
            reply.addExtension(new DeliveryReceiptRequest());
            support.send(reply);
            final DeliveryReceipt ack = support.next(DeliveryReceipt.NAMESPACE).getExtension(
                    DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE);
            // The ack must carry the reply's own stanza id.
            assertEquals(reply.getStanzaId(), ack.getId());
            // The read report waits for the list to be drawn, so each poll idles the looper for a
            // frame and then scans everything support received for a read extension with the
            // reply's id.
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames lay the list out
                return support.received.stream().map(m -> m.getExtension("read", "urn:xmpp:read"))
                        .anyMatch(e -> e != null && ((ReadReceiptExtension) e).id.equals(reply.getStanzaId()));
            });
        }
    }

    @Test
    public void supportSignsInAndAddsACustomersQuestionToTheVocabulary() throws Exception {
        // Support's dealer account signs the app in as the chat account "support".
        final DealerPersonalCenterActivity login = launch(DealerPersonalCenterActivity.class, null);
        ((EditText) login.findViewById(R.id.editTexLogin)).setText("support@carhire.example");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("support-pass");
        // Confirming finishes this screen and starts a new DealerPersonalCenterActivity, which the
        // assertion below checks.
        login.findViewById(R.id.buttonConfirm).performClick();
        waitFor(login::isFinishing);
        assertEquals(DealerPersonalCenterActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A random customer id keeps each run's chat, and the server's archive of it, apart from
        // earlier runs.
        final String id = "customer-" + UUID.randomUUID();
        try (SupportAccount customer = SupportAccount.customer(id)) {
            final ChatActivity activity = launch(ChatActivity.class, ChatActivity.createIntentForParticipant(app, id));
            waitFor(() -> ((ChatConversationFragment) activity.getCurrentFragment()).chatService != null
                    && ((ChatConversationFragment) activity.getCurrentFragment()).chatService.chats.containsKey(id));
            final Message question = new Message();
            question.setType(Message.Type.chat);
            question.setBody("Can I return the car at the airport?");
            customer.send(question);
            final ListView messages = list(activity);
            waitFor(() -> messages.getCount() == 1);

            // A long press offers "Add to vocabulary"; the answer goes to the assistant.
            messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, messages.getItemIdAtPosition(0));
            shadowOf(Looper.getMainLooper()).idle();
            final ListView actions = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals("Add to vocabulary", actions.getItemAtPosition(2));
            // Position 2 of the action list is "Add to vocabulary"; it is clicked by position and
            // id.
            actions.performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idle();
            // The vocabulary dialog is found by its fragment tag, the class's simple name.
            final Dialog vocabulary = ((DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(VocabularyDialogFragment.class.getSimpleName())).getDialog();
            ((EditText) vocabulary.findViewById(R.id.editTextAnswer)).setText("Yes, at every terminal.");
            vocabulary.findViewById(R.id.buttonSend).performClick();
            // The server must record exactly this JSON: the question from the customer's message
            // and the answer from the dialog, in that key order.
            waitFor(() -> server.vocabulary().contains(
                    "{\"question\":\"Can I return the car at the airport?\",\"answer\":\"Yes, at every terminal.\"}"));
            waitFor(() -> !vocabulary.isShowing()); // the answer arrives on the main thread, as on a phone
        }
    }

    @Test
    public void loginRefusesAnEmptyNameAndABadEmail() {
        final ChatActivity activity = launch(ChatActivity.class, ChatActivity.createIntent(app));
        final View login = activity.getCurrentFragment().getView();
        final EditText email = login.findViewById(R.id.editTextEmail);
        email.setText("ann@mail.example");
        // First attempt: the email is filled in and the name is left empty, which raises an
        // ErrorDialog, found by its tag.
        login.findViewById(R.id.buttonLogin).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ErrorDialog.class.getSimpleName()));

        ((EditText) login.findViewById(R.id.editTexLogin)).setText("Ann Driver");
        // Second attempt: with a name present, the email "ann@mail" is refused with a field error
        // on the email box instead of a dialog.
        email.setText("ann@mail");
        login.findViewById(R.id.buttonLogin).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertNotNull(email.getError());
        // The refusals leave everything untouched: the login fragment is still shown, no name is
        // saved, and no service has been started.
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
        assertEquals("", AppPreferences.getName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A gallery's media store: a picture's row gives the file behind it. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set the path after Robolectric has created the provider; query
         * reads it at call time.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row whose _data column is path, whatever URI, projection,
            // selection or order is passed.
            final MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ListView list(ChatActivity activity) {
        // Each fragment has its own list under android.R.id.list, so callers fetch it again after
        // the fragment changes.
        return activity.getCurrentFragment().getView().findViewById(android.R.id.list);
    }

    private static String text(ListView messages, int position) {
        // The adapter's item is its cursor, moved to that position, so msg is read from that row.
        final Cursor row = (Cursor) messages.getItemAtPosition(position);
        return row.getString(row.getColumnIndex("msg"));
    }

    private static int delivery(ListView messages) {
        final Cursor row = (Cursor) messages.getItemAtPosition(messages.getCount() - 1);
        // Reads the newest row, the last one. An empty list asks for position -1, which yields
        // null and so -1.
        return row == null ? -1 : row.getInt(row.getColumnIndex("delivery"));
    }
}
