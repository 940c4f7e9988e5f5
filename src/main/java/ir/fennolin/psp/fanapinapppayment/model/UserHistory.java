package ir.fennolin.psp.fanapinapppayment.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of getCards and delCards: result code, the user's saved cards and the Payvand flag
 * (1 = new cards are added through the bank's registration, not in the app).
 */
public class UserHistory {
    @SerializedName("resCode")
    private String resCode;
    @SerializedName("manaPayCardsList")
    private ArrayList<CardItemModel> manaPayCardsList;
    @SerializedName("flgPayvand")
    private int flgPayvand;

    public String getResCode() {
        return resCode;
    }

    /**
     * @return the cards; an empty list when the answer has none
     */
    public ArrayList<CardItemModel> getManaPayCardsList() {
        return manaPayCardsList != null ? manaPayCardsList : new ArrayList<CardItemModel>();
    }

    public int getFlgPayvand() {
        return flgPayvand;
    }
}
