/*
 * Carries a chat message for a trip as JSON, pairing the text with a token and trip ids. It
 * declares the same six keys and types as ChatBody, so both produce JSON of the same shape.
 */
package ir.veldelor.passenger.api.models.socket;

import com.google.gson.annotations.SerializedName;

public class SocketBodyChat {

    @SerializedName("token")
    private String token;
    @SerializedName("tripId")
    private long tripId;
    @SerializedName("riderId")
    private long riderId;
    @SerializedName("ownerId")
    private long ownerId;
    @SerializedName("chatMessage")
    private String chatMessage;
    /**
     * Declared int while the other ids are long, so a caller holding a long status id has to
     * narrow it explicitly.
     */
    @SerializedName("tripStatusId")
    private int tripStatusId;

    /**
     * tripId, riderId and ownerId are consecutive longs, so swapping them compiles. chatMessage is
     * kept exactly as passed, including null, which Gson leaves out of the output by default.
     */
    public SocketBodyChat(String token, long tripId, long riderId, long ownerId, String chatMessage, int tripStatusId) {
        this.token = token;
        this.tripId = tripId;
        this.riderId = riderId;
        this.ownerId = ownerId;
        this.chatMessage = chatMessage;
        this.tripStatusId = tripStatusId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public long getRiderId() {
        return riderId;
    }

    public void setRiderId(long riderId) {
        this.riderId = riderId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    public int getTripStatusId() {
        return tripStatusId;
    }

    public void setTripStatusId(int tripStatusId) {
        this.tripStatusId = tripStatusId;
    }

}
