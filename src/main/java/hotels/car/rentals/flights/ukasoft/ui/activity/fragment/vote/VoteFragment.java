/*
 * Records a vote from a deep link by chaining two loaders: the advertising id first, then the vote
 * request that carries it. onCreate reads the VoteModel from the arguments, and onActivityCreated
 * starts the advertising-id loader with the inner callbacks. Those callbacks store the id on that
 * same VoteModel and only then start the vote loader, with this fragment as its callbacks. The
 * fragment's onLoadFinished turns the response into a result code and schedules dismissal.
 */
package hotels.car.rentals.flights.ukasoft.ui.activity.fragment.vote;

import android.os.Bundle;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.VoteModel;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink.DeepLinkVoteResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.CallResult;
import hotels.car.rentals.flights.ukasoft.api.retrofit.request.vote.DeepLinkVoteRequest;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.request.ApiRequestDialog;
import hotels.car.rentals.flights.ukasoft.ui.loaders.AdvertisingIdLoader;
import hotels.car.rentals.flights.ukasoft.ui.loaders.ApiLoader;

public class VoteFragment extends ApiRequestDialog implements LoaderCallbacks {

    public static VoteFragment newInstance(String title, String message, VoteModel voteModel) {
        VoteFragment fragment = new VoteFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_TITLE, title);
        args.putString(KEY_DIALOG_MESSAGE, message);
        args.putParcelable(voteModelKey, voteModel);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String voteModelKey = VoteFragment.class.getSimpleName() + ".KEY_VOTE_MODEL";

    private VoteModel voteModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            voteModel = arguments.getParcelable(voteModelKey);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A separate callbacks object is needed because this fragment's own callbacks handle the
        // vote loader. initLoader reuses an existing loader with the same id.
        getLoaderManager().initLoader(R.id.loader_id_get_advertising_id, null, new AdvertisingIdCallbacks());
    }

    // Creates the loader for the given id.
    @Override
    public final Loader<CallResult> onCreateLoader(int id, Bundle args) {
        // Only the vote loader is built here; any other id gets null.
        switch (id)
        {
            case R.id.loader_id_deep_link_set_votes:
                return new ApiLoader(getContext().getApplicationContext(), new DeepLinkVoteRequest(getContext().getApplicationContext(), voteModel));
        }
        return null;
    }

    // Called when a loader has finished loading.
    @Override
    public final void onLoadFinished(Loader loader, Object result) {
        CallResult data = (CallResult) result;
        switch (loader.getId())
        {
            case R.id.loader_id_deep_link_set_votes: {
                // No result, no body, or a body of any other type returns code 100.
                if(data != null && data.getBody() != null && data.getBody() instanceof DeepLinkVoteResponse) {
                    DeepLinkVoteResponse response = (DeepLinkVoteResponse) data.getBody();

                    // Either data or an API error in the response counts as an answer and returns
                    // code -1, so the caller must check which one it got.
                    if(response.getData() != null || response.getApiError() != null)
                    {
                        returnApiResult(data, -1);
                    }
                    else
                    {
                        // When neither is present, the generic unknown-error string becomes the
                        // error and the result goes back with code 100.
                        data.error = new Exception(getContext().getString(R.string.api_error_unknown));
                        returnApiResult(data, 100);
                    }
                } else {
                    returnApiResult(data, 100);
                }
                // Dismissal is scheduled after the result, in every branch.
                scheduleDismiss();
            }
            break;
        }
    }

    // Called when a loader is reset.
    @Override
    public final void onLoaderReset(Loader loader) {

    }

    // Loads the advertising id, then starts the vote request with it.
    final class AdvertisingIdCallbacks implements LoaderCallbacks {

        @Override
        public final void onLoadFinished(Loader loader, Object result) {
            String data = (String) result;
            // Sets the id on the shared voteModel before the vote loader exists, so onCreateLoader
            // builds the request with the id already in place.
            voteModel.setAdid(data);
            getLoaderManager().initLoader(R.id.loader_id_deep_link_set_votes, null, VoteFragment.this);
        }

        @Override
        public final Loader<String> onCreateLoader(int id, Bundle args) {
            // Uses the fragment's context, not the application context that the vote loader gets.
            return new AdvertisingIdLoader(getContext());
        }

        @Override
        public final void onLoaderReset(Loader loader) {

        }
    }
}
