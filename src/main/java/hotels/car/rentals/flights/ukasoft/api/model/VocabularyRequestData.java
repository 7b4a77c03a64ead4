package hotels.car.rentals.flights.ukasoft.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the vocabulary call: a question and the answer the assistant should learn for it.
 */
public class VocabularyRequestData {

    @Expose
    @SerializedName("question")
    private final String question;

    @Expose
    @SerializedName("answer")
    private final String answer;

    public VocabularyRequestData(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
