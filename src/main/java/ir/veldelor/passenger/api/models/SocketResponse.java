package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Message from the trip server (MQTT, or the reply of trip/change). action is the name of an
 * enums.MqttStatusResponse value, message the payload as a JSON string, time the server's update
 * time of the trip.
 */
public class SocketResponse {
    @SerializedName("action")
    private String action;
    @SerializedName("message")
    private String message;
    @SerializedName("time")
    private long time;

    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }
}
