/*
 * Shows a vote form for a special offer, with name and email fields. updateViews pre-fills the
 * name from saved customer info and switches between the form and a result view depending on
 * whether a vote response exists. It also re-attaches the email watcher and fills the texts. The
 * getters let the caller read the entered name and email when the vote button's listener fires.
 * Nothing is bound when the special is null.
 */
package hotels.car.rentals.flights.ukasoft.model.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.material.widget.FloatingEditText;
import com.material.widget.PaperButton;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.base.Special;
import hotels.car.rentals.flights.ukasoft.api.model.responce.CustomerInfo;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.deeplink.DeepLinkVoteResponse;
import hotels.car.rentals.flights.ukasoft.util.AppPreferences;
import hotels.car.rentals.flights.ukasoft.util.RentalAppUtils;
import hotels.car.rentals.flights.ukasoft.util.watcher.EmailWatcher;

public class VoteViewHolder extends BaseViewHolder {
    private TextView textViewVoteText;
    private TextView textViewVoteStatus;

    private LinearLayout buttonVoteLayout;
    private TextView buttonVote;
    private PaperButton paperButtonHome;

    private FloatingEditText editTextName;
    private FloatingEditText editTextEmail;
    private EmailWatcher emailWatcher;

    public VoteViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    /**
     * voteResponse is null until a vote has been sent, and it decides whether the form or the
     * result is shown.
     */
    public void updateViews(final Context context, final Special special, DeepLinkVoteResponse voteResponse, View.OnClickListener onClickListener) {
        if (special != null) {
            // The name is pre-filled only while the field is empty, so a name the user typed
            // survives a rebind. The saved info is read under the key "car_customer_info".
            if (editTextName.getText() == null || editTextName.getText().toString().isEmpty()) {
                CustomerInfo result = AppPreferences.loadCustomerInfo("car_customer_info");
                if (result != null) {
                    // The driver's first and last names are joined with a single space.
                    editTextName.setText(RentalAppUtils.makeTextWithSeparator(" ", new String[]{result.getDriverFirstName(), result.getDriverLastName()}));
                }
            }

            // Once a response exists, the form is replaced by the home button and a status line.
            // The text comes from the response data first, then from the API error, and otherwise
            // from a generic unknown-error string.
            if (voteResponse != null) {
                buttonVoteLayout.setVisibility(View.GONE);
                paperButtonHome.setVisibility(View.VISIBLE);
                textViewVoteStatus.setVisibility(View.VISIBLE);
                if (voteResponse.getData() != null) {
                    textViewVoteStatus.setText(voteResponse.getData().getVoteText());
                } else if (voteResponse.getApiError() != null) {
                    textViewVoteStatus.setText(voteResponse.getApiError().getErrorText());
                } else {
                    textViewVoteStatus.setText(R.string.api_error_unknown);
                }
            } else {
                buttonVoteLayout.setVisibility(View.VISIBLE);
                paperButtonHome.setVisibility(View.GONE);
                textViewVoteStatus.setVisibility(View.GONE);
            }


            // The previous watcher is removed before a new one is added, so repeated binds do not
            // pile several watchers onto the same email field.
            if (emailWatcher != null) {
                editTextEmail.removeTextChangedListener(emailWatcher);
            }
            emailWatcher = new EmailWatcher(editTextEmail, context);
            editTextEmail.addTextChangedListener(emailWatcher);


            // getOfferText is called on directly here, so the special must carry non-null offer
            // text. An empty text hides the view instead of showing a blank line.
            if (!special.getOfferText().isEmpty()) {
                textViewVoteText.setVisibility(View.VISIBLE);
                textViewVoteText.setText(special.getOfferText());
            } else {
                textViewVoteText.setVisibility(View.GONE);
            }

            buttonVote.setText(special.getButtonText());
            // The vote layout and the home button share one listener, which has to tell them apart
            // by the clicked view.
            buttonVoteLayout.setOnClickListener(onClickListener);
            paperButtonHome.setOnClickListener(onClickListener);
        }
    }

    /**
     * Returns the name field itself rather than its text, so the caller reads whatever is typed at
     * click time.
     */
    public FloatingEditText getUserName() {
        return editTextName;
    }


    public FloatingEditText getEmail() {
        return editTextEmail;
    }

    private void initViews(View itemView) {
        textViewVoteText = (TextView) itemView.findViewById(R.id.textViewVoteText);
        textViewVoteStatus = (TextView) itemView.findViewById(R.id.textViewVoteStatus);
        buttonVoteLayout = (LinearLayout) itemView.findViewById(R.id.buttonVoteLayout);
        buttonVote = (TextView) itemView.findViewById(R.id.buttonVote);
        paperButtonHome = (PaperButton) itemView.findViewById(R.id.paperButtonHome);
        editTextName = (FloatingEditText) itemView.findViewById(R.id.editTextName);
        editTextEmail = (FloatingEditText) itemView.findViewById(R.id.editTextEmail);
    }

}
