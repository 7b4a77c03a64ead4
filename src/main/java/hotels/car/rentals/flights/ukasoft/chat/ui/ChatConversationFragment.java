/*
 * Shows a one-to-one chat conversation stored in a content provider and sends text, image and
 * read-receipt messages through a shared chat connection manager. When the manager arrives in
 * onChatServiceChanged, the fragment resolves the participant id and chat id, opens a chat on the
 * connection, registers for chat-state callbacks and restarts two loaders: one for the contact's
 * presence and one for the chat's messages in creation order. Keystrokes drive a repeating timer
 * that reports composing and paused states to the peer, and the peer's states show or hide a
 * composing label. Image attachments go from a source dialog through permission checks and camera
 * or picker results into image messages. Long presses on text messages open a context dialog whose
 * result copies, quotes or looks up the text.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.chat.ChatStrings;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatConnectionManager;
import hotels.car.rentals.flights.ukasoft.chat.core.c.ReadReceiptExtension;
import hotels.car.rentals.flights.ukasoft.chat.core.model.ChatMessage;
import hotels.car.rentals.flights.ukasoft.chat.core.model.Support;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatContentProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatMembersDb;
import hotels.car.rentals.flights.ukasoft.chat.db.ContactDbHelper;
import hotels.car.rentals.flights.ukasoft.chat.db.MessagesTable;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.PictureSourceDialog;
import hotels.car.rentals.flights.ukasoft.util.DateFormats;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.MediaIntentUtils;
import hotels.car.rentals.flights.ukasoft.util.UiUtils;
import hotels.car.rentals.flights.ukasoft.util.UriUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.chatstates.ChatState;

/**
 * Acts as its own text watcher, click, long-click, editor-action, loader, chat-state and
 * read-receipt listener, so all of these callbacks read and write the same fields, and most of
 * them depend on chatService, participantId and chatId having been set in onChatServiceChanged.
 */
public class ChatConversationFragment extends AbstractChatFragment implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemLongClickListener, TextView.OnEditorActionListener, androidx.loader.app.LoaderManager.LoaderCallbacks,
        ChatConnectionManager.ChatStateCallback, MessageCursorAdapter.OnMessageReadListener {

    /**
     * Request code for the message context dialog; the three values below are result codes that
     * dialog returns, not request codes, so they may share numbers with the image request codes
     * without clashing.
     */
    private final static int CONTEXT_MODE_REQUEST = 105;
    private final static int CONTEXT_MODE_COPY_TEXT = 100;
    private final static int CONTEXT_MODE_QUOTE = 101;
    private final static int CONTEXT_MODE_VOCABULARY = 102;

    /**
     * Request codes for the picture-source dialog, the camera and the gallery picker; each is
     * handled by its own case in onActivityResult.
     */
    private final static int REQUEST_CODE_SOURCE_SELECTION = 100;
    private final static int REQUEST_CODE_IMAGE_CAPTURE = 101;
    private final static int REQUEST_CODE_IMAGE_PICK = 102;

    /**
     * Permission request codes; onRequestPermissionsResult uses them to resume the picker or
     * camera step that was waiting on the grant.
     */
    private final static int PERM_CODE_FAIL_PICK_IMAGE = 103;
    private final static int PERM_CODE_FAIL_CAPTURE_IMAGE = 104;

    /**
     * Argument keys are prefixed with the class's simple name to keep them distinct inside the
     * shared arguments bundle.
     */
    private final static String KEY_PARTICIPANT_ID = ChatConversationFragment.class.getSimpleName()
            + ".KEY_PARTICIPANT_ID";
    private final static String KEY_PARTICIPANT_NAME = ChatConversationFragment.class.getSimpleName()
            + ".KEY_PARTICIPANT_NAME";
    private final static String KEY_PARTICIPANT_IMG = ChatConversationFragment.class.getSimpleName() + "KEY_PARTICIPANT_IMG";
    private final static String KEY_PARTICIPANTS_SYSTEM = ChatConversationFragment.class.getSimpleName()
            + ".KEY_PARTICIPANTS_SYSTEM";
    private final static String KEY_CHAT_ID = ChatConversationFragment.class.getSimpleName() + ".KEY_CHAT_ID";
    /**
     * Saved-state key for photoUri, so a pending camera capture keeps its target URI across
     * activity recreation.
     */
    private final static String KEY_PHOTO_URI = ChatConversationFragment.class.getSimpleName() + ".KEY_PHOTO_URI";

    /**
     * Zero means no chat is resolved yet; createWithArgs never stores KEY_CHAT_ID, so getLong
     * returns 0 for those arguments and onChatServiceChanged finds or creates the chat from
     * participantId.
     */
    private long chatId;
    /**
     * Package-private and reassigned in onChatServiceChanged, either through the policy checker or
     * from the chat's member list, so callbacks that read it later see the resolved id rather than
     * the raw argument.
     */
    String participantId;
    private String participantName;
    private String participantImage;
    private String participantsSystem;
    /**
     * When non-null, the send action uploads this file instead of sending the typed text.
     */
    private String attachmentPath;

    /**
     * Target of the current camera capture or the last picked image; saved in onSaveInstanceState
     * because the camera result handler reads it instead of the returned intent.
     */
    private Uri photoUri;

    /**
     * A repeating timer is recreated on each keystroke; its task turns the typing flag into
     * composing or paused chat states.
     */
    private Timer typingTimer;
    private TimerTask typingTask;
    /**
     * sentComposingState records whether composing was the last state sent to the peer;
     * typingState records whether a keystroke happened since the last timer tick and is read and
     * cleared under the fragment's monitor.
     */
    boolean sentComposingState = false;
    boolean typingState = false;

    private MessageCursorAdapter messageAdapter;

    private TextView composingView;

    private ImageView addPhotoView;
    private ImageView preparedImageView;
    private ImageView clearPhotoView;

    private EditText inputView;

    /**
     * Static, so it is shared by every instance; the removeCallbacksAndMessages(null) call in
     * onStop therefore clears pending work posted by any instance.
     */
    private static Handler handler = new Handler();

    // Single instance so that a newer "composing" state can cancel the pending hide
    private final Runnable hideComposingAction = new Runnable() {
        @Override
        public final void run() {
            // The view can already be gone when the delayed hide fires, hence the null check.
            if (composingView != null)
                composingView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Handles both loaders: the contact cursor becomes the action bar subtitle and the message
     * cursor is handed to the adapter.
     */
    @Override
    public final void onLoadFinished(androidx.loader.content.Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        switch (loader.getId()) {
            case R.id.loader_id_chat_contact:
                // An empty contact cursor or a blank presence value leaves the subtitle as it was.
                if (cursor.moveToFirst()) {
                    final String presenceTypeString = cursor.getString(cursor.getColumnIndex("presence"));
                    if (!TextUtils.isEmpty(presenceTypeString)) {
                        final Presence.Type presenceType = Presence.Type.fromString(presenceTypeString);
                        Spannable presenceString = FontUtils.withBoldCondensed(getActivity(),
                                getString(R.string.chat_presence_status_offline));
                        // Only the available presence type counts as online; every other parsed
                        // type, such as unavailable, keeps the offline text and gets the offline
                        // color.
                        if (presenceType == Presence.Type.available) {
                            presenceString = FontUtils.withBoldCondensed(getActivity(),
                                    getString(R.string.chat_presence_status_online));
                            presenceString.setSpan(new ForegroundColorSpan(
                                            ContextCompat.getColor(getContext(), R.color.chatPresenceStatusOnline)),
                                    0, presenceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            presenceString.setSpan(new ForegroundColorSpan(
                                            ContextCompat.getColor(getContext(), R.color.chatPresenceStatusOffline)),
                                    0, presenceString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        getActionBar().setSubtitle(presenceString);
                    }
                }
                break;
            case R.id.loader_id_load_chat_messages:
                messageAdapter.swapCursor(cursor);
                break;
        }
    }

    /**
     * Creates the fragment with just the participant id; the name, image and system are null and
     * are filled in later from the contact database or the support record.
     */
    public static androidx.fragment.app.Fragment newInstance(String participantId) {
        return createWithArgs(participantId, null, null, null);
    }

    /**
     * Name and image are stored in the contact database once the connection manager is known;
     * participantsSystem, if not empty, makes onChatServiceChanged map participantId through the
     * policy checker.
     */
    public static androidx.fragment.app.Fragment createWithArgs(String participantId, String name, String img,
            String participantsSystem) {
        ChatConversationFragment newInstance = new ChatConversationFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARTICIPANT_ID, participantId);
        args.putString(KEY_PARTICIPANT_NAME, name);
        args.putString(KEY_PARTICIPANT_IMG, img);
        args.putString(KEY_PARTICIPANTS_SYSTEM, participantsSystem);
        newInstance.setArguments(args);
        return newInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the options menu so the refresh item from R.menu.chat_fragment is shown.
        setHasOptionsMenu(true);
        // Restores only the photo URI; the other fields are read from the arguments again on every
        // creation.
        if (savedInstanceState != null)
            photoUri = (Uri) savedInstanceState.getParcelable(KEY_PHOTO_URI);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            chatId = arguments.getLong(KEY_CHAT_ID);
            participantId = arguments.getString(KEY_PARTICIPANT_ID);
            participantName = arguments.getString(KEY_PARTICIPANT_NAME);
            participantImage = arguments.getString(KEY_PARTICIPANT_IMG);
            participantsSystem = arguments.getString(KEY_PARTICIPANTS_SYSTEM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_PHOTO_URI, photoUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.buttonSendMessage).setOnClickListener(this);
        view.findViewById(R.id.imageViewAttach).setOnClickListener(this);
        inputView = (EditText) view.findViewById(R.id.editTextChatInput);
        inputView.setOnEditorActionListener(this);
        inputView.addTextChangedListener(this);
        composingView = (TextView) view.findViewById(R.id.textViewChatComposing);

        addPhotoView = (ImageView) view.findViewById(R.id.imageViewAddPhotoToChat);
        preparedImageView = (ImageView) view.findViewById(R.id.imageViewPreparedToUploadedImage);
        clearPhotoView = (ImageView) view.findViewById(R.id.imageViewClearPhoto);
        clearPhotoView.setOnClickListener(this);
        addPhotoView.setOnClickListener(this);

        // Multiple choice mode together with the long-click listener lets long presses open the
        // message context dialog.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        getListView().setOnItemLongClickListener(this);
        // The fragment is passed as the adapter's read listener, so onMessageRead is called when
        // the adapter reports a message as read.
        messageAdapter = new MessageCursorAdapter(getActivity(), this);
        getListView().setAdapter(messageAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the message loader with the current chatId, which may still be 0;
        // onChatServiceChanged restarts it once the real chat id is known.
        getLoaderManager().restartLoader(R.id.loader_id_load_chat_messages, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.chat_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item shows the spinner and asks for offline messages; the spinner is stopped
        // in onOfflineSyncFinished or onError.
        if (item.getItemId() == R.id.menuUpdateChat) {
            swipeRefresh.setRefreshing(true);
            syncOfflineMessages();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Context context = getContext();
        // Reads the field into a local so the null check and the call use the same reference; the
        // keyboard is requested implicitly, so the system may ignore the request.
        EditText inputView = this.inputView;
        final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputView != null)
            inputManager.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onPause() {
        super.onPause();
        UiUtils.hideKeyboard(getContext(), inputView);
    }

    /**
     * Undoes what onChatServiceChanged registered: reports inactive to the peer and stops further
     * state callbacks to this fragment, then stops the typing timer and drops pending
     * composing-label updates.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (chatService != null) {
            chatService.setChatState(participantId, ChatState.inactive);
            ChatConnectionManager manager = chatService;
            if (manager.chatStateCallbacks != null) {
                // Removed by index after indexOf, so only the first matching registration of this
                // fragment is removed.
                int index = manager.chatStateCallbacks.indexOf(this);
                if (index >= 0)
                    manager.chatStateCallbacks.remove(index);
            }
        }
        if (typingTimer != null)
            typingTimer.cancel();

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the title and subtitle this fragment set, so the host activity's action bar does not
     * keep the participant's name and presence.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActionBar().setSubtitle(null);
        getActionBar().setTitle((CharSequence) null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The context dialog reports its choice through the result code and passes the message
            // text in KEY_OUT_MESSAGE; each choice first checks that the extra is present.
            case CONTEXT_MODE_REQUEST:
                switch (resultCode) {
                    case CONTEXT_MODE_COPY_TEXT:
                        if (data != null && data.hasExtra(MessageContextDialogFragment.KEY_OUT_MESSAGE)) {
                            ClipboardManager clipboard = (ClipboardManager) getContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("Chat",
                                    data.getStringExtra(MessageContextDialogFragment.KEY_OUT_MESSAGE)));
                        }
                        break;
                    case CONTEXT_MODE_QUOTE:
                        if (data != null && data.hasExtra(MessageContextDialogFragment.KEY_OUT_MESSAGE)) {
                            final String word = data.getStringExtra(MessageContextDialogFragment.KEY_OUT_MESSAGE);
                            // If the dialog sends no time, the current time is used for the quote
                            // header.
                            final long time = data.getLongExtra(MessageContextDialogFragment.KEY_OUT_MESSAGE_TIME,
                                    System.currentTimeMillis());
                            // Builds a quote header, for example the formatted time, then a new
                            // line, "> " and the quoted text, then a final new line; this replaces
                            // anything already typed instead of being added to it.
                            String replyText = DateFormats.getDateTimeFormat(getContext()).format(new Date(time)) + "\n> "
                                    + word + "\n";
                            inputView.setText(replyText);
                        }
                        break;
                    case CONTEXT_MODE_VOCABULARY:
                        if (data != null && data.hasExtra(MessageContextDialogFragment.KEY_OUT_MESSAGE))
                            VocabularyDialogFragment
                                    .newInstance(data.getStringExtra(MessageContextDialogFragment.KEY_OUT_MESSAGE))
                                    .show(getFragmentManager(), VocabularyDialogFragment.class.getSimpleName());
                        break;
                }
                break;
            // The camera result carries no needed data, so the URI saved before launching the
            // capture is used; a cancelled capture sends nothing.
            case REQUEST_CODE_IMAGE_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    attachUri(photoUri);
                }
                break;
            case REQUEST_CODE_IMAGE_PICK:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns the chosen image in the intent data, which also replaces
                    // photoUri.
                    photoUri = data.getData();
                    attachUri(photoUri);
                }
                break;
            case REQUEST_CODE_SOURCE_SELECTION:
                if (resultCode != Activity.RESULT_OK)
                    break;
                if (data == null)
                    break;
                // The source dialog returns 0 for the camera and 1 for the picker; a missing extra
                // gives -1 and nothing happens.
                int actionId = data.getIntExtra(PictureSourceDialog.KEY_RESULT_ID, -1);
                switch (actionId) {
                    case 0: // capture image with the camera
                        // Capturing needs write access to external storage; without it the
                        // permission is requested and the capture resumes in
                        // onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            photoUri = MediaIntentUtils.captureImage(getActivity(), ChatConversationFragment.this,
                                    REQUEST_CODE_IMAGE_CAPTURE);
                        } else {
                            requestPermissions(new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, PERM_CODE_FAIL_CAPTURE_IMAGE);
                        }
                        break;
                    case 1: // pick an existing image
                        // Picking needs read access; without it the request code tells
                        // onRequestPermissionsResult to resume the pick once access is granted.
                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            MediaIntentUtils.pickImage((Context) getActivity(),
                                    (androidx.fragment.app.Fragment) ChatConversationFragment.this, REQUEST_CODE_IMAGE_PICK);
                        } else {
                            requestPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            }, PERM_CODE_FAIL_PICK_IMAGE);
                        }
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERM_CODE_FAIL_CAPTURE_IMAGE:
                // Exactly one permission was requested, so one granted entry is required; a
                // cancelled request gives an empty array and falls through to the
                // storage-permission snackbar.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    photoUri = MediaIntentUtils.captureImage(getActivity(), ChatConversationFragment.this,
                            REQUEST_CODE_IMAGE_CAPTURE);
                } else {
                    snackbar = MediaIntentUtils.showStoragePermissionSnackbar(getContext(), getView());
                    showSnackbar();
                }
                break;
            case PERM_CODE_FAIL_PICK_IMAGE:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaIntentUtils.pickImage((Context) getActivity(),
                            (androidx.fragment.app.Fragment) ChatConversationFragment.this, REQUEST_CODE_IMAGE_PICK);
                } else {
                    snackbar = MediaIntentUtils.showStoragePermissionSnackbar(getContext(), getView());
                    showSnackbar();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Opens the context dialog only for rows whose type column is 0, and passes the text, creation
     * time and a self flag to it; the result returns to onActivityResult under
     * CONTEXT_MODE_REQUEST.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.getAdapter() != null) {
            if (parent.getAdapter() instanceof androidx.cursoradapter.widget.CursorAdapter) {
                Cursor cursor = ((androidx.cursoradapter.widget.CursorAdapter) parent.getAdapter()).getCursor();
                if (cursor.moveToPosition(position)) {
                    if (cursor.getInt(cursor.getColumnIndex("type")) == 0) {
                        String msg = cursor.getString(cursor.getColumnIndex("msg"));
                        long created = cursor.getLong(cursor.getColumnIndex("created"));
                        // self is true only when the connected user's id equals the support
                        // record's id; the message row itself does not decide it.
                        boolean self = false;
                        if (chatService != null) {
                            ChatConnectionManager manager = chatService;
                            if (manager.support != null && manager.chatUser != null
                                    && manager.chatUser.getId().equals(manager.support.getId()))
                                self = true;
                        }
                        MessageContextDialogFragment dialog = MessageContextDialogFragment.newInstance(msg, created, self);
                        dialog.setTargetFragment(this, CONTEXT_MODE_REQUEST);
                        dialog.show(getFragmentManager(), MessageContextDialogFragment.class.getSimpleName());
                    }
                }
            }
        }
        // Returns true in every case, so the long press is consumed even when no dialog opens.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The send button and the keyboard's send action both go through reconnect; the add-photo
        // and attach views open two different source pickers whose results share
        // REQUEST_CODE_SOURCE_SELECTION.
        switch (v.getId()) {
            case R.id.buttonSendMessage:
                reconnect();
                break;
            case R.id.imageViewAddPhotoToChat:
                MediaIntentUtils.showChoiceDialog(getActivity(), ChatConversationFragment.this, 0,
                        REQUEST_CODE_SOURCE_SELECTION);
                break;
            case R.id.imageViewAttach:
                PictureSourceDialog dialog = PictureSourceDialog.newInstance(0);
                dialog.setTargetFragment(ChatConversationFragment.this, REQUEST_CODE_SOURCE_SELECTION);
                dialog.show(getFragmentManager(), PictureSourceDialog.class.getSimpleName());
                break;
            // Clearing resets the attachment and shows the add-photo button again, so the next
            // send uses the typed text.
            case R.id.imageViewClearPhoto:
                attachmentPath = null;
                preparedImageView.setVisibility(View.GONE);
                addPhotoView.setVisibility(View.VISIBLE);
                clearPhotoView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends a read receipt for the given stanza id to the sender through the manager's outgoing
     * queue; a null stanza id, a missing manager or a missing queue sends nothing.
     */
    @Override
    public final void onMessageRead(String from, String stanza) {
        if (chatService != null) {
            ChatConnectionManager manager = chatService;
            if (stanza != null) {
                Message message = new Message(ChatStrings.withServerDomain(from), Message.Type.normal);
                message.addExtension(new ReadReceiptExtension(stanza));
                try {
                    // put on a blocking queue may wait for space; if the thread is interrupted
                    // while waiting, the receipt is dropped and the stack trace printed.
                    if (manager.outgoingQueue != null)
                        manager.outgoingQueue.put(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onChatStateChanged(String from, ChatState state) {
        // Chat-state events are received for every conversation, so states from anyone but this
        // participant are ignored.
        if (!from.equals(participantId))
            return;
        switch (state) {
            case composing:
                composingView.setVisibility(View.VISIBLE);
                // The label is shown at once, and the hide is rescheduled on the handler so that
                // repeated composing states keep it visible: a composing state at t=0 hides it at
                // t=10s, and another one at t=6s pushes the hide to t=16s.
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        handler.removeCallbacks(hideComposingAction);
                        handler.postDelayed(hideComposingAction, 10 * 1000L);
                    }
                });
                break;
            // paused hides the label through the handler, so it is ordered after any pending
            // reschedule; states other than composing and paused change nothing.
            case paused:
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (composingView != null)
                            composingView.setVisibility(View.INVISIBLE);
                    }
                });
        }
    }

    @Override
    public final androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case R.id.loader_id_chat_contact:
                return new androidx.loader.content.CursorLoader(getActivity(), ChatContentProvider.contactsUri,
                        new String[]{"presence", "name"}, "uid=?",
                        new String[]{participantId}, null);
            case R.id.loader_id_load_chat_messages:
                return new androidx.loader.content.CursorLoader(getActivity(), ChatContentProvider.messagesUri, null,
                        "chat_id=?", new String[]{String.valueOf(chatId)},
                        "created ASC");
            default:
                return null;
        }
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {
        // Only the message cursor is held by the adapter, so only that loader needs its cursor
        // released on reset.
        switch (loader.getId()) {
            case R.id.loader_id_load_chat_messages:
                if (messageAdapter != null)
                    messageAdapter.swapCursor(null);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.editTextChatInput:
                // Only the send IME action is handled here; returning false for others lets the
                // default editor behavior run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    reconnect();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only non-empty text counts as typing, so clearing the input after a send does not restart
     * the timer.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            synchronized (this) {
                typingState = true;
            }
            if (typingTask != null)
                typingTask.cancel();
            // Each tick reads and clears the typing flag, then sends a state only when it changes:
            // typing at t=0 sends composing on the first tick, which runs at once; if no key is
            // pressed by the tick at t=3s, paused is sent. Later ticks with no typing send
            // nothing.
            typingTask = new TimerTask() {
                public final void run() {
                    final boolean typed;
                    synchronized (ChatConversationFragment.this) {
                        typed = typingState;
                        typingState = false;
                    }
                    if (sentComposingState) {
                        if (!typed) {
                            sentComposingState = false;
                            if (chatService != null)
                                chatService.setChatState(participantId, ChatState.paused);
                        }
                    } else {
                        if (typed) {
                            sentComposingState = true;
                            if (chatService != null)
                                chatService.setChatState(participantId, ChatState.composing);
                        }
                    }
                }
            };
            // Every keystroke cancels the old timer and starts a new one with no delay, so ticks
            // restart from the latest keystroke and only one timer runs at a time.
            if (typingTimer != null)
                typingTimer.cancel();
            typingTimer = new Timer();
            typingTimer.schedule(typingTask, 0, 3000);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Requests offline messages with the creation time of the newest loaded message as the bound,
     * or the current time when no messages are loaded; the final argument is 0L.
     */
    @Override
    public final void syncOfflineMessages() {
        final Cursor chatMessagesCursor = messageAdapter.getCursor();
        long to = System.currentTimeMillis();
        if (chatMessagesCursor != null && chatMessagesCursor.getCount() > 0) {
            if (chatMessagesCursor.moveToLast())
                to = chatMessagesCursor.getLong(chatMessagesCursor.getColumnIndex("created"));
        }
        if (chatService != null)
            chatService.requestOfflineMessages(participantId, to, 0L);
    }

    /**
     * Redraws the rows so the adapter reflects the sync state; onOfflineSyncFinished also stops
     * the refresh spinner.
     */
    @Override
    public final void onOfflineSyncStarted() {
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onOfflineSyncFinished() {
        swipeRefresh.setRefreshing(false);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The spinner is stopped before the attachment checks; the snackbar is shown only while the
     * fragment still has a context and a view.
     */
    @Override
    public final void onError(Exception e) {
        swipeRefresh.setRefreshing(false);
        if (getContext() == null)
            return;
        if (getView() == null)
            return;
        snackbar = Snackbar.make(getView(), e.getMessage(), Snackbar.LENGTH_LONG);
        showSnackbar();
    }

    /**
     * Runs the setup steps in an order that matters: the participant id is resolved first, then
     * the chat id, then the contact record and loaders that use them, and last the chat and its
     * callbacks on the connection. A null manager returns after the superclass call and changes
     * nothing.
     */
    @Override
    protected final void onChatServiceChanged(ChatConnectionManager chatService) {
        super.onChatServiceChanged(chatService);
        if (chatService == null)
            return;
        if (!TextUtils.isEmpty(participantsSystem)) {
            // A non-empty participantsSystem maps the given id through the policy checker, and all
            // later steps use the mapped id.
            participantId = this.chatService.policyChecker.getId(participantsSystem, participantId);
        }

        // When the participant is the support account, its stored name replaces any name passed
        // in.
        Support support = this.chatService.support;
        if (support.getId().equals(participantId))
            participantName = support.getName();

        // With a known chat id, the participant is taken from the first member row of the chat,
        // and that row replaces any id from the arguments.
        if (chatId != 0) {
            Cursor cursor = getActivity().getContentResolver().query(ChatContentProvider.chatsWithMembersUri,
                    new String[]{"chats.jid as CHAT_JID", "chats_members.jid as MEMBER_JID"},
                    "chats._id=?", new String[]{String.valueOf(chatId)}, null);
            String[] participants = new String[cursor.getCount()];
            boolean isFirst = true;
            while (cursor.moveToNext()) {
                participants[cursor.getPosition()] = cursor
                        .getString(cursor.getColumnIndex("MEMBER_JID"));
                if (isFirst) {
                    isFirst = false;
                }
            }
            cursor.close();

            participantId = participants[0];
        } else {
            if (TextUtils.isEmpty(participantId))
                throw new IllegalArgumentException("Count of occupants must be no null");

            // Without a chat id, the chat is looked up or created for this single participant, so
            // the message loader restarted below has a real id to select by.
            this.chatId = ChatMembersDb.getOrCreateChatId(getActivity(), new String[]{participantId});
        }
        // A passed-in name is saved with the image to the contact database; otherwise the stored
        // name is used, and "NONAME" when none is found.
        if (!TextUtils.isEmpty(participantName))
            ContactDbHelper.addUser(getContext(), participantId, participantName, participantImage);
        else {
            String name = ContactDbHelper.getUserName(getContext(), participantId);
            participantName = TextUtils.isEmpty(name) ? "NONAME" : name;
        }
        composingView.setText(getString(R.string.chat_composing, participantName));
        getLoaderManager().restartLoader(R.id.loader_id_chat_contact, null, this);

        String participant = participantId;
        // Opens a chat with the participant's full address; the manager is the chat's listener and
        // is also added as the message listener, and the chat is stored under the address without
        // its server domain.
        Chat chat = ChatManager.getInstanceFor(chatService.connection).createChat(ChatStrings.withServerDomain(participant),
                chatService);
        chatService.chats.put(ChatStrings.stripServerDomain(chat.getParticipant()), chat);
        chat.addMessageListener(chatService);
        // The callback list is created on first use; the fragment is added here and removed again
        // in onStop.
        if (chatService.chatStateCallbacks == null)
            chatService.chatStateCallbacks = new ArrayList<>();
        chatService.chatStateCallbacks.add(this);
        chatService.setChatState(participantId, ChatState.active);

        if (getActionBar() != null) {
            String name = participantName;
            if (TextUtils.isEmpty(name)) {
                name = ContactDbHelper.getUserName(getContext(), participantId);
                if (TextUtils.isEmpty(name))
                    name = "NONAME";
            }
            getActionBar().setTitle(FontUtils.withBoldCondensed(getActivity(), name));
        }
        // Restarted after chatId is resolved so the message query uses the real chat id instead of
        // the value the onActivityCreated load used.
        getLoaderManager().restartLoader(R.id.loader_id_load_chat_messages, null, this);
    }

    /**
     * Sends the pending attachment by upload when there is one, and returns without touching the
     * input text; otherwise a non-empty text becomes a text message. The input is cleared in both
     * text paths, even when it was empty.
     */
    private void reconnect() {
        if (attachmentPath != null) {
            FtpUploaderService.upload(getContext(), attachmentPath);
            return;
        }

        String body = inputView.getText().toString();
        if (body.length() != 0) {
            ChatMessage chatItem = new ChatMessage();
            chatItem.setChatId(chatId);
            chatItem.setType(MessagesTable.TYPE_TEXT);
            chatItem.setMsg(body);
            chatItem.setOpponent(participantId);
            enqueueMessage(chatItem);
        }
        inputView.setText("");
    }

    /**
     * Hands the message to the connection manager; this needs chatService to be set.
     */
    private void enqueueMessage(ChatMessage chatItem) {
        chatService.sendMessage(chatItem);
    }

    /**
     * Uses the path of a file URI as is; other URIs are resolved to a file path, and nothing is
     * sent when no path is found.
     */
    private void attachUri(Uri photoUri) {
        // Non-file URIs are resolved to a plain file path. If no path can be
        // resolved, nothing is sent.
        if (!"file".equalsIgnoreCase(photoUri.getScheme())) {
            String path = UriUtils.getFilePath(getContext(), photoUri);
            if (path != null)
                sendFileMessage(path);
        } else
            sendFileMessage(photoUri.getPath());
    }

    /**
     * An image message carries the local file path in its message text, with the same chat id and
     * opponent as text messages.
     */
    private void sendFileMessage(String path) {
        ChatMessage chatItem = new ChatMessage();
        chatItem.setChatId(chatId);
        chatItem.setType(MessagesTable.TYPE_IMAGE);
        chatItem.setMsg(path);
        chatItem.setOpponent(participantId);
        enqueueMessage(chatItem);
    }
}
