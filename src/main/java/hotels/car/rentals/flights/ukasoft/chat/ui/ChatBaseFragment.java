/*
 * Base for chat screens that keeps a connection to ChatService while started and follows the XMPP
 * connection state. onCreate starts the service if it is not running. onStart binds to it, and
 * onServiceConnected fetches the shared transport manager, subscribes this fragment to connection
 * and history events, and either reports "connected" at once or starts connecting. Connection
 * outcomes drive two views: the swipe-refresh spinner, which acts as the loading indicator through
 * setListShown, and a reconnect overlay whose button retries. onStop unbinds and unsubscribes.
 * Subclasses supply the participant id and react through onConnectedToServer.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import com.google.android.material.snackbar.Snackbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatService;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatXmppTransportManager;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseListFragment;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

public abstract class ChatBaseFragment extends BaseListFragment implements ServiceConnection, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ChatXmppTransportManager.OnChatConnectionChangeListener, ChatXmppTransportManager.OnChatHistoryLoadListener {

    private static final int TIMEOUT_IN_MS = 10000;
    SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout reconnectLayout;
    /**
     * Connected is true from onServiceConnected until onStop or onServiceDisconnected. Bound
     * records that bindService was called, so that unbindService is called exactly once per bind.
     */
    private boolean isChatServiceConnected;
    private boolean isChatServiceBound;

    /**
     * Null until the service connects, and reset to null in onServiceDisconnected. Subclasses must
     * not assume it is set.
     */
    protected ChatXmppTransportManager chatXmppTransportManager;

    public abstract String getParticipantId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starting the service, as well as binding, keeps it running independently of this
        // fragment's bindings.
        if (!RentalAppUtils.isServiceRunning(getContext(), ChatService.class)) {
            runChatService();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initReconnectLayout(view);
        /* init swiperefreshview and set listener */
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
            swipeRefreshLayout.setOnRefreshListener(this);
        } else {
            // The layout must contain R.id.swipe_container, because setListShown calls it without
            // a null check.
            throw new IllegalArgumentException("swipeRefreshLayout not exist in layout");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected arrives later and
        // asynchronously, not inside this call.
        getContext().bindService(ChatService.newIntent(getContext()), this, Context.BIND_AUTO_CREATE);
        isChatServiceBound = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unbind whenever onStart has bound, even if onServiceConnected has not run yet.
        if (isChatServiceBound) {
            getContext().unbindService(this);
            isChatServiceBound = false;
            isChatServiceConnected = false;
        }
        // The transport manager is shared and outlives this fragment, so listeners are dropped
        // here to stop events reaching a stopped fragment.
        if (chatXmppTransportManager != null) {
            chatXmppTransportManager.removeOnChatConnectionChangeListener(this);
            chatXmppTransportManager.removeOnChatHistoryLoadListener(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        isChatServiceConnected = true;
        // Turns the spinner on while the connection state is being determined.
        setListShown(false);
        if (service instanceof ChatService.LocalBinder) {
            ChatService chatService = ((ChatService.LocalBinder) service).getService();
            chatXmppTransportManager = ChatXmppTransportManager.getInstance(chatService.getApplicationContext());

            // Removing before adding guards against a duplicate registration when every onStart
            // binds again.
            chatXmppTransportManager.removeOnChatConnectionChangeListener(this);
            chatXmppTransportManager.addOnChatConnectionChangeListener(this);

            chatXmppTransportManager.removeOnChatHistoryLoadListener(this);
            chatXmppTransportManager.addOnChatHistoryLoadListener(this);

            // When the manager is already connected, onConnectionChanged is called directly with
            // the same value 1 that signals success.
            if (chatXmppTransportManager.isConnected()) {
                onConnectionChanged(1);
            } else {
                connectToChatServer();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        isChatServiceConnected = false;

        // Android calls this only when the service's process ends unexpectedly, not on a normal
        // unbind.
        chatXmppTransportManager.removeOnChatConnectionChangeListener(this);
        chatXmppTransportManager = null;
    }

    @Override
    public void onConnectionFailed(String message) {
        // The overlay is shown at once. The snackbar is skipped when the view is gone, for example
        // after the fragment is detached.
        showReconnectLayout();
        if (getContext() != null && getView() != null) {
            setSnackbar(Snackbar.make(getView(), message, Snackbar.LENGTH_LONG));
            showCurrentSnackbar();
        }
    }

    @Override
    public void onReconnectionFailed(String message) {
        if (getContext() != null && getView() != null) {
            setSnackbar(Snackbar.make(getView(), message, Snackbar.LENGTH_LONG));
            showCurrentSnackbar();
        }
        showReconnectLayout();
    }

    @Override
    public void onConnectionChanged(int result) {
        // Only 1 counts as connected. Any other value passes null to subclasses and shows the
        // reconnect overlay.
        switch (result) {
            case 1:
                onConnectedToServer(chatXmppTransportManager);
                setListShown(true);
                break;
            default:
                onConnectedToServer(null);
                showReconnectLayout();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A retry turns the spinner back on and hides the overlay before connecting, so a
            // failure can show the overlay again.
            case R.id.button_reconnect:
                setListShown(false);
                reconnectLayout.setVisibility(View.GONE);
                connectToChatServer();
                break;
            default:
                break;
        }
    }

    @Override
    public void setListShown(boolean shown) {
        // The logic is inverted, because the spinner stands for "still loading":
        // setListShown(false) calls setRefreshing(true).
        swipeRefreshLayout.setRefreshing(!shown);
    }

    public boolean isChatServiceConnected() {
        return isChatServiceConnected;
    }

    /**
     * Receives null when disconnected. Overrides should call super so the reconnect overlay is
     * hidden.
     */
    protected void onConnectedToServer(ChatXmppTransportManager chatXmppTransportManager) {
        reconnectLayout.setVisibility(View.GONE);
    }


    private void showReconnectLayout() {
        setListShown(false);
        if (reconnectLayout != null) {
            reconnectLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initReconnectLayout(View rootView) {
        // The overlay is only attached when the root view is a FrameLayout. Otherwise it is never
        // added, and making it visible has no effect on screen.
        reconnectLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_reconnect, null);
        reconnectLayout.findViewById(R.id.button_reconnect).setOnClickListener(this);
        reconnectLayout.setVisibility(View.GONE);
        if (rootView instanceof FrameLayout) {
            ((FrameLayout) rootView).addView(reconnectLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    private void connectToChatServer() {
        if (chatXmppTransportManager != null) {
            chatXmppTransportManager.connect(false);
        }
    }

    private void runChatService() {
        getContext().startService(ChatService.newResetIntent(getContext(), false));
    }

}
