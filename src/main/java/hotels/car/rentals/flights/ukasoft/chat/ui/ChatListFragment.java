/*
 * Shows the user's chats as a searchable list backed by a CursorLoader over the chat content
 * provider, grouped to one row per chat. The loader is restarted whenever the search text or chat
 * service changes; onCreateLoader builds the query and onLoadFinished swaps the cursor into
 * ChatListAdapter. For dealer accounts, a header row starts an offline-history sync. The sync
 * moves a stored last-sync date back one week at a time, and its callbacks stop the refresh
 * indicator and persist the new date. Tapping a chat row passes its contact id to the host, or
 * opens ChatActivity directly when the host does not implement the listener.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.snackbar.Snackbar;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.chat.core.ChatConnectionManager;
import hotels.car.rentals.flights.ukasoft.chat.db.ChatContentProvider;
import hotels.car.rentals.flights.ukasoft.chat.db.model.DefaultModel;
import hotels.car.rentals.flights.ukasoft.model.DealerAuth;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;

public class ChatListFragment extends AbstractChatFragment implements SearchView.OnQueryTextListener,
        androidx.loader.app.LoaderManager.LoaderCallbacks {

    /**
     * Bundle key under which the current search text survives recreation.
     */
    public static final String KEY_USER_SEARCH_PATTERN = ChatListFragment.class.getSimpleName() + ".KEY_USER_SEARCH_PATTERN";
    private String searchPattern = "";
    private ChatListAdapter adapter;
    private TextView loadMoreView;

    private OnChatSelectedListener listener;
    /**
     * Lower bound of the last requested sync window; onOfflineSyncFinished stores it as the new
     * last-sync date.
     */
    private long syncTime;

    public static ChatListFragment newInstance() {
        ChatListFragment fragment = new ChatListFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener gets a fallback that opens ChatActivity
            // for the chosen participant itself.
            listener = (OnChatSelectedListener) context;
        } catch (ClassCastException e) {
            listener = new OnChatSelectedListener() {
                @Override
                public void onParticipantChosen(String id) {
                    startActivity(ChatActivity.createIntentForParticipant(getContext(), id));
                }
            };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter is created here rather than in the view callbacks, so it outlives view
        // recreation and keeps its cursor.
        adapter = new ChatListAdapter(getActivity());

        if (savedInstanceState != null) {
            searchPattern = savedInstanceState.getString(KEY_USER_SEARCH_PATTERN, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // The header is added only for dealer accounts, and only if none is present yet. Its data
        // object 0 is what onListItemClick reads back to recognise a tap on it.
        if (getListView().getHeaderViewsCount() == 0 && hasDealerAuth()) {
            loadMoreView = (TextView) inflater.inflate(R.layout.chatlist_loadmore, null);
            loadMoreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            getListView().addHeaderView(loadMoreView, 0, true);
        }

        getListView().setAdapter(adapter);
        // The click position includes header rows; onListItemClick subtracts them before moving
        // the cursor.
        getListView().setOnItemClickListener((parent, item, position, id) -> onListItemClick(getListView(), position));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restartLoader rather than initLoader, so the query is rebuilt with the restored
        // searchPattern.
        getLoaderManager().restartLoader(R.id.loader_id_chat_list, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.chat_list_fragment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem = menu.findItem(R.id.menuSearch);
        final SearchView searchView = (SearchView) menuItem.getActionView();

        // Expanding the search item when a pattern was restored keeps the active filter visible to
        // the user.
        if (!TextUtils.isEmpty(searchPattern)) {
            menuItem.expandActionView();
        }

        // Submitting the restored query goes through onQueryTextSubmit, which restarts the loader
        // with that pattern.
        searchView.setQuery(searchPattern, true);

        searchView.setQueryHint(getString(R.string.text_view_hint_user_search));
        searchView.setOnQueryTextListener(this);
        searchView.clearFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter outlives the view, so it is detached from the destroyed list.
        getListView().setAdapter((ListAdapter) null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_USER_SEARCH_PATTERN, searchPattern);
    }

    public final void onListItemClick(ListView listView, int position) {

        final Adapter adapterHeader = listView.getAdapter();
        // With a header added, the list's adapter is a HeaderViewListAdapter wrapping the cursor
        // adapter, so the cursor is reached through getWrappedAdapter.
        final androidx.cursoradapter.widget.CursorAdapter chatListAdapter = ((adapterHeader instanceof HeaderViewListAdapter) ? (androidx.cursoradapter.widget.CursorAdapter) ((HeaderViewListAdapter) adapterHeader).getWrappedAdapter() : (androidx.cursoradapter.widget.CursorAdapter) listView.getAdapter());

        if (adapterHeader.getItemViewType(position) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {

            // For a header, HeaderViewListAdapter returns the data object given to addHeaderView,
            // so 0 identifies the load-more header.
            final int footerPosition = (int) adapterHeader.getItem(position);
            if (footerPosition == 0) {
                swipeRefresh.setRefreshing(true);
                syncOfflineMessages();
            }
            return;
        }


        final Cursor cursor = chatListAdapter.getCursor();
        // The list position counts header rows, so they are subtracted to get the cursor row. For
        // example, with one header, list position 3 is cursor row 2.
        cursor.moveToPosition(position - getListView().getHeaderViewsCount());
        if (listener != null) {
            String participant = cursor.getString(cursor.getColumnIndex("alias_contacts_jid"));
            listener.onParticipantChosen(participant);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public final androidx.loader.content.Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        if (loaderId != R.id.loader_id_chat_list) {
            return null;
        }

        new DefaultModel();
        // Aliases here are the column names read by ChatListAdapter and onListItemClick. The _id
        // alias comes from chats._id because CursorAdapter requires an _id column. The sum of
        // is_unread yields each chat's unread count once rows are grouped.
        final String[] projection = new String[]{"contacts.name AS alias_name",
                "contacts.uid AS alias_contacts_jid",
                "contacts.avatar_url AS alias_contact_avatar",
                "contacts.order_priority AS alias_order_priority",
                "messages.created AS alias_created",
                "messages.msg AS alias_last_message",
                "messages.user_id AS alias_user_id",
                "messages.chat_id AS alias_chat_id",
                "messages.delivery AS alias_delivery",
                "messages.direction AS alias_direction",
                "messages.is_unread",
                "sum(messages.is_unread) as _count",
                "chats.is_group as alias_is_group",
                "chats._id as _id"
        };


        final Uri.Builder builder = ChatContentProvider.groupedByMessagesUri.buildUpon();
        // Grouping by alias_chat_id collapses each chat's messages into one row, which is what
        // makes the sum in the projection a per-chat count.
        builder.appendQueryParameter(ChatContentProvider.groupByParam, "alias_chat_id");
        final Uri base = builder.build();

        // Sorts by contact priority ascending, then newest message first within the same priority.
        String sortOrder = "alias_order_priority, alias_created DESC";

        final String selection;
        final String[] selectionArgs;

        // The filter applies only with a connected chat service and a non-empty pattern; otherwise
        // every chat is returned.
        if (chatService != null && !TextUtils.isEmpty(searchPattern)) {

            String supportJid = "";
            if(chatService.support != null){
                supportJid = chatService.support.getId();
            }
            // The pattern is wrapped in % wildcards, so "ann" matches any name containing "ann".
            // The OR on the support id keeps the support chat listed even when its name does not
            // match.
            selectionArgs = new String[]{"%" + searchPattern + "%", supportJid};
            selection = "alias_name LIKE ? OR alias_contacts_jid = ?";

        } else {
            selectionArgs = null;
            selection = null;
        }

        return new androidx.loader.content.CursorLoader(getActivity(), base, projection, selection,
                selectionArgs, sortOrder);
    }

    @Override
    public final void onLoadFinished(androidx.loader.content.Loader loader, Object result) {
        Cursor data = (Cursor) result;
        if (loader.getId() == R.id.loader_id_chat_list) {
            adapter.swapCursor(data);

            if (chatService != null && hasDealerAuth()) {
                // With no chats, the header offers to load more history. If a sync has already run
                // (lastSync > 0), the header is removed instead.
                if (data.getCount() == 0) {
                    loadMoreView.setText(R.string.text_view_title_load_more_chat_history);
                    long lastSync = AppPreferences.getLastSyncDate();
                    if (lastSync > 0) {
                        getListView().removeHeaderView(loadMoreView);
                    }
                } else {
                    loadMoreView.setText(R.string.text_view_title_load_chat_history);
                }
            }
        }
    }

    @Override
    public final void onLoaderReset(androidx.loader.content.Loader loader) {
        if (loader.getId() == R.id.loader_id_chat_list) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public final void syncOfflineMessages() {
        // Each sync requests one week before the last stored date, or one week before now on the
        // first run. For example, a stored date of 1,000,000,000 ms gives syncTime 395,200,000 ms.
        long lastSync = AppPreferences.getLastSyncDate();
        if (lastSync == 0) {
            syncTime = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS;
        } else {
            syncTime = lastSync - DateUtils.WEEK_IN_MILLIS;
        }
        if (chatService != null) {
            // The request is skipped without a chat service. syncTime is still updated, so a later
            // onOfflineSyncFinished would store it.
            chatService.requestOfflineMessages(null, lastSync, syncTime);
        }
    }

    @Override
    public final void onOfflineSyncStarted() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onOfflineSyncFinished() {
        swipeRefresh.setRefreshing(false);
        // Storing syncTime lets the next tap, if getLastSyncDate returns this saved value, reach a
        // further week back.
        if (syncTime != 0) {
            AppPreferences.saveLastSyncDate(syncTime);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(Exception error) {
        swipeRefresh.setRefreshing(false);
        // The snackbar needs an attached view; errors arriving after the view is gone only stop
        // the refresh indicator.
        if (getContext() != null && getView() != null) {
            this.snackbar = Snackbar.make(getView(), error.getMessage(), Snackbar.LENGTH_LONG);
            showSnackbar();
        }
    }


    @Override
    protected final void onChatServiceChanged(ChatConnectionManager chatConnectionManager) {
        super.onChatServiceChanged(chatConnectionManager);
        if (chatConnectionManager != null) {
            // The loader's selection depends on chatService, including its support id, so the
            // query is rebuilt once a service is available.
            getLoaderManager().restartLoader(R.id.loader_id_chat_list, null, this);
        }
    }


    @Override
    public final boolean onQueryTextSubmit(String s) {
        if (isAdded()) {
            searchPattern = s;
            getLoaderManager().restartLoader(R.id.loader_id_chat_list, null, this);
        }
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        // Every keystroke restarts the loader, so the list filters live as the user types; isAdded
        // avoids using the LoaderManager after detach.
        if (isAdded()) {
            searchPattern = s;
            getLoaderManager().restartLoader(R.id.loader_id_chat_list, null, this);

        }

        return true;
    }

    interface OnChatSelectedListener {
        public void onParticipantChosen(final String participant);
    }


    /**
     * A dealer is recognised by a stored DealerAuth with a non-empty dealer id; this controls the
     * history header and its text updates.
     */
    private static boolean hasDealerAuth() {
        final DealerAuth auth = AppPreferences.getDealerAuth();
        return auth != null && !TextUtils.isEmpty(auth.getDealerId());
    }


}
