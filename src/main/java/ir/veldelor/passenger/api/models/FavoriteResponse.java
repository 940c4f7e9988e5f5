package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A list of favorite addresses (the saved favorites, or the recent trip places). result stays
 * null until the server's list is read.
 */
public class FavoriteResponse {
    @SerializedName("result")
    private ArrayList<AddressFavoriteModel> result;

    public ArrayList<AddressFavoriteModel> getResult() {
        return result;
    }
}
