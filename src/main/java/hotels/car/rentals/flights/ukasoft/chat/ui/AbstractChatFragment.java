/*
 * Keeps a chat screen's UI in step with the chat connection held by ChatService. onCreate starts
 * the service if it is not running, and onStart binds to it. onServiceConnected takes the
 * ChatConnectionManager from the local binder and registers this fragment as both connection
 * callback and offline sync listener; onStop unbinds and removes both registrations. Connection
 * events then drive the UI: state 1 hands the manager to subclasses through onChatServiceChanged
 * and stops the spinner, while other states and errors show the reconnect overlay. Subclasses
 * supply syncOfflineMessages, which a pull on the refresh layout runs.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatConnectionManager;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatService;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.base.BaseFragment;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;

import java.util.ArrayList;

/**
 * Base fragment for fragments that show chat or chat-related data.
 * It binds to the chat service while started and shows a reconnect view when the connection is lost.
 */
public abstract class AbstractChatFragment extends BaseFragment
        implements ServiceConnection, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        ChatConnectionManager.ConnectionCallback, ChatConnectionManager.OfflineSyncListener {
    /**
     * Set in onViewCreated. setRefreshing dereferences it without a check, so every callback that
     * touches the spinner assumes the view has been created.
     */
    SwipeRefreshLayout swipeRefresh;

    /**
     * Chat service.
     */
    protected ChatConnectionManager chatService;
    /**
     * Overlay with a reconnect button. It only covers the screen when the fragment's root view is
     * a FrameLayout; otherwise it is created but never attached.
     */
    private FrameLayout reconnectLayout;
    /**
     * True once bindService reports success or the service connects, and false after unbinding or
     * disconnection, so onStop calls unbindService only for a live binding.
     */
    private boolean isBound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the service, not just binding to it, lets it keep running after onStop unbinds,
        // following Android's started-service rules.
        if (!RentalAppUtils.isServiceRunning(getContext(), ChatService.class)) {
            getContext().startService(ChatService.newResetIntent(getContext(), false));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated without a parent, so the XML root's layout params are dropped; addView below
        // supplies MATCH_PARENT for both width and height.
        reconnectLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.chat_reconnect, null);
        reconnectLayout.findViewById(R.id.buttonReconnectToChat).setOnClickListener(this);
        reconnectLayout.setVisibility(View.GONE);
        // Added as the last child so it draws over the fragment's own content.
        if (view instanceof FrameLayout) {
            ((FrameLayout)view).addView(reconnectLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // The layout must contain swipeRefreshLayout, because setRefreshing and showReconnect use
        // it unguarded; the else branch fails fast instead.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFF00FFFF);
            swipeRefresh.setOnRefreshListener(this);
        } else {
            throw new IllegalArgumentException("swipeRefreshLayout not exist in layout");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop ties the connection to the fragment being
        // visible. isBound records whether bindService succeeded, so onStop unbinds even before
        // onServiceConnected runs.
        isBound = getContext().bindService(
                ChatService.newIntent(getContext()),
                this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the flag check.
        if (isBound) {
            getContext().unbindService(this);
            isBound = false;
        }
        // Unregistering stops the manager from calling back into a stopped fragment. The next
        // onServiceConnected registers it again.
        if (chatService != null) {
            chatService.removeConnectionCallback(this);
            if (chatService.offlineSyncListeners != null) {
                chatService.offlineSyncListeners.remove(this);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        isBound = true;
        setRefreshing(true);
        if (service instanceof ChatService.LocalBinder) {
            chatService = ((ChatService.LocalBinder) service).getService().chatConnection;
            // Removing before adding leaves exactly one registration even when the fragment
            // connects again after a stop/start cycle.
            chatService.removeConnectionCallback(this);
            chatService.addConnectionCallback(this);
            // re-register this fragment in the offline sync listener list
            if (chatService.offlineSyncListeners != null) {
                // The same de-duplication for the offline sync listeners. The list is created on
                // first use if the manager has none yet.
                int index = chatService.offlineSyncListeners.indexOf(this);
                if (index >= 0) {
                    chatService.offlineSyncListeners.remove(index);
                }
            }
            if (chatService.offlineSyncListeners == null) {
                chatService.offlineSyncListeners = new ArrayList<>();
            }
            chatService.offlineSyncListeners.add(this);
            // An already logged-in manager is treated as connection state 1 right away; otherwise
            // connect is requested and the outcome arrives later through the callbacks.
            if (chatService.isLoggedIn()) {
                onConnectionStateChanged(1);
            } else {
                reconnect();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service's process goes away. The code dereferences
        // chatService, so it expects onServiceConnected to have set it first.
        isBound = false;
        chatService.removeConnectionCallback(this);
        chatService = null;
    }

    @Override
    public final void onConnectionError(String error) {
        // The overlay is shown first; the snackbar text is shown only while the fragment still has
        // a context and a view.
        showReconnect();
        if (getContext() != null && getView() != null) {
            snackbar = Snackbar.make(getView(), error, Snackbar.LENGTH_LONG);
            showSnackbar();
        }
    }

    @Override
    public final void onReconnectionFailed(String error) {
        if (getContext() != null && getView() != null) {
            snackbar = Snackbar.make(getView(), error, Snackbar.LENGTH_LONG);
            showSnackbar();
        }
        showReconnect();
    }

    @Override
    public final void onConnectionStateChanged(int connectionState) {
        // Only the value 1 passes the manager to subclasses. Any other value passes null, so
        // subclasses must treat null as "no usable connection".
        if (connectionState == 1) {
            onChatServiceChanged(chatService);
            setRefreshing(false);
        } else {
            onChatServiceChanged(null);
            showReconnect();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonReconnectToChat:
                // The spinner shows and the overlay hides until the connect attempt reports back
                // through onConnectionStateChanged, onConnectionError or onReconnectionFailed.
                setRefreshing(true);
                reconnectLayout.setVisibility(View.GONE);
                reconnect();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull on the refresh layout goes straight to the subclass sync; the spinner stays on
        // until the subclass calls setRefreshing(false).
        syncOfflineMessages();
    }

    /**
     * Asks the server for the history this screen shows; runs on a pull of the refresh layout.
     */
    public abstract void syncOfflineMessages();

    /**
     * The list of the screen's layout (android:id/list).
     */
    public final ListView getListView() {
        // Only valid while the view exists, because getView() is null before onCreateView and
        // after the view is destroyed.
        return (ListView) getView().findViewById(android.R.id.list);
    }

    public final void setRefreshing(boolean inProgress) {
        swipeRefresh.setRefreshing(inProgress);
    }

    /**
     * Called when chat service is changed.
     */
    protected void onChatServiceChanged(ChatConnectionManager chatService) {
        // Overrides should call super so the overlay is still hidden when the connection comes
        // back.
        reconnectLayout.setVisibility(View.GONE);
    }

    private void showReconnect() {
        setRefreshing(false);
        if (reconnectLayout != null) {
            reconnectLayout.setVisibility(View.VISIBLE);
        }
    }

    private void reconnect() {
        // Without a connected service this does nothing; a later onServiceConnected starts the
        // connect attempt instead.
        if (chatService != null) {
            chatService.connect(false);
        }
    }
}
