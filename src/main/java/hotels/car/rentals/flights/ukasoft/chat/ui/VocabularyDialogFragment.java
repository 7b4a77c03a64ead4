/*
 * Lets the user send a question-and-answer pair to the server's vocabulary endpoint through
 * Retrofit. newInstance stores a question in the arguments, onCreate reads it back, and
 * onCreateDialog inflates a custom layout, prefills the question and routes the Cancel and Send
 * buttons to onClick. Send checks that both fields are filled, swaps the form for a progress bar
 * and enqueues the request. The response or failure callback shows a toast and dismisses the
 * dialog if the fragment is still attached. No result is passed to sendResult here.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.VocabularyRequestData;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.VocabularyResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.ResultSenderFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VocabularyDialogFragment implementation.
 */
public class VocabularyDialogFragment extends ResultSenderFragment implements View.OnClickListener {
    private static final String KEY_QUESTION = VocabularyDialogFragment.class.getSimpleName() + ".KEY_QUESTION";

    public static VocabularyDialogFragment newInstance(String question) {
        VocabularyDialogFragment f = new VocabularyDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_QUESTION, question);
        f.setArguments(args);
        return f;
    }

    private String question;
    private EditText questionInput;
    private EditText answerInput;
    private View progressBar;
    private View contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Only used to prefill the question field; the text actually sent is whatever the
            // field holds when Send is pressed.
            question = args.getString(KEY_QUESTION);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        d.setTitle(R.string.dialog_title_chat_add_to_vocabulary);
        // Inflated without a parent and handed to the builder with setView, so the custom buttons
        // stand in for the dialog's own buttons.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.fragment_add_to_vocabulary, null);
        contentLayout = content.findViewById(R.id.layoutContent);
        progressBar = content.findViewById(R.id.progressBar);
        questionInput = (EditText) content.findViewById(R.id.editTextQuestion);
        answerInput = (EditText) content.findViewById(R.id.editTextAnswer);
        Button buttonCancel = (Button) content.findViewById(R.id.buttonCancel);
        Button buttonSend = (Button) content.findViewById(R.id.buttonSend);
        // Each view lookup is null-checked, so a layout missing the question field or a button
        // still builds a dialog.
        if (questionInput != null) {
            questionInput.setText(question);
        }
        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(this);
        }
        if (buttonSend != null) {
            buttonSend.setOnClickListener(this);
        }
        d.setView(content);
        return d.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCancel:
                // Cancel dismisses the dialog directly; this still works after Send has made the
                // dialog non-cancelable.
                dismiss();
                break;
            case R.id.buttonSend:
                // From the first Send press on, back presses and outside taps no longer close the
                // dialog, even if validation then fails.
                setCancelable(false);
                if (questionInput != null && answerInput != null) {
                    // Example: question "car" with an empty answer shows the toast and returns, so
                    // the form stays visible and nothing is sent.
                    if (TextUtils.isEmpty(questionInput.getText().toString()) ||
                            TextUtils.isEmpty(answerInput.getText().toString())) {
                        Toast.makeText(getContext(), R.string.toast_message_you_should_set_all_data, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Hiding the form stops a second Send while the request is in flight.
                    contentLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    RetrofitClient client = RetrofitClient.getInstance();
                    // The service interface is created from the shared Retrofit instance on every
                    // Send.
                    ApiService apiService = client.retrofit.create(ApiService.class);
                    Call<VocabularyResponse> call = apiService.vocabulary(
                            new VocabularyRequestData(questionInput.getText().toString(), answerInput.getText().toString()));
                    // enqueue runs the request in the background; on Android, Retrofit delivers
                    // these callbacks on the main thread by default, so toasts and view changes
                    // are allowed.
                    call.enqueue(new Callback<VocabularyResponse>() {
                        @Override
                        public final void onResponse(Call<VocabularyResponse> call, Response<VocabularyResponse> response) {
                            // The fragment may be detached by the time the reply arrives, so UI
                            // work runs only while it is added and has a context.
                            if (getContext() != null && isAdded() && response != null) {
                                VocabularyResponse m = response.body();
                                // A null body shows no toast, but the dialog is still dismissed.
                                if (m != null) {
                                    // A server-side error shows its text; otherwise the response
                                    // status string is shown.
                                    if (m.getApiError() != null) {
                                        Toast.makeText(getContext(), m.getApiError().getErrorText(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), m.getResponseStatus(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // dismissAllowingStateLoss avoids the IllegalStateException that
                                // dismiss throws when the reply comes after the activity has saved
                                // its state.
                                dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public final void onFailure(Call<VocabularyResponse> call, Throwable t) {
                            if (getContext() != null && isAdded()) {
                                // Falls back to the generic unknown-error string when no throwable
                                // is given.
                                String message = t != null ? t.getMessage() : getString(R.string.api_error_unknown);
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                dismissAllowingStateLoss();
                            }
                        }
                    });
                }
        }
    }
}
