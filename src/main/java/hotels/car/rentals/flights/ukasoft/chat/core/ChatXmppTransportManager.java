/*
 * Runs one XMPP chat session for the app on top of Smack. A singleton opens and closes the TCP
 * connection on a single-thread executor. Once login succeeds it wires up the chat, receipt,
 * roster and custom history-IQ listeners. Outgoing stanzas pass through a bounded blocking queue
 * that a sender loop drains. Incoming message bodies pass through a second queue that a receiver
 * loop drains: it stores each one, answers receipt requests and posts a notification. History
 * replies arrive as custom IQs, which a three-thread pool parses and bulk-inserts into the local
 * database, and UI listeners are called back on the main looper.
 */
package hotels.car.rentals.flights.ukasoft.chat.core;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.chat.JabberUtils;
import hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages.FetchedConversation;
import hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages.FetchedMessage;
import hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages.FetchingConversationIQ;
import hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages.FetchingConversationsIQFilter;
import hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages.FetchingConversationsIQProvider;
import hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages.FetchingMessagesIQ;
import hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages.FetchingMessagesIQFilter;
import hotels.car.rentals.flights.ukasoft.chat.core.fetchingmessages.FetchingMessagesIQProvider;
import hotels.car.rentals.flights.ukasoft.chat.core.imageextension.ImageAttachment;
import hotels.car.rentals.flights.ukasoft.chat.core.model.ChatMessage;
import hotels.car.rentals.flights.ukasoft.chat.core.model.ChatUser;
import hotels.car.rentals.flights.ukasoft.chat.core.model.GetSupportIdRequest;
import hotels.car.rentals.flights.ukasoft.chat.core.model.Support;
import hotels.car.rentals.flights.ukasoft.chat.core.model.SupportIdResponse;
import hotels.car.rentals.flights.ukasoft.chat.core.model.SystemPolicyChecker;
import hotels.car.rentals.flights.ukasoft.chat.core.c.ReadReceiptExtension;
import hotels.car.rentals.flights.ukasoft.chat.core.c.ReceiptManager;
import hotels.car.rentals.flights.ukasoft.chat.core.receipt.provider.ReadReceiptExtensionProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatContentProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.ContactDbHelper;
import hotels.car.rentals.flights.ukasoft.chat.db.LocalChatManager;
import hotels.car.rentals.flights.ukasoft.chat.db.MessageDbHelper;
import hotels.car.rentals.flights.ukasoft.chat.db.MessagesTable;
import hotels.car.rentals.flights.ukasoft.chat.ui.NotificationsManager;
import hotels.car.rentals.flights.ukasoft.util.SharedPreferencesHelper;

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
import org.jivesoftware.smackx.forward.packet.Forwarded;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own Smack connection, chat-manager, roster and chat-state listener, so the same
 * object is registered with every Smack manager after authentication.
 */
public class ChatXmppTransportManager
		implements ConnectionListener, ChatManagerListener, RosterListener, ChatStateListener {
	public static final String ACTION_CHAT_CONNECTION_STATE_CHANGED = "hotels.car.rentals.flights.ukasoft.ACTION_CHAT_CONNECTION_STATE_CHANGED";
	/**
	 * These two values are the ones passed to OnChatConnectionChangeListener.onConnectionChanged.
	 */
	public static final int CONNECTION_STATE_DISCONNECTED = 0;
	public static final int CONNECTION_STATE_CONNECTED = 1;
	public static final String KEY_CONNECTION_STATE = ChatXmppTransportManager.class.getSimpleName() + ".KEY_CONNECTION_STATE";
	public static final String KEY_CONNECTION_ERROR_MESSAGE = ChatXmppTransportManager.class.getSimpleName() + ".KEY_CONNECTION_ERROR_MESSAGE";
	/**
	 * The first Context given to getInstance is kept for the singleton's whole life; later calls
	 * ignore their argument.
	 */
	@SuppressLint("StaticFieldLeak")
	private static ChatXmppTransportManager ourInstance;
	static final String TAG = ChatXmppTransportManager.class.getSimpleName();
	/**
	 * Every listener callback in this class is posted through this handler, so UI code always
	 * receives it on the main thread.
	 */
	static Handler uiHandler = new Handler(Looper.getMainLooper());
	Context context;
	/**
	 * Having one thread runs ConnectionTask and DisconnectTask strictly in submission order, which
	 * connect(true) depends on to disconnect before it reconnects.
	 */
	private ExecutorService singleThreadExecutorService;
	/**
	 * Two threads, one for each endless loop: OutgoingMsgRunnable and IncomingMsgRunnable.
	 */
	private ExecutorService messagesExecutorService;
	/**
	 * Runs HistorySyncRunnable for each history IQ, so parsing and database inserts stay off
	 * Smack's listener thread.
	 */
	ExecutorService historyExecutorService;
	/**
	 * Kept so isConnecting can inspect it and cancelAllJobs can interrupt it.
	 */
	private Future<?> connectionTaskFuture;
	private Future<?> disconnectionTaskFuture;
	private Future<?> outgoingMessageSenderTaskFuture;
	private Future<?> incomingMessageReceiverFuture;
	ArrayList<OnChatHistoryLoadListener> onChatHistoryLoadListeners;
	ArrayList<OnChatStateChangeListener> onChatStateChangeListeners;
	ArrayList<OnChatConnectionChangeListener> onChatConnectionChangeListeners;
	/**
	 * Set by connected/authenticated and nulled by both close callbacks; isConnected and the
	 * sender loop's fallback read it.
	 */
	XMPPTCPConnection xmpptcpConnection;
	ChatUser currentChatUser;
	private ReceiptReceivedListener deliveryReceiptListener;
	private ReceiptReceivedListener readReceiptListener;
	Support support;
	/**
	 * Keyed by the node part of the participant JID, not the full JID. It is synchronized because
	 * Smack callbacks and the worker loops all touch it.
	 */
	Map<String, Chat> chats;
	/**
	 * Created once in initChat with capacity 100; put blocks the caller while the queue is full.
	 */
	BlockingQueue<Message> outgoingMessageBlockingQueue;
	BlockingQueue<Message> incomingMsgQueue;
	private StanzaListener offlineMessagesIQListener;
	private StanzaListener offlineConversationsIQListener;

	/**
	 * Only the executors and maps are built here; queues, listeners and the connection wait for
	 * the first successful authentication.
	 */
	private ChatXmppTransportManager(Context context) {
		this.context = context;
		singleThreadExecutorService = Executors.newSingleThreadExecutor();
		messagesExecutorService = Executors.newFixedThreadPool(2);
		historyExecutorService = Executors.newFixedThreadPool(3);
		chats = Collections.synchronizedMap(new HashMap<String, Chat>());
		sendLaterMessagesMap = new HashMap<>();
	}

	public static ChatXmppTransportManager getInstance(Context context) {
		if (ourInstance == null) {
			ourInstance = new ChatXmppTransportManager(context);
		}

		return ourInstance;
	}

	//region ConnectionListener implementation
	@Override
	public void connected(XMPPConnection connection) {

		// Stored right away so code that runs before authentication can already see the live
		// connection.
		xmpptcpConnection = (XMPPTCPConnection) connection;
	}

	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		// Order matters here: currentChatUser (built in connect) must exist for
		// updateCurrentChatUserInfo. initChat must create the queues before any chat, carbon or
		// receipt listener can put into them. support is always non-null by now, because
		// ConnectionTask calls receiveSupportInformation before connecting.
		xmpptcpConnection = (XMPPTCPConnection) connection;
		updateCurrentChatUserInfo();
		initChat();
		initChatManager();
		initReceiptManagers();
		registerOfflineConversationsListener();
		registerOfflineMessageListener();

		registerRosterListener();
		systemPolicyChecker = new SystemPolicyChecker();
		systemPolicyChecker.add("rez", support.getId());
		systemPolicyChecker.add("our003", support.getId());

		// A copy of the list is not taken, so the main-thread loop walks whatever listeners are
		// registered when it runs.
		if (onChatConnectionChangeListeners != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					for (OnChatConnectionChangeListener onChatConnectionChangeListener : onChatConnectionChangeListeners) {
						onChatConnectionChangeListener.onConnectionChanged(CONNECTION_STATE_CONNECTED);
					}
				}
			});
		}
		// A stored sync date of 0 means no sync has happened yet, so one week of history is
		// requested. 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int without
		// overflow.
		if (SharedPreferencesHelper.getChatLastSyncDateInSecond() == 0) {
			checkLostMessage(null, System.currentTimeMillis(),
					System.currentTimeMillis() - (1000 * 60 * 60 * 24 * 7));
		}
	}

	/**
	 * Sends a history-request IQ from the logged-in JID. The opponent is left unset when it is
	 * null or empty, as it is on the authenticated path. The reply is handled asynchronously by
	 * offlineMessagesIQListener, and a send failure is only printed.
	 */
	private void checkLostMessage(String oponent, long dateTill, long dateSince) {
		FetchingMessagesIQ fetchingMessagesIQ = new FetchingMessagesIQ();
		fetchingMessagesIQ.setFrom(xmpptcpConnection.getUser());
		if (!TextUtils.isEmpty(oponent)) {
			fetchingMessagesIQ.setOpponentID(oponent);
		}
		fetchingMessagesIQ.setDateSince(dateSince);
		fetchingMessagesIQ.setDateTill(dateTill);
		try {
			xmpptcpConnection.sendStanza(fetchingMessagesIQ);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connectionClosed() {
		// Nulling the field makes isConnected false at once and stops the sender loop from falling
		// back to a dead connection.
		xmpptcpConnection = null;
		if (onChatConnectionChangeListeners != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					for (OnChatConnectionChangeListener onChatConnectionChangeListener : onChatConnectionChangeListeners) {
						onChatConnectionChangeListener.onConnectionChanged(CONNECTION_STATE_DISCONNECTED);
					}
				}
			});
		}
	}

	@Override
	public void connectionClosedOnError(final Exception e) {
		// Each listener first gets the failure text and then the disconnected state, both on the
		// main thread.
		xmpptcpConnection = null;
		if (onChatConnectionChangeListeners != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					for (OnChatConnectionChangeListener onChatConnectionChangeListener : onChatConnectionChangeListeners) {
						onChatConnectionChangeListener.onConnectionFailed(e.getMessage());
						onChatConnectionChangeListener.onConnectionChanged(CONNECTION_STATE_DISCONNECTED);
					}
				}
			});
		}
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	/**
	 * Reports the failure the same way as connectionClosedOnError, but without nulling
	 * xmpptcpConnection.
	 */
	@Override
	public void reconnectionFailed(final Exception e) {
		if (onChatConnectionChangeListeners != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					for (OnChatConnectionChangeListener onChatConnectionChangeListener : onChatConnectionChangeListeners) {
						onChatConnectionChangeListener.onReconnectionFailed(e.getMessage());
						onChatConnectionChangeListener.onConnectionChanged(CONNECTION_STATE_DISCONNECTED);
					}
				}
			});
		}
	}
	//endregion

	//region ChatManagerListener implementation
	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {

		// Covers chats opened by the remote side; createChat stores locally opened chats under the
		// same node key, so an existing entry for a participant is replaced.
		chat.addMessageListener(this);
		chats.put(JabberUtils.getNode(chat.getParticipant()), chat);

	}
	//endregion

	//region ChatMessageListener implementation
	@Override
	public void processMessage(Chat chat, Message message) {

		// Routes by content. A plain body goes to the incoming queue. A bodiless carbon is
		// unwrapped: a sent copy is stored directly as outgoing, and a received copy with a body
		// is queued. Otherwise an image attachment is stored as an incoming image, and failing
		// that an "active" chat state is echoed back through setChatState.
		if (message != null) {

			if (message.getBody() != null) {
				try {
					// put blocks this Smack callback thread while 100 messages are waiting for
					// IncomingMsgRunnable.
					incomingMsgQueue.put(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {

				CarbonExtension received = CarbonExtension.from(message);

				if (received != null) {
					Forwarded forwarded = received.getForwarded();
					// From here on, message is the inner forwarded stanza, so to, body and id are
					// all taken from the original.
					message = (Message) forwarded.getForwardedPacket();
					if (CarbonExtension.Direction.sent.equals(received.getDirection())) {

						String to = JabberUtils.getNode(message.getTo());
						// A sent carbon is a copy of our own message from another resource. It is
						// stored as already sent and is never queued for delivery.
						long chatId = LocalChatManager.getChatIdForUser(context, new String[]{to});
						MessageDbHelper.insertMessage(context, MessagesTable.OUTGOING,
								chatId, MessagesTable.TYPE_TEXT,
								message.getBody(), MessagesTable.DS_SENT,
								System.currentTimeMillis(), message.getStanzaId(), MessagesTable.UNREAD, to);

					} else {
						if (message.getBody() != null) {
							try {
								incomingMsgQueue.put(message);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				} else {
					// This element and namespace match the ImageAttachment provider registered in
					// configurateProviderManager, which is what makes the cast safe.
					ImageAttachment imageAttachment = (ImageAttachment) message.getExtension("attachment",
							"urn:xmpp:attachment");
					if (imageAttachment != null) {


						String from = JabberUtils.getNode(message.getFrom());
						long chatId = LocalChatManager.getChatIdForUser(context, new String[]{from});
						// The stored text is a fixed media prefix followed by the attachment's
						// file alias.
						MessageDbHelper.insertMessage(context, MessagesTable.INCOMING,
								chatId, MessagesTable.TYPE_IMAGE,
								"http://media.example/" + imageAttachment.getFileAlias(), MessagesTable.DS_SENT,
								System.currentTimeMillis(), message.getStanzaId(), MessagesTable.UNREAD, from);
					} else {
						ChatStateExtension state = (ChatStateExtension) message.getExtension(ChatStateExtension.NAMESPACE);

						// Only the active state triggers a reply. We then mark our own state in
						// that chat as active.
						if (state != null && state.getChatState().equals(ChatState.active)) {
							setChatState(JabberUtils.getNode(chat.getParticipant()), ChatState.active);
						}
					}

				}
			}
		}
	}
	//endregion

	//region ChatStateListener implementation
	@Override
	public void stateChanged(final Chat chat, final ChatState state) {
		// Reports the participant's node, not the full JID, so listeners can use the same key as
		// chats and the contact table.
		if (onChatStateChangeListeners != null) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					for (OnChatStateChangeListener onChatStateChangeListener : onChatStateChangeListeners) {
						onChatStateChangeListener.onChatStateChanged(
								JabberUtils.getNode(chat.getParticipant()),
								state);
					}
				}
			});
		}
	}
	//endregion

	//region RosterListener implementation
	@Override
	public void entriesAdded(Collection<String> addresses) {

	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {

	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {

	}

	@Override
	public void presenceChanged(Presence presence) {
		// Stores the presence type name, for example "available" or "unavailable", against the
		// sender's node.
		ContactDbHelper.setPresence(context, JabberUtils.getNode(presence.getFrom()),
				presence.getType().name());
	}
	//endregion

	private void sendReceipt(String to, String msgId) {
		// The receipt carries the original message id and goes out as a normal-type message
		// through the outgoing queue, so OutgoingMsgRunnable sends it.
		if (to == null || msgId == null) {
			return;
		}
		Message msg =
				new Message(to, Message.Type.normal);
		DeliveryReceipt dr = new DeliveryReceipt(msgId);
		msg.addExtension(dr);
		try {
			outgoingMessageBlockingQueue.put(msg);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * to is a node and is turned into a JID here. Before the first authentication the queue is
	 * still null, and the read receipt is then skipped without any error.
	 */
	public void sendMsgHasRead(String to, String msgId) {
		if (msgId == null) {
			return;
		}
		Message msg =
				new Message(JabberUtils.getJabberId(to), Message.Type.normal);
		ReadReceiptExtension dr = new ReadReceiptExtension(msgId);
		msg.addExtension(dr);
		try {
			if (outgoingMessageBlockingQueue != null) {
				outgoingMessageBlockingQueue.put(msg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the row first with status DS_NEW and no packet id. It then looks up the chat members
	 * and addresses the stanza to the first member. The stanza id is written back into the row, so
	 * the sender loop's DS_SENT update and later delivery or read receipts, which arrive keyed by
	 * this id, find the same row.
	 */
	public void sendMessage(final ChatMessage chatMsg) {

		Uri messageUri = MessageDbHelper.insertMessage(context,
				MessagesTable.OUTGOING, chatMsg.getChatId(),
				chatMsg.getType(), chatMsg.getText(),
				MessagesTable.DS_NEW, System.currentTimeMillis(), null,
				MessagesTable.READ, chatMsg.getOpponent());

		String[] membersJidArray = null;
		String chatJid;

		Cursor cursor = context.getContentResolver().query(ChatContentProvider.chatsWithMembersUri,
				new String[]{
						"chats.jid as chat_jid",
						"chats_members.jid as member_jid"
				},
				"chats._id=?",
				new String[]{String.valueOf(chatMsg.getChatId())},
				null
		);

		// With a null cursor nothing is sent and the stored row stays at DS_NEW.
		if (cursor != null) {
			// The array is sized to the row count and each row fills its own cursor position.
			// chatJid keeps the last row's value.
			membersJidArray = new String[cursor.getCount()];
			chatJid = null;
			while (cursor.moveToNext()) {
				membersJidArray[cursor.getPosition()] = JabberUtils.getJabberId(
						cursor.getString(cursor.getColumnIndex("member_jid")));
				chatJid = cursor.getString(
						cursor.getColumnIndex("chat_jid"));
			}
			cursor.close();

			final Message msgs = new Message();
			// With no members the stanza is left without a recipient.
			if (membersJidArray.length > 0) {
				msgs.setTo(membersJidArray[0]);
			}
			msgs.setType(Message.Type.chat);
			ContentValues packetIdValues = new ContentValues();
			// The id read here comes from the freshly built Message; it is the same id the stanza
			// carries when it is sent.
			packetIdValues.put("packet_id", msgs.getStanzaId());
			context.getContentResolver().update(messageUri, packetIdValues, null, null);

			switch (chatMsg.getType()) {
				// Text goes straight to the outgoing queue. If the queue does not exist yet, only
				// the database row remains.
				case MessagesTable.TYPE_TEXT:
					msgs.setBody(chatMsg.getText());

					try {
						if (outgoingMessageBlockingQueue != null) {
							outgoingMessageBlockingQueue.put(msgs);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					break;
				// For images the message is parked in sendLaterMessagesMap under the message text,
				// which is the value handed to the FTP uploader. The runnable runs at once on the
				// calling thread.
				case MessagesTable.TYPE_IMAGE:
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							sendLaterMessagesMap.put(chatMsg.getText(), msgs);
							FtpUploaderService.startUploadFileToFTP(context, chatMsg.getText());
						}
					};
					runnable.run();

					break;
			}
		}
	}

	/**
	 * Only forwards to checkLostMessage; the results reach the database later through
	 * HistorySyncRunnable.
	 */
	public void loadMessage(String opponent, long dateTill, long dateSince) {

		checkLostMessage(opponent, dateTill, dateSince);
	}

	/**
	 * Creates a Smack chat with this object as its listener and stores it by the participant's
	 * node, so the sender loop can route messages through it.
	 */
	public void createChat(String userId) {

		Chat chat = ChatManager.getInstanceFor(xmpptcpConnection).createChat(
				JabberUtils.getJabberId(userId), this);

		chats.put(JabberUtils.getNode(chat.getParticipant()), chat);

		chat.addMessageListener(this);
	}

	/**
	 * Stays null until the first authenticated callback builds it.
	 */
	public SystemPolicyChecker getSystemPolicyChecker() {
		return systemPolicyChecker;
	}

	private SystemPolicyChecker systemPolicyChecker;

	/**
	 * The list is created on first use. Duplicates are allowed, and each added copy is notified.
	 */
	public void addOnChatConnectionChangeListener(
			OnChatConnectionChangeListener onChatConnectionChangeListener) {
		if (this.onChatConnectionChangeListeners == null) {
			this.onChatConnectionChangeListeners = new ArrayList<>();
		}

		this.onChatConnectionChangeListeners.add(onChatConnectionChangeListener);
	}

	public void removeOnChatConnectionChangeListener(
			OnChatConnectionChangeListener onChatConnectionChangeListener) {
		// Removes only the first matching entry.
		if (this.onChatConnectionChangeListeners != null) {
			int indexOf = this.onChatConnectionChangeListeners.indexOf(onChatConnectionChangeListener);
			if (indexOf >= 0) {
				this.onChatConnectionChangeListeners.remove(indexOf);
			}
		}
	}

	/**
	 * This class calls every method below on the main thread.
	 */
	public interface OnChatConnectionChangeListener {

		void onConnectionChanged(int connectionState);

		void onConnectionFailed(String errorMessage);

		void onReconnectionFailed(String errorMessage);
	}

	public void addOnChatStateChangeListener(OnChatStateChangeListener onChatStateChangeListener) {
		if (this.onChatStateChangeListeners == null) {
			this.onChatStateChangeListeners = new ArrayList<OnChatStateChangeListener>();
		}

		this.onChatStateChangeListeners.add(onChatStateChangeListener);
	}

	public void removeOnChatStateChangeListener(OnChatStateChangeListener onChatStateChangeListener) {
		if (this.onChatStateChangeListeners != null) {
			int indexOf = this.onChatStateChangeListeners.indexOf(onChatStateChangeListener);
			if (indexOf >= 0) {
				this.onChatStateChangeListeners.remove(indexOf);
			}
		}
	}

	/**
	 * jidfrom is the participant's node, not a full JID.
	 */
	public interface OnChatStateChangeListener {
		void onChatStateChanged(String jidfrom, ChatState chatState);
	}

	public void addOnChatHistoryLoadListener(OnChatHistoryLoadListener onChatHistoryLoadListener) {
		if (this.onChatHistoryLoadListeners == null) {
			this.onChatHistoryLoadListeners = new ArrayList<OnChatHistoryLoadListener>();
		}

		this.onChatHistoryLoadListeners.add(onChatHistoryLoadListener);
	}

	public void removeOnChatHistoryLoadListener(OnChatHistoryLoadListener onChatHistoryLoadListener) {
		if (this.onChatHistoryLoadListeners != null) {
			int indexOf = this.onChatHistoryLoadListeners.indexOf(onChatHistoryLoadListener);
			if (indexOf >= 0) {
				this.onChatHistoryLoadListeners.remove(indexOf);
			}
		}
	}

	/**
	 * onHistoryUpdated fires after each 100-record flush, and onHistoryLoadSuccess or
	 * onHistoryLoadFailed fires once per history IQ.
	 */
	public interface OnChatHistoryLoadListener {
		void onHistoryLoadSuccess();

		void onHistoryLoadFailed(Exception cause);

		void onHistoryUpdated();
	}

	/**
	 * Rebuilds currentChatUser on every call. When already connected or connecting, a call without
	 * force does nothing. With force, a DisconnectTask and a ConnectionTask are queued on the same
	 * single thread, so the old session closes before the new one starts.
	 */
	public void connect(boolean force) {
		initCurrentChatUser();

		if (isConnected() || isConnecting()) {
			if (!force) {
				return;
			} else {
				disconnectionTaskFuture = singleThreadExecutorService.submit(new DisconnectTask(this));

				connectionTaskFuture = singleThreadExecutorService.submit(new ConnectionTask(this));
			}
		} else {
			connectionTaskFuture = singleThreadExecutorService.submit(new ConnectionTask(this));
		}
	}

	public void disconnect() {
		// Once the executor has been shut down, the request is dropped.
		if (!singleThreadExecutorService.isShutdown()) {
			singleThreadExecutorService.execute(new DisconnectTask(this));
		}
	}

	public boolean isConnecting() {
		// True only while the last submitted ConnectionTask is neither cancelled nor finished.
		// ConnectionTask returns right after login, so this turns false once the login attempt
		// completes.
		return (connectionTaskFuture != null && !connectionTaskFuture.isCancelled()) && !connectionTaskFuture.isDone();
	}

	public boolean isConnected() {
		// A connection that is open but not yet logged in does not count as connected.
		return xmpptcpConnection != null && xmpptcpConnection.isConnected()
				&& xmpptcpConnection.isAuthenticated();
	}

	/**
	 * cancel(true) interrupts the worker threads. The two message loops end when take is
	 * interrupted, and initChat restarts them later because a cancelled future reports isDone.
	 */
	public void cancelAllJobs() {
		if (connectionTaskFuture != null) {
			connectionTaskFuture.cancel(true);
		}
		if (disconnectionTaskFuture != null) {
			disconnectionTaskFuture.cancel(true);
		}
		if (outgoingMessageSenderTaskFuture != null) {
			outgoingMessageSenderTaskFuture.cancel(true);
		}

		if (incomingMessageReceiverFuture != null) {
			incomingMessageReceiverFuture.cancel(true);
		}
	}

	public ChatUser getCurrentChatUser() {
		return currentChatUser;
	}

	/**
	 * Only cancels the jobs; the executors and the singleton remain usable.
	 */
	public void releaseResources() {
		cancelAllJobs();
	}

	//region private methods
	private void initCurrentChatUser() {
		// The id can be set only when a session already exists; otherwise
		// updateCurrentChatUserInfo fills it in after login. Name, email, login and password come
		// from shared preferences.
		currentChatUser = new ChatUser();
		if (isConnected()) currentChatUser.setId(JabberUtils.getNode(xmpptcpConnection.getUser()));
		currentChatUser.setName(SharedPreferencesHelper.getUserChatName());
		currentChatUser.setEmail(SharedPreferencesHelper.getUserChatEmail());
		currentChatUser.setLogin(SharedPreferencesHelper.getLocalUserId());
		currentChatUser.setPassword(SharedPreferencesHelper.getUserChatPassword(
				UUID.randomUUID().toString()
		));
	}



	/**
	 * Registers chatCreated so chats opened by other users are tracked and listened to.
	 */
	private void initChatManager() {
		ChatManager chatManager = ChatManager.getInstanceFor(xmpptcpConnection);
		chatManager.addChatListener(this);
	}

	/**
	 * The queues survive reconnections, so messages queued while offline are sent once a new loop
	 * runs. A loop is started only if none is running or the previous one has ended. Fair queues
	 * hand space to blocked putters in arrival order.
	 */
	private void initChat() {

		if (outgoingMessageBlockingQueue == null) {
			outgoingMessageBlockingQueue = new ArrayBlockingQueue<>(100, true);
		}

		if (incomingMsgQueue == null) {
			incomingMsgQueue = new ArrayBlockingQueue<Message>(100, true);
		}

		if (outgoingMessageSenderTaskFuture == null || outgoingMessageSenderTaskFuture.isDone()) {
			outgoingMessageSenderTaskFuture =
					messagesExecutorService.submit(new ChatXmppTransportManager.OutgoingMsgRunnable(this));
		}
		if (incomingMessageReceiverFuture == null || incomingMessageReceiverFuture.isDone()) {
			incomingMessageReceiverFuture = messagesExecutorService.submit(new ChatXmppTransportManager.IncomingMsgRunnable(this));
		}
	}

	/**
	 * Turns on automatic delivery-receipt requests for outgoing messages. On each authentication
	 * the previous listeners are removed before new ones are added, so reconnecting does not stack
	 * duplicate handlers. Delivery receipts set DS_ACKED and read receipts set DS_READ on the row
	 * whose packet id matches the receipt id.
	 */
	private void initReceiptManagers() {


		DeliveryReceiptManager dm = DeliveryReceiptManager.getInstanceFor(xmpptcpConnection);

		dm.autoAddDeliveryReceiptRequests();
		if (deliveryReceiptListener != null) {
			dm.removeReceiptReceivedListener(deliveryReceiptListener);
		}
		deliveryReceiptListener = new ReceiptReceivedListener() {

			@Override
			public void onReceiptReceived(final String fromJid,
										  final String toJid, final String receiptId, final Stanza receipt) {
				MessageDbHelper.updateDeliveryStatus(context, receiptId,
						MessagesTable.DS_ACKED);
			}
		};
		dm.addReceiptReceivedListener(deliveryReceiptListener);

		ReceiptManager rm = ReceiptManager.getInstance(xmpptcpConnection);


		if (readReceiptListener != null) {
			rm.receiptListeners.remove(readReceiptListener);
		}
		readReceiptListener = new ReceiptReceivedListener() {

			@Override
			public void onReceiptReceived(final String fromJid,
										  final String toJid, final String receiptId, final Stanza receipt) {
				MessageDbHelper.updateDeliveryStatus(context, receiptId,
						MessagesTable.DS_READ);
			}
		};
		rm.receiptListeners.add(readReceiptListener);
	}

	/**
	 * For each conversation in the reply, the conversation's nickname is loaded from its vCard, or
	 * "NONAME" when that is empty, and the contact is added by node. A single history request
	 * covering the last week in seconds (3600*24*7 = 604,800) is sent for the first conversation
	 * only, guarded by historyRequested. A NullPointerException anywhere, for example from a
	 * missing conversation list, ends processing silently.
	 */
	private void registerOfflineConversationsListener() {

		if (offlineConversationsIQListener != null) {
			xmpptcpConnection.removeAsyncStanzaListener(offlineConversationsIQListener);
		}

		offlineConversationsIQListener = new StanzaListener() {

			@Override
			public void processPacket(final Stanza packet) {
				FetchingConversationIQ fetchinConversationIQ = (FetchingConversationIQ) packet;
				try {
					boolean historyRequested = false;
					for (FetchedConversation conv : fetchinConversationIQ.getConversations()) {
						long cid = conv.getId();
						String jid = conv.getJid();
						Log.w(TAG, "offlineConversationsIQListener: " + cid + ", " + jid);
						FetchingMessagesIQ iq = new FetchingMessagesIQ();
						iq.setFrom(xmpptcpConnection.getUser());
						iq.setDateSince(System.currentTimeMillis() / 1000 - (3600 * 24 * 7));

						try {
							if (!historyRequested) {
								xmpptcpConnection.sendStanza(iq);
								historyRequested = true;
							}
						} catch (SmackException.NotConnectedException e) {
							e.printStackTrace();
						}
						// This is a blocking vCard round trip for each conversation on the
						// listener thread.
						String nickname = getNickname(jid);
						if (TextUtils.isEmpty(nickname)) {
							nickname = "NONAME";
						}
						ContactDbHelper.addUser(context.getApplicationContext(), JabberUtils.getNode(jid), nickname, null);
					}
				} catch (NullPointerException e) {
				}

			}
		};

		xmpptcpConnection.addAsyncStanzaListener(offlineConversationsIQListener, new FetchingConversationsIQFilter());
	}

	/**
	 * Hands every history IQ to the history pool, so several replies can be processed at the same
	 * time.
	 */
	private void registerOfflineMessageListener() {
		if (offlineMessagesIQListener != null) {
			xmpptcpConnection.removeAsyncStanzaListener(offlineMessagesIQListener);
		}

		offlineMessagesIQListener = new StanzaListener() {

			@Override
			public void processPacket(final Stanza packet) {
				if (historyExecutorService != null) {
					historyExecutorService.execute(new HistorySyncRunnable(packet));
				}
			}
		};

		xmpptcpConnection.addAsyncStanzaListener(offlineMessagesIQListener, new FetchingMessagesIQFilter());
	}

	/**
	 * Accepts every subscription request. It walks a copy of the entries because removeEntry
	 * changes the roster during the loop. Entries containing "@" have their presence stored by
	 * node, and all others are removed, ignoring errors. The listener is removed before it is
	 * added so repeated logins register it only once.
	 */
	private void registerRosterListener() {

		Roster roster = Roster.getInstanceFor(xmpptcpConnection);

		roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);

		for (RosterEntry entry : new ArrayList<RosterEntry>(roster.getEntries())) {
			Presence.Type type = roster.getPresence(entry.getUser()).getType();

			if (entry.getUser().contains("@")) {
				String key = JabberUtils.getNode(entry.getUser());
				ContactDbHelper.setPresence(context, key, type.name());
				Log.w(TAG, "entries at start: " + key + " = " + type.name());
			} else {
				try {
					roster.removeEntry(entry);
				} catch (SmackException.NotLoggedInException | SmackException.NoResponseException | SmackException.NotConnectedException | XMPPException.XMPPErrorException ignored) {

				}
			}
		}

		roster.removeRosterListener(this);
		roster.addRosterListener(this);
	}

	/**
	 * Drains the incoming queue until it is interrupted. The chat is looked up by the sender's
	 * node and may be null when no chat is open with that user.
	 */
	class IncomingMsgRunnable implements Runnable {
		final ChatXmppTransportManager manager;

		IncomingMsgRunnable(ChatXmppTransportManager manager) {
			this.manager = manager;
		}

		@Override
		public void run() {
			Thread.currentThread().setName(IncomingMsgRunnable.class.getSimpleName());
			while (true) {
				try {
					Message msg = incomingMsgQueue.take();

					// chats are keyed by the participant's node
					Chat chat = chats.get(JabberUtils.getNode(msg.getFrom()));

					proceedIncomingMsg(chat, msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}

			}
		}
	}

	/**
	 * Sends through the participant's chat when one exists, and otherwise as a raw stanza on the
	 * connection. The row is then marked DS_SENT by stanza id. With neither a chat nor a
	 * connection the loop ends, and the next authentication starts a new one through initChat.
	 */
	class OutgoingMsgRunnable implements Runnable {
		final ChatXmppTransportManager manager;

		OutgoingMsgRunnable(ChatXmppTransportManager manager) {
			this.manager = manager;
		}

		@Override
		public void run() {
			Thread.currentThread().setName(OutgoingMsgRunnable.class.getSimpleName());
			while (true) {
				try {
					Message msg = outgoingMessageBlockingQueue.take();
					if (msg != null) {

						Chat chat = chats.get(JabberUtils.getNode(msg.getTo()));
						if (chat != null) {
							chat.sendMessage(msg);
						} else if (xmpptcpConnection != null) {
							xmpptcpConnection.sendStanza(msg);
						} else {
							throw new SmackException.NotConnectedException();
						}
						MessageDbHelper.updateDeliveryStatus(context, msg.getStanzaId(),
								MessagesTable.DS_SENT);
					}
				} catch (InterruptedException |
						SmackException.NotConnectedException e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}

	/**
	 * Turns one history IQ into database rows, writing them in batches of HISTORY_INSERT_BUFER.
	 */
	class HistorySyncRunnable implements Runnable {

		public static final int HISTORY_INSERT_BUFER = 100;
		final ChatXmppTransportManager manager;

		FetchingMessagesIQ packet;

		public HistorySyncRunnable(final Stanza packet) {
			this.manager = ChatXmppTransportManager.this;
			this.packet = (FetchingMessagesIQ) packet;

		}

		@Override
		public void run() {
			Thread.currentThread().setName(HistorySyncRunnable.class.getSimpleName());

			try {
				List<FetchedMessage> results = packet.getMessages();

				List<MessageDbHelper.MessageRecord> messageList = new ArrayList<>();
				Map<String, String> mapUsers = new HashMap<>();
				// Each stored stanza is XML-unescaped and reparsed into a Message. When the sender
				// is the current user, the row is outgoing and its opponent is the recipient's
				// node; otherwise it is incoming from the sender.
				for (FetchedMessage msg : results) {
					XmlPullParser parser = PacketParserUtils.getParserFor(
							JabberUtils.unescapeXML(msg.getStanza()));

					Message m = PacketParserUtils.parseMessage(parser);

					long date = msg.getDate();

					String from = JabberUtils.getNode(m.getFrom());
					int direction;
					if (from.equals(manager.getCurrentChatUser().getId())) {
						direction = MessagesTable.OUTGOING;
						from = JabberUtils.getNode(m.getTo());
					} else {
						direction = MessagesTable.INCOMING;
					}
					// The name from the last message seen for each opponent wins; the contacts are
					// written once the whole reply has been stored.
					mapUsers.put(from, msg.getName());
					long chatId = LocalChatManager.getChatIdForUser(manager.context, new String[]{from});

					messageList.add(new MessageDbHelper.MessageRecord(direction,
							chatId,
							m.getBody(),
							date, m.getStanzaId(), from));

					// Example: 250 messages flush two batches of 100, each followed by
					// onHistoryUpdated, then insert the last 50 and call onHistoryLoadSuccess.
					if (messageList.size() == HISTORY_INSERT_BUFER) {
						MessageDbHelper.bulkInsertMessages(context, messageList);
						messageList.clear();
						if (onChatHistoryLoadListeners != null) {
							uiHandler.post(new Runnable() {
								@Override
								public void run() {
									for (OnChatHistoryLoadListener onChatHistoryLoadListener : onChatHistoryLoadListeners) {
										onChatHistoryLoadListener.onHistoryUpdated();
									}
								}
							});
						}
					}
				}
				MessageDbHelper.bulkInsertMessages(context, messageList);
				if (onChatHistoryLoadListeners != null) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							for (OnChatHistoryLoadListener onChatHistoryLoadListener : onChatHistoryLoadListeners) {
								onChatHistoryLoadListener.onHistoryLoadSuccess();
							}
						}
					});
				}
				for (Map.Entry entry : mapUsers.entrySet()) {
					ContactDbHelper.addUser(context, (String) entry.getKey(), (String) entry.getValue(), null);
				}
			} catch (NullPointerException | XmlPullParserException | SmackException | IOException e) {
				e.printStackTrace();
				if (onChatHistoryLoadListeners != null) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							for (OnChatHistoryLoadListener onChatHistoryLoadListener : onChatHistoryLoadListeners) {
								onChatHistoryLoadListener.onHistoryLoadFailed(e);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Fetches support information over HTTP, registers the custom providers so the history IQs and
	 * extensions can be parsed, then connects. After connecting it tries to register an account,
	 * logs in, enables carbons and announces itself as available. Login triggers the authenticated
	 * callback through the listener added here.
	 */
	private static class ConnectionTask implements Runnable {

		private static final String KEY_NAME = "name";
		private static final String KEY_EMAIL = "email";
		private static final String ELEMENT_NAME_QUERY = "query";
		final ChatXmppTransportManager manager;

		ConnectionTask(ChatXmppTransportManager manager) {

			this.manager = manager;
		}

		@Override
		public void run() {

			Thread.currentThread().setName(ConnectionTask.class.getCanonicalName());


			manager.receiveSupportInformation();

			configurateProviderManager();


			ReconnectionManager.setEnabledPerDefault(true);

			String resourceId = updateChatResourceId();

			XMPPTCPConnectionConfiguration.Builder builder = prepareConfigurationBuilder(resourceId);

			XMPPTCPConnection xmppConnection = new XMPPTCPConnection(builder.build());

			xmppConnection.addConnectionListener(manager);

			try {
				xmppConnection.connect();

				createUserIfNeed(xmppConnection);

				xmppConnection.login();

				CarbonManager carbonManager = CarbonManager.getInstanceFor(xmppConnection);
				carbonManager.enableCarbons();

				xmppConnection.sendStanza(new Presence(Presence.Type.available));

			} catch (final Exception e) {
				e.printStackTrace();
				// A half-open connection, connected but not logged in, is closed so the next
				// connect attempt starts cleanly.
				if (xmppConnection.isConnected() && !xmppConnection.isAuthenticated()) {
					xmppConnection.disconnect();
				}
				if (manager.onChatConnectionChangeListeners != null) {

					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							for (OnChatConnectionChangeListener onChatConnectionChangeListener : manager.onChatConnectionChangeListeners) {
								onChatConnectionChangeListener.onConnectionFailed(e.getMessage());
							}
						}
					});
				}
			}
		}

		/**
		 * Tries to register the account whenever the server allows in-band registration. Any
		 * failure, including a refused registration, is only printed, and login goes ahead. After
		 * a successful registration the credentials are saved and a welcome message from support
		 * is stored in the support chat.
		 */
		private void createUserIfNeed(XMPPConnection xmppTcpConnection) {
			try {
				AccountManager accountManager = AccountManager.getInstance(xmppTcpConnection);
				if (accountManager.supportsAccountCreation()) {

					Map<String, String> regInfo = new HashMap<String, String>();
					if (!TextUtils.isEmpty(manager.currentChatUser.getName())) {
						regInfo.put(KEY_NAME, manager.currentChatUser.getName());
					}
					if (!TextUtils.isEmpty(manager.currentChatUser.getEmail())) {
						regInfo.put(KEY_EMAIL, manager.currentChatUser.getEmail());
					}
					accountManager.createAccount(manager.currentChatUser.getLogin(), manager.currentChatUser.getPassword(),
							regInfo);


					SharedPreferencesHelper.setUserChatData(
							manager.currentChatUser.getPassword(),
							manager.currentChatUser.getEmail(),
							manager.currentChatUser.getName());


					if (manager.context != null && manager.support != null && !TextUtils.isEmpty(manager.support.getId())) {

						MessageDbHelper.insertMessage(manager.context, MessagesTable.INCOMING,
								LocalChatManager.getChatIdForUser(manager.context, new String[]{manager.support.getId()}),
								MessagesTable.TYPE_TEXT,
								manager.context.getString(R.string.message_first_system_message), MessagesTable.DS_SENT,
								System.currentTimeMillis(), StanzaIdUtil.newStanzaId(), MessagesTable.UNREAD, manager.support.getId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads the stored resource and writes it back, so the same value is stored for later
		 * sessions.
		 */
		private String updateChatResourceId() {
			String resourceId = SharedPreferencesHelper.getChatResourceId();
			SharedPreferencesHelper.setChatResourceId(resourceId);
			return resourceId;
		}

		/**
		 * Registers the two "query" IQ namespaces, parsed as messages and conversations, together
		 * with the read-receipt and attachment extensions. These must be in place before stanzas
		 * arrive, which is why it runs before connecting.
		 */
		private void configurateProviderManager() {

			ProviderManager.addIQProvider(ELEMENT_NAME_QUERY, "carzup:iq:messages",
					new FetchingMessagesIQProvider());
			ProviderManager.addIQProvider(ELEMENT_NAME_QUERY, "carzup:iq:conversation",
					new FetchingConversationsIQProvider());
			ProviderManager.addExtensionProvider("read", "urn:xmpp:read",
					new ReadReceiptExtensionProvider());
			ProviderManager.addExtensionProvider("attachment", "urn:xmpp:attachment",
					new ImageAttachment.Provider());
		}

		/**
		 * The stored server name is used both as the XMPP service name and as the host to dial.
		 * TLS is required.
		 */
		private XMPPTCPConnectionConfiguration.Builder prepareConfigurationBuilder(final String resourceId) {
			String host = SharedPreferencesHelper.getChatServer();
			XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
					.setResource(resourceId)
					.setUsernameAndPassword(manager.currentChatUser.getLogin(), manager.currentChatUser.getPassword())
					.setServiceName(host)
					.setHost(host)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			builder.setDebuggerEnabled(false);
			return builder;
		}
	}

	/**
	 * Sends an unavailable presence with an empty status, priority 1 and mode away while closing.
	 * connectionClosed then clears the shared connection field.
	 */
	static class DisconnectTask implements Runnable {
		final ChatXmppTransportManager manager;

		DisconnectTask(ChatXmppTransportManager manager) {
			this.manager = manager;
		}

		@Override
		public void run() {
			try {
				if (manager.xmpptcpConnection != null) {
					manager.xmpptcpConnection.disconnect(
							new Presence(Presence.Type.unavailable, "",
									1, Presence.Mode.away));
				}
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Makes a blocking vCard request. Returns null when the nickname is empty or when the request
	 * fails.
	 */
	public String getNickname(String user) {
		String nickname = null;
		try {
			VCard vCard = VCardManager.getInstanceFor(xmpptcpConnection).loadVCard(user);
			if (!TextUtils.isEmpty(vCard.getNickName())) {
				nickname = vCard.getNickName();
			}
		} catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		return nickname;
	}

	/**
	 * Runs a synchronous Retrofit call, so it must stay off the main thread. On success the
	 * support id and name are cached, and the support contact is added with priority 0 and its
	 * ordering reset. Any exception, including a null response body, falls back to the cached
	 * values, so support is never left null.
	 */
	final void receiveSupportInformation() {
		ApiService apiService = RetrofitClient.getInstance().retrofit.create(ApiService.class);
		try {
			SupportIdResponse supportIdResponse = apiService
					.getSupportId(new GetSupportIdRequest(context).getQueryMap()).execute().body();
			support = new Support(supportIdResponse.getId(), supportIdResponse.getName());
			SharedPreferencesHelper.setChatSupportId(supportIdResponse.getId());
			SharedPreferencesHelper.setChatSupportName(supportIdResponse.getName());
			ContactDbHelper.addUserWithPriority(context, support.getId(), support.getName(), null, 0);
			ContactDbHelper.resetOrderPriority(context, support.getId());
		} catch (Exception e) {
			e.printStackTrace();
			support = new Support((SharedPreferencesHelper.getChatSupportId()),
					SharedPreferencesHelper.getChatSupportName());
		}
	}

	/**
	 * Stores the message as unread incoming text, then sends a delivery receipt when the sender
	 * asked for one and the stanza has an id. It resolves a display name from the contact table or
	 * the sender's vCard, and tries to add a roster entry when the name or presence is unknown.
	 * Finally it posts a notification, whose name may be null.
	 */
	final void proceedIncomingMsg(Chat chat, Message msg) {
		String from = JabberUtils.getNode(msg.getFrom());
		long chatId = LocalChatManager.getChatIdForUser(context, new String[]{from});
		MessageDbHelper.insertMessage(context, MessagesTable.INCOMING,
				chatId, MessagesTable.TYPE_TEXT,
				msg.getBody(), MessagesTable.DS_SENT,
				System.currentTimeMillis(), msg.getStanzaId(), MessagesTable.UNREAD, from);

		// Looking up the receipt namespace returns the request extension of an incoming message,
		// which is what this cast expects.
		DeliveryReceiptRequest dr = (DeliveryReceiptRequest)
				msg.getExtension(DeliveryReceipt.NAMESPACE);
		if (dr != null && msg.getStanzaId() != null) {

			sendReceipt(JabberUtils.getJabberId(from), msg.getStanzaId());
		}
		String name = ContactDbHelper.getUserName(context, from);
		if (TextUtils.isEmpty(name)) {
			name = getNickname(JabberUtils.getJabberId(from));
			if (!TextUtils.isEmpty(name)) {
				ContactDbHelper.addUser(context, from, name, null);
			}
			tryToAddRosterEntry(from, null, null);
		}

		String presence = ContactDbHelper.getPresence(context, from);
		if (TextUtils.isEmpty(presence)) {

			tryToAddRosterEntry(from, null, null);
		}
		NotificationsManager.makeNotif(context, null, chat, msg, name);
	}

	/**
	 * Creates the roster entry with a single group, which is null for every call here. It then
	 * copies the entry's current presence into the contact table. Roster errors are ignored.
	 */
	private void tryToAddRosterEntry(final String jid, String aliasName, String groupName) {
		try {
			Roster roster = Roster.getInstanceFor(xmpptcpConnection);
			if (roster != null) {
				roster.createEntry(JabberUtils.getJabberId(jid), aliasName, new String[]{groupName});
				RosterEntry entry = roster.getEntry(JabberUtils.getJabberId(jid));
				if (entry != null) {
					Presence userPresence = roster.getPresence(entry.getUser());
					if (userPresence != null) {
						Presence.Type type = userPresence.getType();
						ContactDbHelper.setPresence(context, JabberUtils.getNode(entry.getUser()), type.name());
					}
				}
			}
		} catch (SmackException.NotLoggedInException | SmackException.NoResponseException | SmackException.NotConnectedException | XMPPException.XMPPErrorException ignored) {

		}
	}

	/**
	 * Sets the user id from the bound JID, then overwrites the server vCard's nickname and home
	 * email with the local values and saves it. A vCard failure is only printed and does not stop
	 * the authentication sequence.
	 */
	private void updateCurrentChatUserInfo() {
		currentChatUser.setId(JabberUtils.getNode(xmpptcpConnection.getUser()));

		try {
			VCardManager manager = VCardManager.getInstanceFor(xmpptcpConnection);
			VCard vCard = manager.loadVCard();
			vCard.setNickName(currentChatUser.getName());
			vCard.setEmailHome(currentChatUser.getEmail());
			manager.saveVCard(vCard);
			currentChatUser.setvCard(vCard);
		} catch (XMPPException.XMPPErrorException | SmackException.NotConnectedException | SmackException.NoResponseException e) {
			e.printStackTrace();
		}
	}
	//endregion

	Map<String, Message> sendLaterMessagesMap;



	/**
	 * True when the logged-in user's node equals the support id.
	 */
	public boolean isChatSupport() {

		return support != null && currentChatUser != null && currentChatUser.getId().equals(support.getId());
	}

	public Support getSupport() {
		return support;
	}

	/**
	 * chatJid must be the node key used by chats, not a full JID. The call does nothing when there
	 * is no connection, no matching chat or no state.
	 */
	public void setChatState(String chatJid, ChatState chatState) {

		if (xmpptcpConnection != null) {
			Chat chat = chats.get(chatJid);

			ChatStateManager chatStateManager = ChatStateManager.getInstance(xmpptcpConnection);

			if (chatStateManager != null && chatState != null && chat != null) {
				try {
					chatStateManager.setCurrentState(chatState, chat);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
