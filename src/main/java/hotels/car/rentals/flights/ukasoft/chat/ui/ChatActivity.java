/*
 * Entry screen for chat that picks which fragment to show from intent extras. Each static factory
 * goes through buildIntent, varying the participant fields and the chat-list flag, and onCreate
 * reads them back into fields. With no saved user name, LoginFragment is shown first;
 * onSettingsSaved stores the name and email and then calls showChatContent. That method shows the
 * chat list, a single conversation, or finishes when neither applies. Choosing a participant in
 * the list opens that conversation through onParticipantChosen.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.ui.activity.NavDrawerActivity;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

/**
 * Activity for chat.
 */
public class ChatActivity extends NavDrawerActivity implements ChatListFragment.OnChatSelectedListener, LoginFragment.OnLoginListener {
    private static final String KEY_PARTICIPANT_ID = ChatActivity.class.getSimpleName() + ".KEY_PARTICIPANT_ID";
    private static final String KEY_IS_NEED_CHAT_LIST = ChatActivity.class.getSimpleName() + ".KEY_IS_NEED_CHAT_LIST";
    private static final String KEY_PARTICIPANT_NAME = ChatActivity.class.getSimpleName() + ".KEY_PARTICIPANT_NAME";
    private static final String KEY_PARTICIPANT_IMG = ChatActivity.class.getSimpleName() + "KEY_PARTICIPANT_IMG";
    private static final String KEY_PARTICIPANTS_SYSTEM = ChatActivity.class.getSimpleName() + ".KEY_PARTICIPANTS_SYSTEM";

    public static Intent createIntent(Context context) {
        // No participant and the list flag set, so showChatContent opens the chat list.
        return buildIntent(context, null, null, null, null, true);
    }

    public static Intent createIntentForParticipant(Context context, String participantId) {
        return buildIntent(context, participantId, null, null, null, false);
    }

    /**
     * The participant id is stored in the extras, but the list flag makes showChatContent take the
     * list branch, so the id does not open a conversation here.
     */
    public static Intent createChatListIntent(Context context, String participantId) {
        return buildIntent(context, participantId, null, null, null, true);
    }

    public static Intent createIntentWithParticipant(Context context, String participantId, String participantName, String participantImg, String participantsSystem) {
        // The flag is false, so these four values go straight into
        // ChatConversationFragment.createWithArgs once the user has a name.
        return buildIntent(context, participantId, participantName, participantImg, participantsSystem, false);
    }

    private String participantId;
    private String participantName;
    private String participantImg;
    private String participantsSystem;
    private boolean needChatList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            participantId = getIntent().getStringExtra(KEY_PARTICIPANT_ID);
            participantName = getIntent().getStringExtra(KEY_PARTICIPANT_NAME);
            participantImg = getIntent().getStringExtra(KEY_PARTICIPANT_IMG);
            participantsSystem = getIntent().getStringExtra(KEY_PARTICIPANTS_SYSTEM);
            // Defaults to false when the extra is absent, which leads to the conversation branch
            // or to finish.
            needChatList = getIntent().getBooleanExtra(KEY_IS_NEED_CHAT_LIST, false);
            // An empty saved name routes to login first; the participant fields read above are
            // kept for showChatContent after onSettingsSaved.
            if (AppPreferences.getName().isEmpty()) {
                showFragment(LoginFragment.newInstance(), false, false);
            } else {
                showChatContent();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem's results are used unchecked, so the menu built by the parent must contain both
        // items.
        menu.findItem(R.id.menuChat).setVisible(false);
        menu.findItem(R.id.menuShare).setVisible(false);
        return true;
    }

    @Override
    public final void onParticipantChosen(String participantId) {
        // Empty or null ids from the list are ignored, and the current fragment stays.
        if (!TextUtils.isEmpty(participantId)) {
            showFragment(ChatConversationFragment.newInstance(participantId), true, true);
        }
    }

    @Override
    public final void onSettingsSaved(String name, String email) {
        // Both values are saved before continuing, so the next launch of this screen skips login.
        AppPreferences.saveName(name);
        AppPreferences.saveEmail(email);
        showChatContent();
    }

    private void showChatContent() {
        // Example: createIntentForParticipant(ctx, "a1") gives needChatList false and
        // participantId "a1", so the conversation fragment is shown; an empty id ends the
        // activity.
        if (needChatList) {
            showFragment(ChatListFragment.newInstance(), false, false);
        } else {
            if (!TextUtils.isEmpty(participantId)) {
                showFragment(ChatConversationFragment.createWithArgs(
                        participantId, participantName, participantImg, participantsSystem), false, false);
            } else {
                finish();
            }
        }
    }

    private static Intent buildIntent(Context context, String participantId, String participantName, String participantImg, String participantsSystem,
                                      boolean needChatList) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(KEY_PARTICIPANT_ID, participantId);
        intent.putExtra(KEY_PARTICIPANT_NAME, participantName);
        intent.putExtra(KEY_PARTICIPANT_IMG, participantImg);
        intent.putExtra(KEY_PARTICIPANTS_SYSTEM, participantsSystem);
        intent.putExtra(KEY_IS_NEED_CHAT_LIST, needChatList);
        return intent;
    }
}
