/*
 * Shows a form for pairing a question with an answer and sends the pair to the server's vocabulary
 * endpoint through Retrofit. The question is prefilled from the fragment arguments. newInstance
 * stores it in the arguments, onCreate reads it back, and onCreateDialog inflates the form and
 * routes both buttons to onClick. When OK is pressed with both fields filled, the form is swapped
 * for a progress indicator and the request is enqueued. Its callback toasts either the server's
 * error text or its status, then closes the dialog.
 */
package hotels.car.rentals.flights.ukasoft.chat.ui;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import hotels.car.rentals.flights.ukasoft.R;
import hotels.car.rentals.flights.ukasoft.api.model.VocabularyRequestData;
import hotels.car.rentals.flights.ukasoft.api.model.retrofit.response.VocabularyResponse;
import hotels.car.rentals.flights.ukasoft.api.retrofit.RetrofitClient;
import hotels.car.rentals.flights.ukasoft.api.retrofit.ApiService;
import hotels.car.rentals.flights.ukasoft.ui.activity.fragment.dialog.BaseDialogFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatAddToVocabularyDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Built from the simple class name plus a suffix, so the argument key reads
     * "ChatAddToVocabularyDialogFragment.KEY_QUESTION".
     */
    private static final String KEY_QUESTION = ChatAddToVocabularyDialogFragment.class.getSimpleName() + ".KEY_QUESTION";

    /**
     * Stays null when there are no arguments or newInstance got null; setText(null) then leaves
     * the question field empty.
     */
    private String question;
    private EditText editTextQuestion;
    private EditText editTextAnswer;
    private View layoutContent;
    private View progressBar;

    /**
     * Passing the question through the arguments bundle rather than a field lets it survive when
     * the framework recreates the fragment.
     */
    public static ChatAddToVocabularyDialogFragment newInstance(String question) {
        ChatAddToVocabularyDialogFragment fragment = new ChatAddToVocabularyDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(KEY_QUESTION, question);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            question = bundle.getString(KEY_QUESTION);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.add_to_vocabulary_label);

        // Inflated without a parent because the AlertDialog becomes the owner once setView
        // attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_to_vocabulary, null);
        layoutContent = view.findViewById(R.id.layout_content);
        progressBar = view.findViewById(R.id.progress_bar);
        editTextQuestion = (EditText) view.findViewById(R.id.edit_text_question);
        editTextAnswer = (EditText) view.findViewById(R.id.edit_text_answer);
        Button buttonCancel = (Button) view.findViewById(R.id.button_cancel);
        Button buttonOk = (Button) view.findViewById(R.id.button_ok);

        // The null checks let the dialog still build if the layout lacks one of these views,
        // though onClick later assumes layoutContent and progressBar exist.
        if (editTextQuestion != null) {
            editTextQuestion.setText(question);
        }

        if (buttonCancel != null) {
            buttonCancel.setOnClickListener(this);
        }

        if (buttonOk != null) {
            buttonOk.setOnClickListener(this);
        }

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // This runs before validation, so from the first OK press onward, back or outside
                // touches no longer close the dialog, even when the fields are rejected. Only
                // Cancel or a server reply closes it after that.
                setCancelable(false);
                if (editTextQuestion != null && editTextAnswer != null) {
                    if (!TextUtils.isEmpty(editTextQuestion.getText().toString())
                            && !TextUtils.isEmpty(editTextAnswer.getText().toString())) {
                        // Hides the inputs while the request runs, so OK cannot be pressed again
                        // for the same submission.
                        layoutContent.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);

                        ApiService service = RetrofitClient.getInstance().retrofit.create(ApiService.class);
                        // The call runs asynchronously. Retrofit on Android delivers the callback
                        // on the main thread, which is why it can touch views and show toasts
                        // directly.
                        service.vocabulary(new VocabularyRequestData(editTextQuestion.getText().toString(), editTextAnswer.getText().toString())).enqueue(new Callback<VocabularyResponse>() {
                            @Override
                            public void onResponse(Call<VocabularyResponse> call, Response<VocabularyResponse> response) {
                                // The reply may arrive after the fragment is detached, so it
                                // checks the context and isAdded first. dismissAllowingStateLoss
                                // is used because the reply can come after onSaveInstanceState,
                                // where plain dismiss would throw.
                                if (getContext() != null && isAdded() && response != null) {
                                    VocabularyResponse vocabularyResponse = response.body();
                                    if (vocabularyResponse != null) {
                                        // An API error wins over the status text. A null body, for
                                        // example from an HTTP error response, shows no toast but
                                        // still dismisses.
                                        if (vocabularyResponse.getApiError() != null) {
                                            Toast.makeText(getContext(), vocabularyResponse.getApiError().getErrorText(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), vocabularyResponse.getResponseStatus(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    dismissAllowingStateLoss();

                                }
                            }

                            @Override
                            public void onFailure(Call<VocabularyResponse> call, Throwable t) {
                                if (getContext() != null && isAdded()) {
                                    // Falls back to the generic network error string only when no
                                    // Throwable is supplied.
                                    Toast.makeText(getContext(), t != null ? t.getMessage() : getString(R.string.prompt_network_error), Toast.LENGTH_LONG).show();
                                    dismissAllowingStateLoss();
                                }
                            }
                        });
                    } else {
                        // On a validation failure the form stays visible and the dialog stays open
                        // for editing.
                        Toast.makeText(getContext(), R.string.fill_all_fields, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.button_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
