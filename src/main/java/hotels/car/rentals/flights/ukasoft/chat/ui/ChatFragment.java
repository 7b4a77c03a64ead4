/*
 * Shows one chat conversation, keeps its message list in sync with the local chat database and
 * sends text and image messages through the transport manager inherited from ChatBaseFragment. The
 * calls run in a fixed order. onCreate reads the arguments. onViewCreated builds the views and the
 * ChatAdapter. onActivityCreated starts the messages loader. onConnectedToServer resolves the
 * participant and chat id, registers for chat-state events and restarts that loader with the real
 * chat id. Keystrokes feed a Timer that turns typing into composing and paused states for the
 * peer, and incoming states show or hide a composing label through a shared Handler. Picture
 * picking, permission requests and the message context menu all report back through request codes
 * handled in onActivityResult and onRequestPermissionsResult.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Context.CLIPBOARD_SERVICE;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.cursoradapter.widget.CursorAdapter;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.ftp.FtpUploaderService;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatXmppTransportManager;
import hotels.car.rentals.flights.ukasoft.chat.core.model.ChatMessage;
import hotels.car.rentals.flights.ukasoft.chat.core.model.Support;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatContentProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.ContactDbHelper;
import hotels.car.rentals.flights.ukasoft.chat.db.LocalChatManager;
import hotels.car.rentals.flights.ukasoft.chat.db.MessagesTable;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.AddPictureDialogFragment;
import hotels.car.rentals.flights.ukasoft.util.DateUtil;
import hotels.car.rentals.flights.ukasoft.util.FontUtils;
import hotels.car.rentals.flights.ukasoft.util.MediaIntentUtils;
import hotels.car.rentals.flights.ukasoft.util.RentalGuiUtils;
import hotels.car.rentals.flights.ukasoft.util.UriUtils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.chatstates.ChatState;

/**
 * Represent a fragment that contains a specific chat with a specific human.
 */
public class ChatFragment extends ChatBaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        TextWatcher,
        View.OnClickListener,
        AdapterView.OnItemLongClickListener,
        TextView.OnEditorActionListener,
        ChatXmppTransportManager.OnChatStateChangeListener, ChatAdapter.MessageDisplayer {

    /**
     * Label given to the ClipData when a message is copied through the context menu.
     */
    private static final String CLIP_DATA_LABEL_CHAT = "Chat";
    /**
     * Request codes for dialogs, activities and permission requests. onActivityResult and
     * onRequestPermissionsResult switch on them, so each must stay distinct.
     */
    private static final int REQUEST_CODE_SHOW_ADD_PICTURE_DIALOG = 100;
    private static final int REQUEST_CODE_TAKE_PICTURE = 101;
    private static final int REQUEST_CODE_CHOOSE_FROM_EXISTING = 102;
    private static final int REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_IMAGES = 103;
    private static final int REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_PHOTO = 104;
    private static final int REQUEST_CODE_CHOW_CONTEXT_MENU_FOR_MESSAGES = 105;

    /**
     * Fallback title and composing-label name when neither the arguments nor the contacts database
     * supply a name.
     */
    private static final String NO_NAME = "NONAME";
    /**
     * Argument keys are prefixed with the class simple name so they stay apart from keys used by
     * other fragments in the same bundle space.
     */
    private static final String KEY_PARTICIPANT_ID = ChatFragment.class.getSimpleName() + ".KEY_PARTICIPANT_ID";
    private static final String KEY_PARTICIPANT_NAME = ChatFragment.class.getSimpleName() + ".KEY_PARTICIPANT_NAME";
    private static final String KEY_PARTICIPANT_IMG = ChatFragment.class.getSimpleName() + "KEY_PARTICIPANT_IMG";
    private static final String KEY_PARTICIPANTS_SYSTEM = ChatFragment.class.getSimpleName() + ".KEY_PARTICIPANTS_SYSTEM";
    /**
     * newInstance never puts this key, so getLong yields 0 here and prepareLocalData then derives
     * the chat id from the participant.
     */
    private static final String KEY_CHAT_ID = ChatFragment.class.getSimpleName() + ".KEY_CHAT_ID";
    /**
     * Saves currentImageLogoUri across recreation, so the camera result can still find the capture
     * URI if the fragment was rebuilt meanwhile.
     */
    private static final String KEY_PHOTO_URI = ChatFragment.class.getSimpleName() + ".KEY_PHOTO_URI";
    /**
     * 10 000 ms, which is how long the composing label stays visible after the peer's last
     * composing state.
     */
    private static final int COMPOSING_TIMEOUT = 1000 * 10;
    /**
     * Period in ms (3000) between checkIsComposing ticks while the typing timer runs.
     */
    private static final int CHECK_IS_STILL_COMPOSING = 1000 * 3;
    /**
     * Static, so a single Handler is shared by every instance and bound to the Looper of the
     * thread that loaded the class. The call removeCallbacksAndMessages(null) in onStop therefore
     * clears callbacks posted by any instance.
     */
    static Handler handler = new Handler();
    /**
     * Local chat row id. It is 0 until prepareLocalData resolves it, and it is used as the chat_id
     * filter of the messages loader and on every outgoing message.
     */
    private long chatId;
    /**
     * Peer id. prepareLocalData may replace it through the system policy checker or the chat-id
     * lookup, so read it only after that has run.
     */
    private String participantId;
    private String participantName;
    private String participantImg;
    private String participantSystems;

    private ChatAdapter chatAdapter;

    /**
     * Recreated on each non-empty text change by checkComposing and cancelled in onStop.
     */
    private Timer timer;
    /**
     * Last state sent to the peer by checkIsComposing: true after composing, false after paused.
     */
    private boolean isComposing = false;
    /**
     * Guarded by this fragment's monitor. It is set by onTextChanged on the UI thread and read and
     * cleared by checkIsComposing on the timer thread.
     */
    private boolean isTyping = false;
    private TimerTask timerTask;
    private EditText chatInputEditText;
    private ImageView imageViewPreparedToUploadedImage;
    private ImageView imageViewAddPhotoToChat;
    private ImageView imageButtonClearPhoto;
    /**
     * Image being sent: the capture URI returned by captureImage or the picked URI. It is saved in
     * instance state.
     */
    private Uri currentImageLogoUri;
    /**
     * When non-null, sendClicked uploads this path instead of sending the typed text.
     * clearThumbnail resets it to null.
     */
    private String localUploadedFilePath;

    /**
     * Composing label. Its text with the participant name is set in prepareLocalData.
     */
    TextView textViewChatComposing;

    /**
     * Convenience overload. The name, image and systems values it omits are stored as null and
     * filled in later by prepareLocalData.
     */
    public static Fragment newInstance(String userJid) {
        return newInstance(userJid, null, null);
    }

    public static Fragment newInstance(String userJid, String name, String image) {
        return newInstance(userJid, name, image, null);
    }

    /**
     * Packs all four values into the arguments bundle so they survive fragment recreation.
     * onCreate reads them back under the same keys.
     */
    public static Fragment newInstance(String userJid, String name,
                                       String image, String systems) {
        ChatFragment fragment = new ChatFragment();

        Bundle args = new Bundle();
        args.putString(KEY_PARTICIPANT_ID, userJid);
        args.putString(KEY_PARTICIPANT_NAME, name);
        args.putString(KEY_PARTICIPANT_IMG, image);
        args.putString(KEY_PARTICIPANTS_SYSTEM, systems);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns the current id, which can differ from the one given to newInstance once
     * prepareLocalData has remapped it.
     */
    @Override
    public String getParticipantId() {
        return participantId;
    }

    /**
     * Restores the pending photo URI before reading arguments, so a camera result delivered after
     * recreation still finds it. Without arguments the participant fields stay null and chatId
     * stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) currentImageLogoUri = savedInstanceState.getParcelable(KEY_PHOTO_URI);
        Bundle bundle = getArguments();
        if (bundle == null) return;
        chatId = bundle.getLong(KEY_CHAT_ID);
        participantId = bundle.getString(KEY_PARTICIPANT_ID);
        participantName = bundle.getString(KEY_PARTICIPANT_NAME);
        participantImg = bundle.getString(KEY_PARTICIPANT_IMG);
        participantSystems = bundle.getString(KEY_PARTICIPANTS_SYSTEM);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_PHOTO_URI, currentImageLogoUri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    /**
     * Views are wired and the adapter created here, before any loader can deliver a cursor,
     * because onLoadFinished swaps into chatAdapter without a null check.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateViews();
    }

    /**
     * Starts the messages loader with the chatId known so far, which is usually 0.
     * onConnectedToServer restarts it once the id is resolved.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(R.id.loader_id_messages, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_chat, menu);
    }

    /**
     * Refresh shows the spinner first and then requests history. onHistoryLoadSuccess or
     * onHistoryLoadFailed turns the spinner off again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is shown on resume and hidden on pause, so it does not stay open over other
        // screens.
        RentalGuiUtils.showSoftInput(getContext(), chatInputEditText);
    }

    @Override
    public void onPause() {
        super.onPause();
        RentalGuiUtils.hideSoftInput(getContext(), chatInputEditText);
    }

    /**
     * Tells the peer the chat is inactive, unregisters the state listener, stops the typing timer
     * and drops pending label callbacks. It mirrors the registration done in onConnectedToServer.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (chatXmppTransportManager != null) {
            chatXmppTransportManager.setChatState(participantId, ChatState.inactive);
            chatXmppTransportManager.removeOnChatStateChangeListener(this);
        }
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the title set by setTitle and the subtitle set by the contacts loader, so they do not
     * linger on the host activity's action bar.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getSupportActionBar().setSubtitle(null);
        getSupportActionBar().setTitle(null);
    }

    /**
     * Handles three flows. The add-picture dialog result chooses camera (id 0) or gallery (id 1)
     * after a permission check. Camera and gallery results send the image. Context-menu result
     * codes 100, 101 and 102 copy, quote or add the message to the vocabulary.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SHOW_ADD_PICTURE_DIALOG:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (data != null) {
                            // The default -1 means the dialog returned no choice. It matches
                            // neither case, so nothing happens.
                            int id = data.getIntExtra(AddPictureDialogFragment.KEY_RESULT_ID, -1);
                            switch (id) {
                                case 0:
                                    if (ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        // The returned URI is kept in the field because the
                                        // REQUEST_CODE_TAKE_PICTURE branch sends this field rather
                                        // than reading the result intent.
                                        currentImageLogoUri = MediaIntentUtils.captureImage(getActivity(), this, REQUEST_CODE_TAKE_PICTURE);
                                    } else {
                                        // If the permission is missing, the answer arrives in
                                        // onRequestPermissionsResult, which starts the capture on
                                        // grant.
                                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE},
                                                REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_PHOTO);
                                    }
                                    break;
                                case 1:
                                    if (ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        MediaIntentUtils.pickImage(getActivity(), this, REQUEST_CODE_CHOOSE_FROM_EXISTING);
                                    } else {
                                        // On grant, onRequestPermissionsResult opens the picker
                                        // itself, so the user does not have to choose again.
                                        requestPermissions(new String[]{READ_EXTERNAL_STORAGE},
                                                REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_IMAGES);
                                    }
                                    break;
                            }
                        }
                        break;
                    default:

                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    // Sends the URI stored when the capture started. The result intent is ignored.
                    sendFile(currentImageLogoUri);
                }
                break;
            case REQUEST_CODE_CHOOSE_FROM_EXISTING:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Stored as well, so the field always holds the last image that was sent.
                        currentImageLogoUri = data.getData();
                        sendFile(currentImageLogoUri);
                    }
                }
                break;
            case REQUEST_CODE_CHOW_CONTEXT_MENU_FOR_MESSAGES:
                switch (resultCode) {
                    // Result code 100 copies the message text to the clipboard under the label
                    // "Chat".
                    case 100:
                        if (data != null && data.hasExtra(ChatContextMenuDialogFragment.KEY_OUT_MESSAGE)) {
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(CLIP_DATA_LABEL_CHAT,
                                    data.getStringExtra(ChatContextMenuDialogFragment.KEY_OUT_MESSAGE)));
                        }
                        break;
                    // Result code 101 quotes the message into the input. For example, "hi" sent at
                    // time t becomes "<t formatted>\n> hi\n" and replaces any typed text. A
                    // missing time falls back to now.
                    case 101:
                        if (data != null && data.hasExtra(ChatContextMenuDialogFragment.KEY_OUT_MESSAGE)) {
                            String message = data.getStringExtra(ChatContextMenuDialogFragment.KEY_OUT_MESSAGE);
                            long time = data.getLongExtra(ChatContextMenuDialogFragment.KEY_OUT_MESSAGE_TIME, System.currentTimeMillis());
                            DateFormat df = DateUtil.getDefaultDateTimeInstance(getContext());
                            message = df.format(new Date(time)) + "\n> " + message + "\n";
                            chatInputEditText.setText(message);
                        }
                        break;
                    // Result code 102 opens the vocabulary dialog with the message text.
                    case 102:
                        if (data != null && data.hasExtra(ChatContextMenuDialogFragment.KEY_OUT_MESSAGE)) {
                            ChatAddToVocabularyDialogFragment fragment =
                                    ChatAddToVocabularyDialogFragment.newInstance(data.getStringExtra(ChatContextMenuDialogFragment.KEY_OUT_MESSAGE));
                            fragment.show(getFragmentManager(), ChatAddToVocabularyDialogFragment.class.getSimpleName());
                        }
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A grant counts only when the result array has exactly one element and it is
     * PERMISSION_GRANTED. A denial or a cancelled request (empty array) shows the
     * storage-permission snackbar instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_READ_EXTERNAL_STORAGE_PERMISSION_FOR_IMAGES:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaIntentUtils.pickImage(getActivity(), this, REQUEST_CODE_CHOOSE_FROM_EXISTING);
                } else {
                    setSnackbar(MediaIntentUtils.showStoragePermissionSnackbar(getContext(), getView()));
                    showCurrentSnackbar();
                }
                break;
            case REQUEST_CODE_REQUEST_WRITE_EXTERNAL_PERMISSION_FOR_PHOTO:
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    currentImageLogoUri = MediaIntentUtils.captureImage(getActivity(), this, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    setSnackbar(MediaIntentUtils.showStoragePermissionSnackbar(getContext(), getView()));
                    showCurrentSnackbar();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the context menu only for rows whose type column is 0. It passes the message text, its
     * created time and whether this is a support chat. It returns true for every row, so the long
     * press is always consumed. The dialog answers through its target fragment with
     * REQUEST_CODE_CHOW_CONTEXT_MENU_FOR_MESSAGES.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent != null && parent.getAdapter() != null && parent.getAdapter() instanceof CursorAdapter) {
            Cursor cursor = ((CursorAdapter) parent.getAdapter()).getCursor();
            if (cursor.moveToPosition(position)) {
                if (cursor.getInt(cursor.getColumnIndex("type")) == 0) {
                    ChatContextMenuDialogFragment f =
                            ChatContextMenuDialogFragment.newInstance(
                                    cursor.getString(cursor.getColumnIndex("msg")),
                                    cursor.getLong(cursor.getColumnIndex("created")),
                                    chatXmppTransportManager != null && chatXmppTransportManager.isChatSupport());
                    f.setTargetFragment(this, REQUEST_CODE_CHOW_CONTEXT_MENU_FOR_MESSAGES);
                    f.show(getFragmentManager(), ChatContextMenuDialogFragment.class.getSimpleName());
                }
            }
        }
        return true;
    }

    /**
     * Both add-photo views open the same picture dialog. The send button shares its path with the
     * IME send action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_button:
                sendClicked();
                break;
            case R.id.image_button_clear_photo:
                clearThumbnail();
                break;
            case R.id.image_button_add_photo_to_chat:
                selectPhoto();
                break;
            case R.id.image_view_add_photo_to_chat:
                selectPhoto();
                break;
        }
    }

    /**
     * Called by ChatAdapter when a message is displayed. It sends a read receipt for that message
     * id only while a transport manager exists.
     */
    @Override
    public void onMessageShown(String fromJid, String messageOtherId) {
        if (chatXmppTransportManager != null){
            chatXmppTransportManager.sendMsgHasRead(fromJid, messageOtherId);
        }
    }

    /**
     * Ignores states from anyone but the current participant. Composing shows the label and
     * schedules a hide after COMPOSING_TIMEOUT. Paused hides it through the handler. Other states
     * leave the label as it is.
     */
    @Override
    public void onChatStateChanged(final String participant, final ChatState state) {
        if (participant.equals(participantId)) {
            switch (state) {
                case composing:
                    // the user is composing a message
                    textViewChatComposing.setVisibility(View.VISIBLE);
                    // Scheduling happens on the handler's Looper thread. The hide runnables check
                    // the label for null before touching it.
                    handler.post(new Runnable() {
                        public void run() {
                            Runnable hideComposing = new Runnable() {
                                public void run() {
                                    if (textViewChatComposing != null) {
                                        textViewChatComposing.setVisibility(View.INVISIBLE);
                                    }
                                }
                            };
                            handler.removeCallbacks(hideComposing);
                            handler.postDelayed(hideComposing, COMPOSING_TIMEOUT);
                        }
                    });
                    break;
                case paused:
                    //the user has entered some text, but then has stopped and not
                    // sent the message text.
                    handler.post(new Runnable() {
                        public void run() {
                            if (textViewChatComposing != null) {
                                textViewChatComposing.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds one of two loaders. The contacts loader reads presence and name of the participant's
     * row by uid. The messages loader reads every column of this chat's messages, oldest first.
     * Any other id yields null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        switch (id) {
            case R.id.loader_id_contacts:
                loader = new CursorLoader(getActivity(),
                        ChatContentProvider.contactsUri,
                        new String[]{"presence", "name"},
                        "uid=?",
                        new String[]{participantId},
                        null);
                break;
            case R.id.loader_id_messages:
                loader = new CursorLoader(getActivity(),
                        ChatContentProvider.messagesUri,
                        null,
                        "chat_id=?",
                        new String[]{String.valueOf(chatId)},
                        "created ASC");
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case R.id.loader_id_contacts:
                if (data.moveToFirst()) {
                    String presence = data.getString(data.getColumnIndex("presence"));
                    if (!TextUtils.isEmpty(presence)) {
                        Presence.Type presenceType = Presence.Type.fromString(presence);
                        Spannable status = FontUtils.withBoldCondensed(getActivity(), getString(R.string.label_status_offline));
                        if (presenceType == Presence.Type.available) {
                            status = FontUtils.withBoldCondensed(getActivity(), getString(R.string.label_status_online));
                            status.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.actionbar_subtitle_font_online)), 0, status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            status.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.actionbar_subtitle_font_offline)), 0, status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        getSupportActionBar().setSubtitle(status);
                    }
                }
                break;
            case R.id.loader_id_messages:
                chatAdapter.swapCursor(data);
                break;
        }
    }

    /**
     * Only the messages loader puts a cursor into the adapter, so only it detaches that cursor
     * before the loader closes it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case R.id.loader_id_messages:
                if (chatAdapter != null) {
                    chatAdapter.swapCursor(null);
                }
                break;
        }
    }

    /**
     * The IME send action behaves like the send button. Returning false for other actions and
     * views lets the default handling proceed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.chat_input_edit_text_view:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendClicked();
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
     * Only non-empty text counts as typing. Clearing the field, as sendClicked does, has length 0
     * and does not start the timer.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            synchronized (this) {
                isTyping = true;
            }
            checkComposing();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Takes the created time of the last loaded message, or the current time when the list is
     * empty, and passes 0L and that timestamp to loadMessage for this participant.
     */
    @Override
    public void onRefresh() {
        Cursor cursor = chatAdapter.getCursor();
        long lastUpdate = System.currentTimeMillis();
        if (cursor != null && cursor.getCount() > 0 &&
                cursor.moveToLast()) {
            lastUpdate = cursor.getLong(cursor.getColumnIndex("created"));
        }
        if (chatXmppTransportManager != null) {
            chatXmppTransportManager.loadMessage(participantId, 0L, lastUpdate);
        }
    }

    /**
     * Redraws the list when history arrives while the spinner is not involved.
     */
    @Override
    public void onHistoryUpdated() {
        chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHistoryLoadSuccess() {
        swipeRefreshLayout.setRefreshing(false);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * The spinner is stopped before the detach check so it never stays spinning. The snackbar with
     * the exception message is shown only while a view exists.
     */
    @Override
    public void onHistoryLoadFailed(Exception e) {
        swipeRefreshLayout.setRefreshing(false);
        if (getContext() == null || getView() == null) return;
        setSnackbar(Snackbar.make(getView(), e.getMessage(), Snackbar.LENGTH_LONG));
        showCurrentSnackbar();
    }

    /**
     * prepareLocalData must run first, because it resolves participantId and chatId, which
     * createChat, setChatState, setTitle and the restarted loader all use. restartLoader replaces
     * the messages loader created with chatId 0 in onActivityCreated.
     */
    @Override
    protected void onConnectedToServer(ChatXmppTransportManager chatXmppTransportManager) {
        super.onConnectedToServer(chatXmppTransportManager);
        if (chatXmppTransportManager != null) {
            prepareLocalData();
            chatXmppTransportManager.createChat(participantId);
            chatXmppTransportManager.addOnChatStateChangeListener(this);
            chatXmppTransportManager.setChatState(participantId, ChatState.active);
            setTitle();
            getLoaderManager().restartLoader(R.id.loader_id_messages, null, this);
        }
    }

    /**
     * Resolves the participant in steps. It remaps the id through the system policy checker when
     * systems are given, and takes the support name when the id is the support account. With a
     * known chatId it takes the chat's first user id; otherwise it derives chatId from the
     * participant. Finally it stores or looks up the name and starts the contacts loader.
     */
    private void prepareLocalData() {
        if (!TextUtils.isEmpty(participantSystems)) {
            participantId = chatXmppTransportManager.getSystemPolicyChecker()
                    .getId(participantSystems, participantId);
        }
        Support support = chatXmppTransportManager.getSupport();
        if (support.getId().equals(participantId)) {
            participantName = support.getName();
        }
        if (chatId != 0) {
            participantId = LocalChatManager.getUserIdsByChatId(getActivity(),
                    chatId)[0];
        } else {
            if (TextUtils.isEmpty(participantId)) {
                // Without a participant id there is nothing to derive a chat from, so it throws
                // instead of using an empty occupant list.
                throw new IllegalArgumentException("Count of occupants must be no null");
            }
            // getChatIdForUser takes an array of occupant ids, and this chat has exactly one.
            String[] oppIds = new String[1];
            oppIds[0] = participantId;
            chatId = LocalChatManager.getChatIdForUser(getActivity(), oppIds);
        }
        if (!TextUtils.isEmpty(participantName)) {
            // A known name is written with the image, so later lookups by getUserName and the
            // contacts loader find it.
            ContactDbHelper.addUser(
                    getContext(),
                    participantId,
                    participantName,
                    participantImg
            );
        } else {
            // Without a name from the arguments or support, it falls back to the stored name and
            // then to NONAME.
            String userName = ContactDbHelper.getUserName(getContext(), participantId);
            if (TextUtils.isEmpty(userName)) {
                userName = NO_NAME;
            }
            participantName = userName;
        }
        textViewChatComposing.setText(getString(R.string.label_compositing_message, participantName));
        // The contacts loader starts here rather than in onActivityCreated, because its selection
        // uses participantId, which only settles during this method.
        getLoaderManager().initLoader(R.id.loader_id_contacts, null, this);
    }

    /**
     * Prefers the in-memory name, then the contacts database, then NONAME. It does nothing when
     * the host has no action bar.
     */
    private void setTitle() {
        if (getSupportActionBar() != null) {
            String name;
            if (!TextUtils.isEmpty(participantName)) {
                name = participantName;
            } else {
                name = ContactDbHelper.getUserName(getContext(), participantId);
                if (TextUtils.isEmpty(name)) {
                    name = NO_NAME;
                }
            }
            getSupportActionBar().setTitle(FontUtils.withBoldCondensed(getActivity(), name));
        }
    }

    /**
     * With a staged file path it starts the FTP upload service and leaves the input untouched.
     * Otherwise non-empty text is sent as a TYPE_TEXT message for this chat, and the input is
     * cleared even when it was empty.
     */
    private void sendClicked() {
        if (localUploadedFilePath != null) {
            FtpUploaderService.startUploadFileToFTP(getContext(), localUploadedFilePath);
        } else {
            String message = chatInputEditText.getText().toString();
            if (message.length() != 0) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setChatId(chatId);
                chatMessage.setType(MessagesTable.TYPE_TEXT);
                chatMessage.setMsg(message);
                chatMessage.setOpponent(participantId);
                sendMessage(chatMessage);
            }
            chatInputEditText.setText("");
        }
    }

    /**
     * Every outgoing text and image message passes through here to the transport manager.
     */
    private void sendMessage(ChatMessage chatMessage) {
        chatXmppTransportManager.sendMessage(chatMessage);
    }

    /**
     * Registers this fragment as click, editor-action and text-change listener. The list gets
     * multiple choice mode and the long-click handler for the context menu.
     */
    private void initViews(View view) {
        view.findViewById(R.id.send_button).setOnClickListener(this);
        view.findViewById(R.id.image_button_add_photo_to_chat).setOnClickListener(this);
        chatInputEditText = (EditText) view.findViewById(R.id.chat_input_edit_text_view);
        chatInputEditText.setOnEditorActionListener(this);
        chatInputEditText.addTextChangedListener(this);
        textViewChatComposing = (TextView) view.findViewById(R.id.text_view_chat_composing);
        imageViewAddPhotoToChat = (ImageView) view.findViewById(R.id.image_view_add_photo_to_chat);
        imageViewPreparedToUploadedImage = (ImageView) view.findViewById(R.id.image_view_prepared_to_upload_image);
        imageButtonClearPhoto = (ImageView) view.findViewById(R.id.image_button_clear_photo);
        imageButtonClearPhoto.setOnClickListener(this);
        imageViewAddPhotoToChat.setOnClickListener(this);
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        getListView().setOnItemLongClickListener(this);
    }

    private void updateViews() {
        // The adapter starts with no cursor until onLoadFinished supplies one. Passing this as
        // MessageDisplayer routes displayed messages to onMessageShown.
        chatAdapter = new ChatAdapter(getActivity(), null, this);
        getListView().setAdapter(chatAdapter);
    }

    /**
     * Each keystroke cancels the previous task and timer and starts a new Timer whose first tick
     * runs at once and then every 3000 ms. Ticks therefore realign to the latest keystroke. For
     * example, keys at 0 and 1000 ms give ticks at 0 (composing sent), 1000 (nothing) and 4000
     * (paused sent), and ticks keep running until the next keystroke or onStop.
     */
    private void checkComposing() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkIsComposing();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule again, so a new one is created each time.
        timer = new Timer();
        timer.schedule(timerTask, 0, CHECK_IS_STILL_COMPOSING);
    }

    /**
     * Runs on the Timer thread every CHECK_IS_STILL_COMPOSING ms and turns typing activity into
     * chat states. isTyping is set by each non-empty text change and read and cleared by every
     * tick. So a tick that saw typing sends composing once, and the next tick without typing sends
     * paused once. For example, a keystroke at t=0 sends composing at t=0 and paused at t=3000 if
     * nothing more is typed. Later idle ticks send nothing.
     */
    final void checkIsComposing() {
        final boolean typed;
        synchronized (this) {
            typed = isTyping;
            isTyping = false;
        }
        if (isComposing) {
            if (!typed) {
                isComposing = false;
                if (chatXmppTransportManager != null) {
                    chatXmppTransportManager.setChatState(participantId, ChatState.paused);
                }
            }
        } else {
            if (typed) {
                isComposing = true;
                if (chatXmppTransportManager != null) {
                    chatXmppTransportManager.setChatState(participantId, ChatState.composing);
                }
            }
        }
    }

    /**
     * Unstages the file path, hides the preview and clear button, and shows the add-photo control
     * again.
     */
    private void clearThumbnail() {
        localUploadedFilePath = null;
        imageViewPreparedToUploadedImage.setVisibility(View.GONE);
        imageViewAddPhotoToChat.setVisibility(View.VISIBLE);
        imageButtonClearPhoto.setVisibility(View.GONE);
    }

    /**
     * Set as target fragment, the dialog reports the user's choice through onActivityResult with
     * REQUEST_CODE_SHOW_ADD_PICTURE_DIALOG.
     */
    private void selectPhoto() {
        AddPictureDialogFragment addPictureDialogFragment = AddPictureDialogFragment.newInstance(0);
        addPictureDialogFragment.setTargetFragment(this, REQUEST_CODE_SHOW_ADD_PICTURE_DIALOG);
        addPictureDialogFragment.show(getActivity().getSupportFragmentManager(), AddPictureDialogFragment.class.getSimpleName());
    }

    /**
     * For file: URIs the path comes straight from the URI. Other schemes are resolved through
     * UriUtils, and a null result sends nothing. The local variable shadows the field of the same
     * name, so this method never changes the field.
     */
    private void sendFile(Uri imageUri) {
        String localUploadedFilePath;
        if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            localUploadedFilePath = imageUri.getPath();
            sendFile(localUploadedFilePath);
        } else {
            localUploadedFilePath = UriUtils.getFilePath(getContext(), imageUri);
            if (localUploadedFilePath != null) {
                sendFile(localUploadedFilePath);
            }
        }
    }

    /**
     * Sends the local path itself as the message body with type TYPE_IMAGE for this chat.
     */
    private void sendFile(String localUploadedFilePath) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setChatId(chatId);
        chatMessage.setType(MessagesTable.TYPE_IMAGE);
        chatMessage.setMsg(localUploadedFilePath);
        sendMessage(chatMessage);
    }
}
