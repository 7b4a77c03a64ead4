/*
 * Keeps one XMPP chat session per process with Smack and bridges it to the local chat database and
 * to UI callbacks. connect() rebuilds the local user and queues a ConnectTask on a single thread.
 * That task looks up the support contact over Retrofit, registers the custom parsers, connects,
 * tries to register an account, then logs in. authenticated() then creates the two message queues,
 * starts their workers and attaches receipt, offline-history and roster listeners. Sent messages
 * go from sendMessage through outgoingQueue to OutgoingMessageWorker, and received ones through
 * incomingQueue to IncomingMessageWorker, which stores them, acknowledges them and shows a
 * notification. Offline history replies are parsed by OfflineMessagesTask on stanzaExecutor, and
 * all callbacks are posted to the main thread through mainHandler.
 */
package hotels.car.rentals.flights.ukasoft.chat.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.chat.ChatStrings;
import hotels.car.rentals.flights.ukasoft.chat.core.b.Attachment;
import hotels.car.rentals.flights.ukasoft.chat.core.b.Attachment.AttachmentProvider;
import hotels.car.rentals.flights.ukasoft.chat.core.iq.ConversationEntry;
import hotels.car.rentals.flights.ukasoft.chat.core.iq.ConversationsQuery;
import hotels.car.rentals.flights.ukasoft.chat.core.iq.ConversationsQueryFilter;
import hotels.car.rentals.flights.ukasoft.chat.core.iq.ConversationsQueryProvider;
import hotels.car.rentals.flights.ukasoft.chat.core.iq.MessageEntry;
import hotels.car.rentals.flights.ukasoft.chat.core.iq.MessagesQuery;
import hotels.car.rentals.flights.ukasoft.chat.core.iq.MessagesQueryFilter;
import hotels.car.rentals.flights.ukasoft.chat.core.iq.MessagesQueryProvider;
import hotels.car.rentals.flights.ukasoft.chat.core.model.ChatMessage;
import hotels.car.rentals.flights.ukasoft.chat.core.model.ChatUser;
import hotels.car.rentals.flights.ukasoft.chat.core.model.GetSupportIdRequest;
import hotels.car.rentals.flights.ukasoft.chat.core.model.Support;
import hotels.car.rentals.flights.ukasoft.chat.core.model.SupportIdResponse;
import hotels.car.rentals.flights.ukasoft.chat.core.model.SystemPolicyChecker;
import hotels.car.rentals.flights.ukasoft.chat.core.c.ReceiptManager;
import hotels.car.rentals.flights.ukasoft.chat.core.receipt.provider.ReadReceiptExtensionProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatContentProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatMembersDb;
import hotels.car.rentals.flights.ukasoft.chat.db.ContactDbHelper;
import hotels.car.rentals.flights.ukasoft.chat.db.MessageDbHelper;
import hotels.car.rentals.flights.ukasoft.chat.db.MessagesTable;
import hotels.car.rentals.flights.ukasoft.chat.ui.ChatActivity;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.carbons.CarbonManager;
import org.jivesoftware.smackx.carbons.packet.CarbonExtension;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One object serves as connection, chat-creation, roster and chat-state listener, so Smack events
 * for the whole session arrive here and are turned into database writes or posted callbacks. Only
 * getInstance creates it, which keeps a single set of executors, queues and listeners per process.
 */
public class ChatConnectionManager implements
        ConnectionListener,
        ChatManagerListener,
        RosterListener,
        ChatStateListener {

    /**
     * Both keys are prefixed with the simple class name, so the first one reads
     * "ChatConnectionManager.KEY_CONNECTION_STATE".
     */
    public static final String KEY_CONNECTION_STATE = ChatConnectionManager.class.getSimpleName() + ".KEY_CONNECTION_STATE";
    public static final String KEY_CONNECTION_ERROR_MESSAGE = ChatConnectionManager.class.getSimpleName() + ".KEY_CONNECTION_ERROR_MESSAGE";
    static final String TAG = ChatConnectionManager.class.getSimpleName();
    /**
     * Every callback list is iterated inside a Runnable posted here, so listeners run on the main
     * thread and never on Smack or worker threads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first getInstance call and kept after that; the constructor never runs a second
     * time.
     */
    private static ChatConnectionManager instance;
    Context context;
    /**
     * A single thread runs ConnectTask and DisconnectTask in the order they were submitted, which
     * is what lets a forced reconnect queue a disconnect and then a connect.
     */
    ExecutorService connectExecutor;
    /**
     * Runs one OfflineMessagesTask per offline-history reply; up to three replies can be parsed
     * and stored at the same time.
     */
    ExecutorService stanzaExecutor;
    /**
     * Set by connected and authenticated and cleared to null on close or error, so a null value
     * means no usable session.
     */
    public XMPPTCPConnection connection;
    /**
     * Keyed by participant without server domain. It is synchronized because Smack threads add
     * entries while the outgoing worker and setChatState read them.
     */
    public Map<String, Chat> chats;
    Future<?> connectFuture;
    Future<?> disconnectFuture;
    Future<?> outgoingFuture;
    Future<?> incomingFuture;
    /**
     * Stays null until the first authentication. sendMessage and the upload receiver check it
     * before queueing, so nothing is queued before a first login.
     */
    public BlockingQueue<Message> outgoingQueue;
    public SystemPolicyChecker policyChecker;
    public Support support;
    public ArrayList<OfflineSyncListener> offlineSyncListeners;
    public ArrayList<ChatStateCallback> chatStateCallbacks;
    public ChatUser chatUser;
    /**
     * Two threads, one for each worker; both workers loop on a blocking take, so each one occupies
     * a thread for as long as it runs.
     */
    private ExecutorService workerExecutor;
    private BlockingQueue<Message> incomingQueue;
    private ArrayList<ConnectionCallback> connectionCallbacks;
    private StanzaListener offlineMessagesListener;
    private StanzaListener offlineConversationsListener;
    /**
     * Maps a picture's local file path to the message that waits for that file's upload; the
     * upload-completed receiver looks the message up by the same path.
     */
    private Map<String, Message> pendingAttachments;
    /**
     * The listener currently registered with the connection's delivery receipt manager. It is kept
     * so the next authentication can remove it before adding a new one.
     */
    private ReceiptReceivedListener deliveryReceiptListener;
    /**
     * Same role as deliveryReceiptListener, for the read-receipt listener list of ReceiptManager.
     */
    private ReceiptReceivedListener readReceiptListener;

    /**
     * Creates the executors and shared maps, then registers the upload-completed receiver. That
     * receiver is registered once for the life of the instance.
     */
    private ChatConnectionManager(Context context) {
        this.context = context;
        connectExecutor = Executors.newSingleThreadExecutor();
        workerExecutor = Executors.newFixedThreadPool(2);
        stanzaExecutor = Executors.newFixedThreadPool(3);
        // Wrapped in a synchronized map because chatCreated, the outgoing worker and setChatState
        // reach it from different threads.
        chats = Collections.synchronizedMap(new HashMap<String, Chat>());
        pendingAttachments = new HashMap<>();
        // An uploaded picture's pending message is queued like a text, with the file's URL as body
        // and the attachment that makes the receiving app show it as a picture.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The entry is removed as it is read, so a second completion broadcast for the
                // same path finds nothing and sends no second copy.
                final Message message = pendingAttachments.remove(intent.getStringExtra(FtpUploaderService.EXTRA_LOCAL_PATH));
                // Returns when the path matches no pending picture, or when no login has created
                // the queue yet.
                if (message == null || outgoingQueue == null) return;
                message.setBody(intent.getStringExtra(FtpUploaderService.EXTRA_FTP_PATH));
                // The attachment carries the message's own stanza id and the uploaded file name.
                message.addExtension(new Attachment(message.getStanzaId(), intent.getStringExtra(FtpUploaderService.EXTRA_FILE_NAME)));
                try {
                    // put blocks while the queue already holds 100 messages; the receiver's
                    // onReceive runs on the main thread.
                    outgoingQueue.put(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, new IntentFilter(FtpUploaderService.ACTION_UPLOAD_COMPLETED));
    }

    /**
     * Only the first call's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static ChatConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatConnectionManager(context);
        }
        return instance;
    }

    @Override
    public void connected(XMPPConnection connection) {
        // Stores the connection as soon as the socket is up, before login, so later code on this
        // object can reach it.
        this.connection = (XMPPTCPConnection) connection;
    }

    /**
     * если авторизация произошла успешно, то начинаем слушать входящие сообщения
     * {@inheritDoc}
     */
    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        this.connection = (XMPPTCPConnection) connection;
        // chatUser was built by initUser inside connect() before the ConnectTask was queued, so it
        // is non-null here. Its id is the logged-in JID without server domain.
        chatUser.setId(ChatStrings.stripServerDomain(this.connection.getUser()));

        // Loads the account's own vCard, writes the local name and email into it and saves it
        // back. A failure is only logged and the rest of the setup still runs.
        try {
            final VCardManager vCardManager = VCardManager.getInstanceFor(this.connection);
            VCard vCard = vCardManager.loadVCard();
            vCard.setNickName(chatUser.getName());
            vCard.setEmailHome(chatUser.getEmail());
            vCardManager.saveVCard(vCard);
            chatUser.setvCard(vCard);
        } catch (XMPPException.XMPPErrorException | SmackException.NotConnectedException | SmackException.NoResponseException e) {
            e.printStackTrace();
        }

        // Queues are created once and outlive reconnections; later authentications reuse them.
        // Each queue holds 100 messages, and put() blocks when full.
        if (null == outgoingQueue) {
            outgoingQueue = new ArrayBlockingQueue<>(100, true);
        }
        if (null == incomingQueue) {
            incomingQueue = new ArrayBlockingQueue<>(100, true);
        }
        // A worker is started while its future is null or done, so a worker whose loop ended is
        // started again here.
        if (null == outgoingFuture || outgoingFuture.isDone()) {
            outgoingFuture = workerExecutor.submit(new OutgoingMessageWorker());
        }
        // Unlike the outgoing worker, the incoming worker is submitted only while its future is
        // still null, which means once per instance.
        if (null == incomingFuture) {
            incomingFuture = workerExecutor.submit(new IncomingMessageWorker());
        }

        // The chat listener is added to the ChatManager of the current connection, so chats opened
        // on it reach chatCreated and then processMessage.
        ChatManager chatManager = ChatManager.getInstanceFor(this.connection);
        chatManager.addChatListener(this);

        DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(this.connection);
        // Delivery status values written by this class: 0 when sendMessage inserts the row, 1
        // once the outgoing worker hands it to the connection, 2 on a delivery receipt, 3 on a
        // read receipt. Receipts are matched by stanza id, which is why sendMessage stores
        // packet_id. Every outgoing message asks for a delivery receipt.
        deliveryReceiptManager.autoAddDeliveryReceiptRequests();
        // The old listener is removed before the new one is added, so after a re-login a receipt
        // updates the message row once and not once per login.
        if (deliveryReceiptListener != null) {
            deliveryReceiptManager.removeReceiptReceivedListener(deliveryReceiptListener);
        }
        deliveryReceiptListener = new ReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(String fromJid, String toJid, String receiptId, Stanza receipt) {
                // XEP-0184 delivery receipt
                MessageDbHelper.updateDeliveryStatus(context, receiptId, MessagesTable.DS_ACKED);
            }
        };
        deliveryReceiptManager.addReceiptReceivedListener(deliveryReceiptListener);

        // Read receipts come from a separate ReceiptManager whose listener list is changed
        // directly; the same remove-then-add order keeps one listener in it.
        ReceiptManager receiptManager = ReceiptManager.getInstance(this.connection);
        if (readReceiptListener != null) {
            receiptManager.receiptListeners.remove(readReceiptListener);
        }
        readReceiptListener = new ReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(String fromJid, String toJid, String receiptId, Stanza receipt) {
                // read receipt
                MessageDbHelper.updateDeliveryStatus(context, receiptId, MessagesTable.DS_READ);
            }
        };
        receiptManager.receiptListeners.add(readReceiptListener);

        // The same remove-then-add pattern is used for the offline conversations listener on this
        // connection.
        if (offlineConversationsListener != null) {
            this.connection.removeAsyncStanzaListener(offlineConversationsListener);
        }
        // Handles the reply listing conversations. It records each partner as a contact and asks
        // for the message history once.
        offlineConversationsListener = new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                try {
                    // The cast relies on the filter given when the listener is added.
                    ConversationsQuery conversationsQuery = (ConversationsQuery) packet;
                    // Set once the history query has gone out, so a reply with many conversations
                    // still sends only one query; a reply with no entries sends none.
                    boolean historyRequested = false;
                    for (ConversationEntry conversationEntry : conversationsQuery.conversations) {
                        long id = conversationEntry.id;
                        String jabberId = conversationEntry.jid;
                        Log.w(TAG, "offlineConversationsIQListener: " + id +", " + jabberId);

                        // The first conversation entry triggers one messages query covering the
                        // last seven days; the reply is handled by offlineMessagesListener.
                        MessagesQuery mqp = new MessagesQuery();
                        mqp.setFrom(ChatConnectionManager.this.connection.getUser());
                        // 60 * 60 * 24 * 7 = 604800, so the query asks for everything since the
                        // current Unix time in seconds minus 604800, with no end date set.
                        mqp.dateSince = System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 7;
                        try {
                            if (!historyRequested) {
                                ChatConnectionManager.this.connection.sendStanza(mqp);
                                historyRequested = true;
                            }
                        } catch (SmackException.NotConnectedException e) {
                            e.printStackTrace();
                        }

                        // Each entry triggers a blocking vCard lookup on the listener thread. An
                        // empty or missing nickname is stored as "NONAME".
                        String fetchedNickname = fetchNickname(jabberId);
                        if (TextUtils.isEmpty(fetchedNickname)) {
                            fetchedNickname = "NONAME";
                        }
                        // The contact is stored under its id without server domain, the same key
                        // used for presence and chats.
                        ContactDbHelper.addUser(
                                context.getApplicationContext(),
                                ChatStrings.stripServerDomain(jabberId),
                                fetchedNickname,
                                null);
                    }
                } catch (NullPointerException ok) {
                    // no offline conversations
                }
            }
        };
        // Only stanzas that match ConversationsQueryFilter reach the listener.
        this.connection.addAsyncStanzaListener(
                offlineConversationsListener,
                new ConversationsQueryFilter());

        if (offlineMessagesListener != null) {
            this.connection.removeAsyncStanzaListener(offlineMessagesListener);
        }
        // The history reply is passed on as a whole to stanzaExecutor, so parsing and database
        // writes happen off Smack's listener thread.
        offlineMessagesListener = new StanzaListener() {
            @Override
            public void processPacket(final Stanza packet) {
                if (null == stanzaExecutor) return;
                stanzaExecutor.execute(new OfflineMessagesTask(packet));
            }
        };
        MessagesQueryFilter messagesQueryFilter = new MessagesQueryFilter();
        this.connection.addAsyncStanzaListener(offlineMessagesListener, messagesQueryFilter);

        // syncRoster reads this.connection, which was assigned at the top of this method.
        syncRoster();
        // A new checker is built on every authentication, with both keys mapped to the support id.
        // support was set by ConnectTask before login, so it is non-null here.
        policyChecker = new SystemPolicyChecker();
        policyChecker.add("rez", support.getId());
        policyChecker.add("our003", support.getId());

        // State 1 is posted only here, after authentication; state 0 is posted on close, on error
        // and on a failed reconnection.
        if (connectionCallbacks != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionCallback connectionCallback : connectionCallbacks) {
                        connectionCallback.onConnectionStateChanged(1);
                    }
                }
            });
        }

        // Runs only while the stored last sync date is 0. 604800000 = 7 × 24 × 60 × 60 × 1000, so
        // the range runs from now back seven days in milliseconds. A null jabberId leaves the
        // query without an opponent filter.
        if (AppPreferences.getLastSyncDate() == 0) {
            sendOfflineRequest(null, System.currentTimeMillis(), System.currentTimeMillis() - 604800000L); // 7 days
        }
    }

    @Override
    public void connectionClosed() {
        // With the connection null, isLoggedIn turns false and a later connect() queues a new
        // ConnectTask. The queues and workers stay as they are.
        connection = null;
        if (connectionCallbacks != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionCallback connectionCallback : connectionCallbacks) {
                        connectionCallback.onConnectionStateChanged(0);
                    }
                }
            });
        }
    }

    @Override
    public void connectionClosedOnError(final Exception e) {
        // Each callback gets the error message first and then state 0, in that order.
        connection = null;
        if (connectionCallbacks != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionCallback connectionCallback : connectionCallbacks) {
                        connectionCallback.onConnectionError(e.getMessage());
                        connectionCallback.onConnectionStateChanged(0);
                    }
                }
            });
        }
    }

    /**
     * Left empty, so callbacks are not told about the countdown before a reconnection attempt.
     */
    @Override
    public void reconnectingIn(int seconds) {
    }

    /**
     * Left empty; no callback is posted here when a reconnection succeeds.
     */
    @Override
    public void reconnectionSuccessful() {
    }

    /**
     * The connection field is not cleared here. Callbacks get the failure message and then state
     * 0.
     */
    @Override
    public void reconnectionFailed(final Exception e) {
        if (connectionCallbacks != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionCallback connectionCallback : connectionCallbacks) {
                        connectionCallback.onReconnectionFailed(e.getMessage());
                        connectionCallback.onConnectionStateChanged(0);
                    }
                }
            });
        }
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        // Chats are keyed by the participant without server domain, and a new chat with the same
        // participant replaces the old entry. The outgoing worker and setChatState look chats up
        // by the same key; the worker creates a chat when none is stored yet.
        chat.addMessageListener(this);
        final String participant = ChatStrings.stripServerDomain(chat.getParticipant());
        chats.put(participant, chat);
    }

    /**
     * Called for every message on a chat this object listens to. A message with a body is queued;
     * a bodiless one is checked in turn as a carbon, an attachment and a chat state.
     */
    @Override
    public void processMessage(Chat chat, Message message) {
        if (null == message) return;

        if (null != message.getBody()) {
            // Regular text message
            try {
                // Runs on a Smack thread, which blocks here while 100 received messages wait for
                // the incoming worker.
                incomingQueue.put(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // non-regular messages: Carbons
            CarbonExtension cc = CarbonExtension.from(message);
            if (null != cc) {
                // A carbon wraps the original stanza; the forwarded packet is treated as a
                // Message.
                Message forwardedMessage = (Message) cc.getForwarded().getForwardedPacket();
                // A sent carbon is a copy of a message this account sent from another resource. It
                // is stored at once as the user's own message (first argument 0, as in
                // sendMessage), with the recipient as opponent.
                if (CarbonExtension.Direction.sent.equals(cc.getDirection())) {
                    final String jid = ChatStrings.stripServerDomain(forwardedMessage.getTo());
                    long chatId = ChatMembersDb.getOrCreateChatId(context, new String[]{jid});
                    MessageDbHelper.insertMessage(
                            context,
                            MessagesTable.OUTGOING,
                            chatId,
                            MessagesTable.TYPE_TEXT,
                            forwardedMessage.getBody(),
                            MessagesTable.DS_SENT,
                            System.currentTimeMillis(),
                            forwardedMessage.getStanzaId(),
                            MessagesTable.UNREAD,
                            jid);
                } else {
                    // Received carbons are queued only when they carry a body, so bodiless ones
                    // such as chat states are dropped.
                    if (null != forwardedMessage.getBody()) {
                        try {
                            incomingQueue.put(forwardedMessage);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // check if it is an attachment message
                final Attachment attachment = (Attachment) message.getExtension("attachment", "urn:xmpp:attachment");
                if (null != attachment) {
                    String jid = ChatStrings.stripServerDomain(message.getFrom());
                    long chatId = ChatMembersDb.getOrCreateChatId(context, new String[]{jid});
                    MessageDbHelper.insertMessage(
                            context,
                            MessagesTable.INCOMING,
                            chatId,
                            MessagesTable.TYPE_IMAGE,
                            "http://files.example/" + attachment.fileAlias,
                            MessagesTable.DS_SENT,
                            System.currentTimeMillis(),
                            message.getStanzaId(),
                            MessagesTable.UNREAD,
                            jid);
                } else {
                    //  check if it is a chat state message
                    final ChatStateExtension state = (ChatStateExtension) message.getExtension(ChatStateExtension.NAMESPACE);
                    // Only an "active" state leads to an action, which is answering the same
                    // participant with "active" through setChatState. Other states are left to
                    // stateChanged.
                    if (null != state && state.getChatState().equals(ChatState.active)) {
                        final String buddy = ChatStrings.stripServerDomain(chat.getParticipant());
                        setChatState(buddy, ChatState.active);
                    }
                }
            }
        }
    }

    @Override
    public void stateChanged(Chat chat, final ChatState state) {
        if (chatStateCallbacks != null) {
            final String buddy = ChatStrings.stripServerDomain(chat.getParticipant());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ChatStateCallback chatStateCallback : chatStateCallbacks) {
                        chatStateCallback.onChatStateChanged(buddy, state);
                    }
                }
            });
        }
    }

    /**
     * Roster membership changes are ignored; only presence changes are written to the database.
     */
    @Override
    public void entriesAdded(Collection<String> collection) {
    }

    @Override
    public void entriesUpdated(Collection<String> collection) {
    }

    @Override
    public void entriesDeleted(Collection<String> collection) {
    }

    @Override
    public void presenceChanged(Presence presence) {
        // The presence type's enum name, such as "available" or "unavailable", is stored against
        // the sender's id without server domain.
        ContactDbHelper.setPresence(context, ChatStrings.stripServerDomain(presence.getFrom()), presence.getType().name());
    }

    /**
     * Rebuilds chatUser from preferences on every call. With no session and no connect in
     * progress, one ConnectTask is queued. If a session exists or a connect is running, nothing
     * happens unless forceReconnect is set; then a disconnect and a connect are queued, and the
     * single-thread executor runs them in that order.
     */
    public final void connect(boolean forceReconnect) {
        initUser();
        if (!isLoggedIn() && !isConnecting()) {
            connectFuture = connectExecutor.submit(new ConnectTask());
        } else {
            if (forceReconnect) {
                disconnectFuture = connectExecutor.submit(new DisconnectTask());
                connectFuture = connectExecutor.submit(new ConnectTask());
            }
        }
    }

    public final boolean isConnecting() {
        // True while a submitted ConnectTask has not finished and was not cancelled. A task that
        // failed counts as done.
        return connectFuture != null && !connectFuture.isCancelled() && !connectFuture.isDone();
    }

    public final boolean isLoggedIn() {
        // A connected but unauthenticated session does not count, so connect() can still start a
        // new ConnectTask during that window.
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Makes a blocking vCard request for the given JID. It returns null when the request fails or
     * the nickname is empty, which is why callers test the result with TextUtils.isEmpty.
     */
    public final String fetchNickname(final String jabberId) {
        String nick = null;
        try {
            VCardManager vCardManager = VCardManager.getInstanceFor(connection);
            VCard vCard = vCardManager.loadVCard(jabberId);

            if (!TextUtils.isEmpty(vCard.getNickName())) {
                nick = vCard.getNickName();
            }

        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
        return nick;
    }

    /**
     * The id must be the participant without server domain, because chats are stored under that
     * key. With no connection, no stored chat or a null state, the call does nothing.
     */
    public final void setChatState(final String jabberId, final ChatState state) {
        if (null == this.connection) {
            return;
        }
        final Chat chat = chats.get(jabberId);
        ChatStateManager csm = ChatStateManager.getInstance(this.connection);
        if (null == csm || null == state || null == chat) return;

        try {
            csm.setCurrentState(state, chat);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * First inserts the row as new with no packet id, then finds the chat's members and builds the
     * outgoing stanza. Next it saves the stanza id into the row so receipts and the worker's
     * status update can find it, and finally either queues the text or starts the picture upload.
     */
    public final void sendMessage(final ChatMessage chatMessage) {

        Uri uri = MessageDbHelper.insertMessage(
                context,
                MessagesTable.OUTGOING,
                chatMessage.getChatId(),
                chatMessage.getType(),
                chatMessage.getText(),
                MessagesTable.DS_NEW,
                System.currentTimeMillis(),
                null,
                MessagesTable.READ,
                chatMessage.getOpponent());

        // Joins the chat with its members for this chat id; each row gives one member JID.
        Cursor c = context.getContentResolver().query(
                ChatContentProvider.chatsWithMembersUri,
                new String[]{
                        "chats.jid as chat_jid",
                        "chats_members.jid as member_jid"
                },
                "chats._id=?",
                new String[]{String.valueOf(chatMessage.getChatId())},
                null);
        // A null cursor returns early; the row inserted above stays in the database and nothing is
        // sent.
        if (c == null) return;

        // The array has one slot per member, filled by cursor position with the server domain
        // added.
        String[] to = new String[c.getCount()];
        while (c.moveToNext()) {
            to[c.getPosition()] = ChatStrings.withServerDomain(c.getString(c.getColumnIndex("member_jid")));
        }
        c.close();

        final Message chatMessageOutgoing = new Message();
        // Only the first member becomes the recipient. With no members the message has no
        // recipient.
        if (to.length > 0) chatMessageOutgoing.setTo(to[0]);
        chatMessageOutgoing.setType(Message.Type.chat);

        // The stanza id is the one the new Message already carries; the outgoing worker and both
        // receipt listeners later match on it.
        String packetId = chatMessageOutgoing.getStanzaId();
        ContentValues values = new ContentValues();
        values.put("packet_id", packetId);
        // The log line shows how many rows the packet id update changed.
        Log.w("MessageDbHelper", "updated msg packetId for " + packetId + " res = "
                + context.getContentResolver().update(uri, values, null, null));

        switch (chatMessage.getType()) {
            case MessagesTable.TYPE_TEXT:

                // if it is just text, queue it for sending
                chatMessageOutgoing.setBody(chatMessage.getText());

                try {
                    // Before the first login the queue is null, so the text is not queued and its
                    // row stays unsent.
                    if (outgoingQueue != null) outgoingQueue.put(chatMessageOutgoing);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case MessagesTable.TYPE_IMAGE:

                // The Runnable is run at once on the calling thread, so the map entry is in place
                // before the upload starts.
                new Runnable() {
                    @Override
                    public void run() {
                        // add to map of pending, not yet sent attachments
                        pendingAttachments.put(chatMessage.getText(), chatMessageOutgoing);
                        FtpUploaderService.startUpload(context, chatMessage.getText());
                    }
                }.run();
                break;
        }
    }

    /**
     * Public entry point for a history query. It dereferences the connection, so it may only be
     * called while a session exists.
     */
    public final void requestOfflineMessages(String jabberId, final long dateTill, final long dateSince) {
        sendOfflineRequest(jabberId, dateTill, dateSince);
    }

    /**
     * The list is created on first use; adding the same callback twice makes it fire twice.
     */
    public final void addConnectionCallback(ConnectionCallback connectionCallback) {
        if (null == connectionCallbacks) {
            connectionCallbacks = new ArrayList<>();
        }
        connectionCallbacks.add(connectionCallback);
    }

    public final void removeConnectionCallback(ConnectionCallback connectionCallback) {
        if (connectionCallbacks == null) return;
        // Removes only the first matching entry, so one call undoes one earlier add.
        int i = connectionCallbacks.indexOf(connectionCallback);
        if (i >= 0) connectionCallbacks.remove(i);
    }

    /**
     * Always replaces chatUser. The id is filled only if a session already exists; otherwise
     * authenticated fills it. The password comes from AppPreferences.getPassword, which is given a
     * newly generated random UUID string.
     */
    private void initUser() {
        chatUser = new ChatUser();
        if (isLoggedIn()) chatUser.setId(ChatStrings.stripServerDomain(connection.getUser()));
        chatUser.setName(AppPreferences.getName());
        chatUser.setEmail(AppPreferences.getEmail());
        chatUser.setLogin(AppPreferences.getLocalUserId());
        chatUser.setPassword(AppPreferences.getPassword(UUID.randomUUID().toString()));
    }

    /**
     * Accepts every subscription request and copies the entries into a list before looping,
     * because entries may be removed during the loop. Entries with an "@" have their presence
     * stored; entries without one are removed, and failures are ignored.
     */
    private void syncRoster() {
        Roster roster = Roster.getInstanceFor(connection);
        roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);

        List<RosterEntry> entries = new ArrayList<>(roster.getEntries());
        for (RosterEntry entry : entries) {
            Presence presence = roster.getPresence(entry.getUser());
            Presence.Type type = presence.getType();

            if (entry.getUser().contains("@")) {
                ContactDbHelper.setPresence(context, ChatStrings.stripServerDomain(entry.getUser()), type.name());
                Log.w(TAG, "entries at start: " + ChatStrings.stripServerDomain(entry.getUser()) + " = " + type.name());
            } else {
                try {
                    roster.removeEntry(entry);
                } catch (SmackException.NotLoggedInException ignored) {
                } catch (SmackException.NoResponseException ignored) {
                } catch (SmackException.NotConnectedException ignored) {
                } catch (XMPPException.XMPPErrorException ignored) {
                }
            }
        }

        // Removing before adding keeps this object registered once, however many times login runs.
        roster.removeRosterListener(this);
        roster.addRosterListener(this);
    }

    /**
     * Adds the contact to the roster with no name and a single null group, then stores its current
     * presence if the roster already holds the entry. Every failure is ignored silently.
     */
    private void addContact(String jabberId) {
        try {
            Roster roster = Roster.getInstanceFor(connection);
            if (null != roster) {
                // first, send an IQ
                roster.createEntry(ChatStrings.withServerDomain(jabberId), null, new String[]{null});
                RosterEntry entry = roster.getEntry(ChatStrings.withServerDomain(jabberId));
                if (null != entry) {
                    // then, update the presence in database
                    Presence presence = roster.getPresence(entry.getUser());
                    if (null != presence) {
                        Presence.Type type = presence.getType();
                        ContactDbHelper.setPresence(context, ChatStrings.stripServerDomain(entry.getUser()), type.name());
                    }
                }
            }
        } catch (SmackException.NotLoggedInException ignored) {
        } catch (SmackException.NoResponseException ignored) {
        } catch (SmackException.NotConnectedException ignored) {
        } catch (XMPPException.XMPPErrorException ignored) {
        }
    }

    /**
     * Builds a history query from the full own JID, with an optional opponent filter and the given
     * time range. A send failure is only logged. It dereferences connection, so a session must
     * exist.
     */
    private void sendOfflineRequest(String jabberId, final long dateTill, final long dateSince) {
        MessagesQuery mqp = new MessagesQuery();
        mqp.setFrom(connection.getUser());
        if (!TextUtils.isEmpty(jabberId)) mqp.opponentId = jabberId;
        mqp.dateSince = dateSince;
        mqp.dateTill = dateTill;
        try {
            connection.sendStanza(mqp);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * onOfflineSyncStarted is posted after each stored batch of 100, onOfflineSyncFinished once at
     * the end, and onError when parsing fails.
     */
    public interface OfflineSyncListener {
        void onOfflineSyncStarted();

        void onOfflineSyncFinished();

        void onError(Exception e);
    }

    /**
     * The states sent are 1 after authentication and 0 after close or failure.
     */
    public interface ConnectionCallback {
        void onConnectionStateChanged(int connectionState);

        void onConnectionError(String error);

        void onReconnectionFailed(String error);
    }

    public interface ChatStateCallback {
        void onChatStateChanged(String participant, ChatState state);
    }

    /**
     * Sends queued messages one by one through the chat stored for the recipient, and creates a
     * chat when none is stored. After each send it marks the row sent by stanza id. Losing the
     * connection ends the loop, and the next authentication submits the worker again because its
     * future is done.
     */
    class OutgoingMessageWorker implements Runnable {
        @Override
        public void run() {
            Thread.currentThread().setName(OutgoingMessageWorker.class.getSimpleName());
            try {
                while (true) {
                    // Blocks until sendMessage, the upload receiver or the incoming worker queues
                    // a message.
                    final Message msg = outgoingQueue.take();
                    if (null != msg) {
                        Chat chat = chats.get(ChatStrings.stripServerDomain(msg.getTo()));
                        if (null == chat) {
                            chat = ChatManager.getInstanceFor(connection).createChat(msg.getTo());
                        }
                        chat.sendMessage(msg);

                        // Acknowledgements queued by the incoming worker also pass through here;
                        // the update looks up their stanza id in the same way.
                        MessageDbHelper.updateDeliveryStatus(context, msg.getStanzaId(), MessagesTable.DS_SENT);
                    }
                }
            } catch (InterruptedException | SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each received message it stores the row, returns a delivery receipt when one is asked
     * for, makes sure the sender is a known contact and shows a notification. It runs until
     * interrupted.
     */
    class IncomingMessageWorker implements Runnable {
        @Override
        public void run() {
            Thread.currentThread().setName(IncomingMessageWorker.class.getSimpleName());
            try {
                while (true) {
                    final Message msg = incomingQueue.take();
                    chats.get(msg.getBody());

                    // A chat is identified by its member list; here that list is just the sender
                    // without server domain.
                    final String[] from = new String[]{ChatStrings.stripServerDomain(msg.getFrom())};
                    long chatId = ChatMembersDb.getOrCreateChatId(context, from);
                    String messageText = msg.getBody();
                    String jid = from[0];
                    long timestamp = System.currentTimeMillis();
                    String packetId = msg.getStanzaId();
                    // The row is typed as an image when the message carries an attachment
                    // extension, otherwise as text.
                    MessageDbHelper.insertMessage(
                            context,
                            MessagesTable.INCOMING,
                            chatId,
                            null != msg.getExtension("attachment", "urn:xmpp:attachment") ? MessagesTable.TYPE_IMAGE : MessagesTable.TYPE_TEXT,
                            messageText,
                            MessagesTable.DS_SENT,
                            timestamp,
                            packetId,
                            MessagesTable.UNREAD,
                            jid);

                    // A receipt request is answered with a normal-type message that holds a
                    // DeliveryReceipt for the received stanza id. It goes back through
                    // outgoingQueue, so the outgoing worker sends it.
                    DeliveryReceiptRequest dr = (DeliveryReceiptRequest) msg.getExtension(DeliveryReceipt.NAMESPACE);
                    if (null != dr && msg.getStanzaId() != null) {
                        String fromStr = ChatStrings.withServerDomain(jid);
                        String id = msg.getStanzaId();
                        if (null != fromStr && null != id) {
                            Message ack = new Message(fromStr, Message.Type.normal);
                            ack.addExtension(new DeliveryReceipt(id));
                            try {
                                outgoingQueue.put(ack);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    // An unknown sender gets a vCard nickname lookup, is stored when a nickname is
                    // found, and is added to the roster. A sender with a name but no stored
                    // presence is added to the roster too.
                    String buddyName = ContactDbHelper.getUserName(context, jid);
                    if (TextUtils.isEmpty(buddyName)) {
                        buddyName = fetchNickname(ChatStrings.withServerDomain(jid));
                        if (!TextUtils.isEmpty(buddyName)) {
                            ContactDbHelper.addUser(context, jid, buddyName, null);
                        }
                        addContact(jid);
                    }
                    String presence = ContactDbHelper.getPresence(context, jid);
                    if (TextUtils.isEmpty(presence)) {
                        addContact(jid);
                    }

                    // build a notification
                    final Intent intent = ChatActivity.createChatListIntent(context, ChatStrings.stripServerDomain(msg.getFrom()));
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                    stackBuilder.addParentStack(new ComponentName(context, ChatActivity.class));
                    stackBuilder.addNextIntent(intent);
                    // Request code 0 and FLAG_UPDATE_CURRENT make each notification reuse one
                    // PendingIntent and update its extras to the latest sender.
                    PendingIntent notificationIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setContentText(msg.getBody()).setAutoCancel(true);
                    // The LED is green, on for 3000 ms and off for 100 ms.
                    builder.setLights(Color.GREEN, 3000, 100);
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    builder.setSound(soundUri);

                    builder.setContentIntent(notificationIntent);
                    builder.setContentTitle(buddyName).setSmallIcon(R.drawable.ic_launcher);
                    NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Every message uses the same notification id, so each new notification
                    // replaces the one before it.
                    mNotifyMgr.notify(3216521, builder.build());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on connectExecutor. It resolves the support contact, falling back to the stored id and
     * name on any error, and registers the IQ and extension parsers. It then connects, tries to
     * register an account, logs in, enables carbons and sends available presence; a failure at any
     * connect step is posted to callbacks as an error.
     */
    class ConnectTask implements Runnable {
        @Override
        public void run() {
            Thread.currentThread().setName(ConnectTask.class.getCanonicalName());
            ApiService apiService = RetrofitClient.getInstance().retrofit.create(ApiService.class);
            try {
                final GetSupportIdRequest getSupportIdRequest = new GetSupportIdRequest(context);
                final Call<SupportIdResponse> getSupportIdResponseCall = apiService.getSupportId(getSupportIdRequest.getQueryMap());
                // execute() makes a blocking HTTP call on this worker thread. A null body fails on
                // the next line and leads to the stored fallback below.
                final Response<SupportIdResponse> response = getSupportIdResponseCall.execute();
                final SupportIdResponse supportIdResponse = response.body();
                support = new Support(supportIdResponse.getId(), supportIdResponse.getName());
                AppPreferences.saveChatSupportId(supportIdResponse.getId());
                AppPreferences.saveChatSupportName(supportIdResponse.getName());
                // The support contact is stored with priority 0 and its order priority is then
                // reset.
                ContactDbHelper.addUserWithPriority(context, support.getId(), support.getName(), null, 0);
                ContactDbHelper.resetOrderPriority(context, support.getId());
            } catch (Exception e) {
                e.printStackTrace();
                support = new Support(AppPreferences.getChatSupportId(), AppPreferences.getChatSupportName());
            }

            // The parsers are registered before connecting, so history and conversation replies
            // arrive as MessagesQuery and ConversationsQuery objects that the listeners' casts
            // expect.
            ProviderManager.addIQProvider("query", "carzup:iq:messages", new MessagesQueryProvider());
            ProviderManager.addIQProvider("query", "carzup:iq:conversation", new ConversationsQueryProvider());

            ProviderManager.addExtensionProvider("read", "urn:xmpp:read", new ReadReceiptExtensionProvider());
            ProviderManager.addExtensionProvider("attachment", "urn:xmpp:attachment", new AttachmentProvider());

            // Automatic reconnection is turned on by default for connections created after this
            // line, including the one built below.
            ReconnectionManager.setEnabledPerDefault(true);

            // The resource id is read and written straight back to preferences.
            final String resource = AppPreferences.getChatResourceId();
            AppPreferences.saveChatResourceId(resource);
            final String serviceName = AppPreferences.getChatServerHost();
            // The chat server host from preferences is both the service name and the host to
            // connect to, and TLS is required.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration
                    .builder()
                    .setResource(resource)
                    .setUsernameAndPassword(chatUser.getLogin(), chatUser.getPassword())
                    .setServiceName(serviceName)
                    .setHost(serviceName)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setDebuggerEnabled(false)
                    .build();
            XMPPTCPConnection connection = new XMPPTCPConnection(config);
            // The listener is added before connect() so that connected and authenticated reach
            // this object.
            connection.addConnectionListener(ChatConnectionManager.this);

            try {
                connection.connect();

                try {
                    AccountManager accountManager = AccountManager.getInstance(connection);
                    // Registration is tried on every connect where the server allows it. Any
                    // failure, such as the account already existing, is only logged and login
                    // continues.
                    if (accountManager.supportsAccountCreation()) {
                        accountManager.sensitiveOperationOverInsecureConnection(false);
                        Map<String, String> accAttrs = new HashMap<>();
                        if (!TextUtils.isEmpty(chatUser.getName())) {
                            accAttrs.put("name", chatUser.getName());
                        }
                        if (!TextUtils.isEmpty(chatUser.getEmail())) {
                            accAttrs.put("email", chatUser.getEmail());
                        }
                        accountManager.createAccount(chatUser.getLogin(), chatUser.getPassword(), accAttrs);
                        // Credentials are saved only after createAccount returned without an
                        // exception.
                        AppPreferences.saveCredentials(chatUser.getPassword(), chatUser.getEmail(), chatUser.getName());
                        // A welcome text from the support contact is stored locally, with a new
                        // stanza id, only after a successful registration.
                        if (null != ChatConnectionManager.this.context && null != ChatConnectionManager.this.support && !TextUtils.isEmpty(support.getId())) {
                            MessageDbHelper.insertMessage(
                                    context,
                                    MessagesTable.INCOMING,
                                    ChatMembersDb.getOrCreateChatId(context, new String[]{support.getId()}),
                                    MessagesTable.TYPE_TEXT,
                                    ChatConnectionManager.this.context.getString(R.string.chat_message_bot_welcome),
                                    MessagesTable.DS_SENT,
                                    System.currentTimeMillis(),
                                    StanzaIdUtil.newStanzaId(),
                                    MessagesTable.UNREAD,
                                    support.getId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Login leads to authenticated on this object. Carbons are enabled after it, and
                // available presence is sent last.
                connection.login();
                CarbonManager.getInstanceFor(connection).enableCarbons();
                connection.sendStanza(new Presence(Presence.Type.available));
            } catch (final Exception e) {
                e.printStackTrace();
                if (connectionCallbacks != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (ConnectionCallback connectionCallback : connectionCallbacks) {
                                connectionCallback.onConnectionError(e.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends unavailable presence with an empty status, priority 1 and mode away while closing.
     * connectionClosed then clears the connection field.
     */
    class DisconnectTask implements Runnable {
        @Override
        public void run() {
            try {
                if (connection != null) {
                    connection.disconnect(new Presence(Presence.Type.unavailable, "", 1, Presence.Mode.away));
                }
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns one history reply into message rows, stored in batches of 100, then stores the named
     * contacts it saw.
     */
    class OfflineMessagesTask implements Runnable {

        private Stanza packet;

        public OfflineMessagesTask(Stanza packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            Thread.currentThread().setName(OfflineMessagesTask.class.getSimpleName());

            MessagesQuery mqp = (MessagesQuery) packet;
            try {
                List<MessageEntry> messages = mqp.messages;
                List<MessageDbHelper.MessageRecord> rows = new ArrayList<>();
                Map<String, String> contacts = new HashMap<>();

                int j = 0;
                for (MessageEntry entry : messages) {
                    // Each entry holds an escaped message stanza, which is unescaped and parsed as
                    // a regular Message.
                    XmlPullParser xpp = PacketParserUtils.getParserFor(ChatStrings.unescapeXml(entry.stanza));
                    Message msg = PacketParserUtils.parseMessage(xpp);

                    long date = entry.date;

                    // A message whose sender equals the own id is outgoing and belongs to the
                    // recipient's chat; anything else is incoming from its sender.
                    int direction = MessagesTable.INCOMING;
                    String jid = ChatStrings.stripServerDomain(msg.getFrom());
                    if (jid.equals(chatUser.getId())) {
                        direction = MessagesTable.OUTGOING;
                        jid = ChatStrings.stripServerDomain(msg.getTo());
                    }

                    // One name is kept per contact, and later entries overwrite earlier ones;
                    // contacts are written only after all rows are stored.
                    contacts.put(jid, entry.name);
                    final String[] jids = new String[]{jid};
                    long chatId = ChatMembersDb.getOrCreateChatId(context, jids);

                    // Rows keep the server-side date from the entry, not the local time.
                    rows.add(new MessageDbHelper.MessageRecord(direction, chatId, msg.getBody(), date, msg.getStanzaId(), jids[0]));

                    // store messages in batches of 100
                    if ((++j % 100) == 0) {
                        MessageDbHelper.bulkInsertMessages(context, rows);
                        if (offlineSyncListeners != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (OfflineSyncListener offlineSyncListener : offlineSyncListeners) {
                                        offlineSyncListener.onOfflineSyncStarted();
                                    }
                                }
                            });
                        }
                        rows.clear();
                        j = 0;
                    }
                }
                // Stores the rest, which may be an empty list when the count is a multiple of 100.
                MessageDbHelper.bulkInsertMessages(context, rows);

                if (offlineSyncListeners != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OfflineSyncListener offlineSyncListener : offlineSyncListeners) {
                                offlineSyncListener.onOfflineSyncFinished();
                            }
                        }
                    });
                }

                for (Map.Entry<String, String> entry : contacts.entrySet()) {
                    ContactDbHelper.addUser(context, entry.getKey(), entry.getValue(), null);
                }
            } catch (final NullPointerException | XmlPullParserException | SmackException | IOException e) {
                e.printStackTrace();
                if (offlineSyncListeners != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (OfflineSyncListener offlineSyncListener : offlineSyncListeners) {
                                offlineSyncListener.onError(e);
                            }
                        }
                    });
                }
            }
        }
    }

}
