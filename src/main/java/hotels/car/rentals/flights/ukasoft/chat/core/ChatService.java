/*
 * Android service that keeps the ChatConnectionManager connected and turns its callbacks into app
 * broadcasts. onCreate registers this service as a connection callback and registers a logout
 * receiver. Each start intent then either forces a reconnect or connects only when the manager is
 * neither connecting nor logged in. A dealer-logout broadcast queues a disconnect, clears local
 * chat data and stops the service, and onDestroy undoes both registrations and cancels any pending
 * connect.
 */
package hotels.car.rentals.flights.ukasoft.chat.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import hotels.car.rentals.flights.ukasoft.chat.db.ChatDatabaseHelper;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public class ChatService extends Service implements ChatConnectionManager.ConnectionCallback {
    /**
     * Boolean extra shared by both intent factories; onStartCommand reads it with a default of
     * false.
     */
    private static final String resetNeededExtra = ChatService.class.getSimpleName() + ".KEY_IS_RESET_NEEDED";

    public ChatConnectionManager chatConnection;
    private BroadcastReceiver logoutReceiver;

    /**
     * A plain start carries false, so it connects only if the manager is idle and logged out.
     */
    public static Intent newIntent(Context context) {
        Intent result = new Intent(context, ChatService.class);
        result.putExtra(resetNeededExtra, false);
        return result;
    }

    public static Intent newResetIntent(Context context, boolean isResetNeeded) {
        Intent result = new Intent(context, ChatService.class);
        result.putExtra(resetNeededExtra, isResetNeeded);
        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        chatConnection = ChatConnectionManager.getInstance(getApplicationContext());
        // Paired with removeConnectionCallback in onDestroy so the manager stops calling into a
        // destroyed service.
        chatConnection.addConnectionCallback(this);

        // On dealer logout: drop the chat session, clear local chat data and stop the service
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (chatConnection != null) {
                    ChatConnectionManager connection = chatConnection;
                    // The disconnect is queued on the connect executor only while isShutdown is
                    // false, since an ExecutorService rejects tasks after shutdown.
                    if (!connection.connectExecutor.isShutdown()) {
                        connection.connectExecutor.execute(connection.new DisconnectTask());
                    }
                }
                new ChatDatabaseHelper(context).rebuildTables();
                // The saved last sync date goes to 0 alongside the rebuilt tables, so sync state
                // matches the emptied database.
                AppPreferences.saveLastSyncDate(0L);
                ChatService.this.stopSelf();
            }
        };
        IntentFilter logoutFilter = new IntentFilter("hotels.car.rentals.flights.ukasoft.ACTION_DEALER_LOG_OUT");
        // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED so only broadcasts
        // from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(logoutReceiver, logoutFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(logoutReceiver, logoutFilter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service after killing it; then no
        // connect is attempted.
        if (intent != null) {
            boolean needToReset = intent.getBooleanExtra(resetNeededExtra, false);
            if (chatConnection != null) {
                if (needToReset) {
                    // A reset request calls connect(true) whatever the current state.
                    chatConnection.connect(true);
                } else if (!chatConnection.isConnecting() && !chatConnection.isLoggedIn()) {
                    chatConnection.connect(false);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registration in onCreate; otherwise the receiver leaks past the service.
        unregisterReceiver(logoutReceiver);
        if (chatConnection != null) {
            chatConnection.removeConnectionCallback(this);
            ChatConnectionManager connection = chatConnection;
            if (connection.connectFuture != null) {
                // cancel(true) interrupts a connect attempt that is still running.
                connection.connectFuture.cancel(true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients in the same process cast the binder to LocalBinder and call getService; a new
        // binder is made per bind.
        return new LocalBinder();
    }

    @Override
    public final void onConnectionStateChanged(int connectionState) {
        // Listeners get the raw state value under KEY_CONNECTION_STATE.
        Intent statusIntent = new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CHAT_CONNECTION_STATE_CHANGED");
        statusIntent.putExtra(ChatConnectionManager.KEY_CONNECTION_STATE, connectionState);
        sendBroadcast(statusIntent);
    }

    @Override
    public final void onReconnectionFailed(String message) {

    }

    @Override
    public final void onConnectionError(String message) {
        Intent statusIntent = new Intent("hotels.car.rentals.flights.ukasoft.ACTION_CHAT_CONNECTION_STATE_CHANGED");
        // An error is sent on the same action as a state change, with state 0 plus the message, so
        // one receiver handles both.
        statusIntent.putExtra(ChatConnectionManager.KEY_CONNECTION_STATE, 0);
        statusIntent.putExtra(ChatConnectionManager.KEY_CONNECTION_ERROR_MESSAGE, message);
        sendBroadcast(statusIntent);
    }

    public final class LocalBinder extends Binder {
        public ChatService getService() {
            return ChatService.this;
        }
    }
}
