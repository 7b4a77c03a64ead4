/*
 * Sends a vote taken from a deep link, after first fetching the device advertising ID and storing
 * it in the vote. The work runs as two loaders in a fixed order. onActivityCreated starts the
 * advertising-ID loader through a separate callbacks object, and only when that loader finishes do
 * those callbacks write the ID into voteModel and start the vote loader, which the fragment itself
 * handles. The vote request therefore reads a voteModel that already carries the ID.
 * onLoadFinished returns the response with RESULT_OK or code 100 and then closes the dialog.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.deeplink;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.VoteModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink.DeepLinkVoteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.deeplink.DeepLinkVoteRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.api.BaseApiDialogFragment;
import hotels.car.rentals.flights.ukasoft.ui.loader.ApiServiceAsyncTaskLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.AdvertisingIdLoader;

public class SetVotesApiDialogFragment extends BaseApiDialogFragment implements LoaderManager.LoaderCallbacks<CallResult> {

    private static final String KEY_VOTE_MODEL = SetVotesApiDialogFragment.class.getSimpleName() + ".KEY_VOTE_MODEL";

    /**
     * Package-private so the nested callbacks can set the advertising ID on it; it is filled by
     * onCreate and then changed by those callbacks.
     */
    VoteModel voteModel;

    public static SetVotesApiDialogFragment newInstance(String title, String content, VoteModel voteModel) {
        SetVotesApiDialogFragment fragment = new SetVotesApiDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, content);
        args.putParcelable(KEY_VOTE_MODEL, voteModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.voteModel = bundle.getParcelable(KEY_VOTE_MODEL);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A separate callbacks object is needed because this loader yields a String, while the
        // fragment's own callbacks take a CallResult.
        getLoaderManager().initLoader(R.id.loader_get_advertising_id, null, new GetAdvertisingIdLoaderCallbacks(this));
    }

    @Override
    public Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // Only the vote loader reaches this method; any other id gives null.
        Loader<CallResult> loader = null;
        switch (id) {
            case R.id.loader_deep_link_vote_model:
                // The request is built when the loader is created, after the advertising ID was
                // stored, so it includes that ID.
                loader = new ApiServiceAsyncTaskLoader(getContext().getApplicationContext(), new DeepLinkVoteRequest(getContext().getApplicationContext(), voteModel));
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<CallResult> loader, CallResult data) {
        switch (loader.getId()) {
            case R.id.loader_deep_link_vote_model:
                // The body must be a DeepLinkVoteResponse; any other body, or none, gives code
                // 100.
                if (data != null && data.getBody() != null && data.getBody() instanceof DeepLinkVoteResponse) {
                    DeepLinkVoteResponse response = (DeepLinkVoteResponse) data.getBody();
                    // An API error counts as an answer and is returned with RESULT_OK for the
                    // caller to read; only a response with neither data nor an error becomes a
                    // failure.
                    if (response.getData() != null || response.getApiError() != null) {
                        returnBaseResponse(data, Activity.RESULT_OK);
                    } else {
                        // Sets an error so the caller still gets a message for an empty response.
                        data.error = new Exception(getContext().getString(R.string.default_exception_message));
                        returnBaseResponse(data, 100);
                    }
                } else {
                    returnBaseResponse(data, 100);
                }
                // Runs for every outcome of the vote loader, after the result has been handed on.
                dismissDialog();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<CallResult> loader) {

    }

    /**
     * Loader to get device advertising ID
     */
    private static class GetAdvertisingIdLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {

        /**
         * Being static, the class holds the fragment through this field to reach voteModel and its
         * loader manager.
         */
        final SetVotesApiDialogFragment fragment;

        GetAdvertisingIdLoaderCallbacks(SetVotesApiDialogFragment voteApiDialogFragment) {
            this.fragment = voteApiDialogFragment;
        }

        @NonNull
        @Override
        public Loader<String> onCreateLoader(int id, @Nullable Bundle args) {
            // Uses the fragment's context, not the application context that the vote loader uses.
            AdvertisingIdLoader loader = new AdvertisingIdLoader(fragment.getContext());
            return loader;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<String> loader, @Nullable String data) {
            // A null ID from the loader is stored as is.
            fragment.voteModel.setAdid(data);
            // initLoader reuses an existing vote loader, so a repeated advertising-ID delivery,
            // such as after recreation, does not send the vote twice.
            fragment.getLoaderManager().initLoader(R.id.loader_deep_link_vote_model, null, fragment);
        }

        @Override
        public void onLoaderReset(@NonNull Loader<String> loader) {

        }
    }

}
