package ir.fennolin.psp.fanapinapppayment.model;

import com.google.gson.annotations.SerializedName;

/**
 * A saved card of the user, as listed by getCards.
 */
public class CardItemModel {
    @SerializedName("id")
    private String id;
    @SerializedName("pan")
    private String pan;

    public String getId() {
        return id;
    }

    public String getPan() {
        return pan;
    }
}
