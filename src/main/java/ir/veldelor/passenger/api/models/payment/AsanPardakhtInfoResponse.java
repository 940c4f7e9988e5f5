/*
 * Holds the five values read from a JSON payment-info reply, with Gson binding each field to the
 * key named in its annotation. The getters and setters pass values through unchanged, and nothing
 * is derived or checked.
 */
package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

public class AsanPardakhtInfoResponse {

    /**
     * Both ids are primitive longs, so a reply that omits either key leaves it at 0 rather than
     * null.
     */
    @SerializedName("hostId")
    private long hostId;
    @SerializedName("hostTranId")
    private long hostTranId;
    @SerializedName("hreq")
    private String hreq;
    @SerializedName("hsign")
    private String hsign;
    @SerializedName("ver")
    private String ver;

    public AsanPardakhtInfoResponse() {
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    public long getHostTranId() {
        return hostTranId;
    }

    public void setHostTranId(long hostTranId) {
        this.hostTranId = hostTranId;
    }

    public String getHreq() {
        return hreq;
    }

    public void setHreq(String hreq) {
        this.hreq = hreq;
    }

    public String getHsign() {
        return hsign;
    }

    public void setHsign(String hsign) {
        this.hsign = hsign;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

}
