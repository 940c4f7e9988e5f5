package ir.veldelor.passenger.api.models.socket;

import com.google.gson.annotations.SerializedName;

/**
 * Has the same JSON keys and field types as SocketBodyChat. The two produce the same JSON shape
 * only while their keys and types stay in step.
 */
public class ChatBody {

    /**
     * token and chatMessage are the only reference fields. With Gson's default settings, a null
     * value leaves its key out of the output.
     */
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
     * tripStatusId is an int here, while CancelBody and EditBody hold it as a long. Values above
     * 2,147,483,647 do not fit.
     */
    @SerializedName("tripStatusId")
    private int tripStatusId;

    /**
     * Instantiates a create instance of {@link ChatBody} model.
     */
    public ChatBody(String token, long tripId, long riderId, long ownerId, String chatMessage, int tripStatusId) {
        // The three long parameters after token are ordered tripId, riderId, ownerId. Swapping any
        // of them compiles without error.
        this.token = token;
        this.tripId = tripId;
        this.riderId = riderId;
        this.ownerId = ownerId;
        this.chatMessage = chatMessage;
        this.tripStatusId = tripStatusId;
    }

    /**
     * Accessor method to get value of 'token' field.
     *
     * @return Returns the value of {@link ChatBody#token}.
     */
    public String getToken() {
        return token;
    }

    /**
     * Mutator method to set value of 'token' field.
     *
     * @param token Sets the value of {@link ChatBody#token}.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Accessor method to get value of 'tripId' field.
     *
     * @return Returns the value of {@link ChatBody#tripId}.
     */
    public long getTripId() {
        return tripId;
    }

    /**
     * Mutator method to set value of 'tripId' field.
     *
     * @param tripId Sets the value of {@link ChatBody#tripId}.
     */
    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    /**
     * Accessor method to get value of 'riderId' field.
     *
     * @return Returns the value of {@link ChatBody#riderId}.
     */
    public long getRiderId() {
        return riderId;
    }

    /**
     * Mutator method to set value of 'riderId' field.
     *
     * @param riderId Sets the value of {@link ChatBody#riderId}.
     */
    public void setRiderId(long riderId) {
        this.riderId = riderId;
    }

    /**
     * Accessor method to get value of 'ownerId' field.
     *
     * @return Returns the value of {@link ChatBody#ownerId}.
     */
    public long getOwnerId() {
        return ownerId;
    }

    /**
     * Mutator method to set value of 'ownerId' field.
     *
     * @param ownerId Sets the value of {@link ChatBody#ownerId}.
     */
    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Accessor method to get value of 'chatMessage' field.
     *
     * @return Returns the value of {@link ChatBody#chatMessage}.
     */
    public String getChatMessage() {
        return chatMessage;
    }

    /**
     * Mutator method to set value of 'chatMessage' field.
     *
     * @param chatMessage Sets the value of {@link ChatBody#chatMessage}.
     */
    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * Accessor method to get value of 'tripStatusId' field.
     *
     * @return Returns the value of {@link ChatBody#tripStatusId}.
     */
    public int getTripStatusId() {
        return tripStatusId;
    }

    /**
     * Mutator method to set value of 'tripStatusId' field.
     *
     * @param tripStatusId Sets the value of {@link ChatBody#tripStatusId}.
     */
    public void setTripStatusId(int tripStatusId) {
        this.tripStatusId = tripStatusId;
    }
}
