package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * Location packet sent over UDP, keyed like the MQTT handshake (SocketBodyHandShack). type tells
 * the server which kind of owner sends it; the rider sends 1.
 */
public class UdpLocationBody {
    @SerializedName("token")
    private String token;
    @SerializedName("ownerId")
    private int ownerId;
    @SerializedName("type")
    private int type;
    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;
    @SerializedName("bear")
    private int bear;

    public UdpLocationBody(String token, int ownerId, int type, double lat, double lon, int bear) {
        this.token = token;
        this.ownerId = ownerId;
        this.type = type;
        this.lat = lat;
        this.lon = lon;
        this.bear = bear;
    }
}
