package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Chat messages of a trip; result holds them in the order the server sent them.
 */
public class ChatListResponse {
    @SerializedName("result")
    private ArrayList<ChatItemModel> result;

    public ArrayList<ChatItemModel> getResult() {
        return result;
    }
}
