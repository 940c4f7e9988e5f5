/*
 * Carries one trip record decoded with Gson: each field is filled from the JSON key in its
 * @SerializedName or through the positional constructor, and is read back through plain getters
 * and setters. The only logic is getTripStatus, which turns the free-text status into a
 * TripStatusIdEnum constant and returns null when Utils.isEmpty reports the status empty. Besides
 * the F- and T-suffixed string and coordinate fields that also appear in TripEditModel, it holds
 * several ids, name, mobile and img strings, a float rate, int durations and amounts, two booleans
 * and a double traffic value.
 */
package ir.veldelor.passenger.api.models.trip;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.utils.Utils;

/**
 * There is no no-argument constructor, so Gson builds instances without running the constructor,
 * and a key missing from the JSON leaves its field at the Java default: 0 for numbers, false for
 * load and twoWay, and null for strings.
 */
public class CallDriversResponse {
    /**
     * tripId and id come from the separate keys "tripId" and "id" and are never copied into each
     * other.
     */
    @SerializedName("tripId")
    private int tripId;
    @SerializedName("riderId")
    private int riderId;
    @SerializedName("driverId")
    private int driverId;
    @SerializedName("name")
    private String name;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("img")
    private String img;
    @SerializedName("rate")
    private float rate;
    /**
     * The int fields such as dis, dur, fare and yourShare accept only whole numbers from JSON. A
     * value of 7.0 is read as 7, while 7.5 makes Gson throw and fail the whole response.
     */
    @SerializedName("dis")
    private int dis;
    @SerializedName("dur")
    private int dur;
    @SerializedName("durTo")
    private int durTo;
    @SerializedName("durStop")
    private int durStop;
    @SerializedName("load")
    private boolean load;
    @SerializedName("twoWay")
    private boolean twoWay;
    @SerializedName("traffic")
    private double traffic;
    @SerializedName("apF")
    private String apF;
    @SerializedName("acF")
    private String acF;
    @SerializedName("nF")
    private String nF;
    @SerializedName("dF")
    private String dF;
    @SerializedName("apT")
    private String apT;
    @SerializedName("acT")
    private String acT;
    @SerializedName("nT")
    private String nT;
    @SerializedName("dT")
    private String dT;
    @SerializedName("latF")
    private double latF;
    @SerializedName("latT")
    private double latT;
    @SerializedName("aF")
    private String aF;
    @SerializedName("pF")
    private String pF;
    @SerializedName("uF")
    private String uF;
    @SerializedName("lonF")
    private double lonF;
    @SerializedName("lonT")
    private double lonT;
    @SerializedName("aT")
    private String aT;
    @SerializedName("pT")
    private String pT;
    @SerializedName("uT")
    private String uT;
    @SerializedName("fare")
    private int fare;
    @SerializedName("yourShare")
    private int yourShare;
    @SerializedName("status")
    private String status;
    @SerializedName("id")
    private int id;

    /**
     * Parameters follow the field declaration order exactly. Because there are long runs of String
     * and double parameters, a swapped pair still compiles and fills the wrong fields, so callers
     * must match positions one by one.
     */
    public CallDriversResponse(int tripId, int riderId, int driverId, String name, String mobile, String img, float rate,
                               int dis, int dur, int durTo, int durStop, boolean load, boolean twoWay, double traffic,
                               String apF, String acF, String nF, String dF,
                               String apT, String acT, String nT, String dT, double latF,
                               double latT, String aF, String pF, String uF, double lonF,
                               double lonT, String aT, String pT, String uT, int fare, int yourShare,
                               String status, int id) {
        this.tripId = tripId;
        this.riderId = riderId;
        this.driverId = driverId;
        this.name = name;
        this.mobile = mobile;
        this.img = img;
        this.rate = rate;
        this.dis = dis;
        this.dur = dur;
        this.durTo = durTo;
        this.durStop = durStop;
        this.load = load;
        this.twoWay = twoWay;
        this.traffic = traffic;
        this.apF = apF;
        this.acF = acF;
        this.nF = nF;
        this.dF = dF;
        this.apT = apT;
        this.acT = acT;
        this.nT = nT;
        this.dT = dT;
        this.latF = latF;
        this.latT = latT;
        this.aF = aF;
        this.pF = pF;
        this.uF = uF;
        this.lonF = lonF;
        this.lonT = lonT;
        this.aT = aT;
        this.pT = pT;
        this.uT = uT;
        this.fare = fare;
        this.yourShare = yourShare;
        this.status = status;
        this.id = id;
    }

    public String getaF() {
        return aF;
    }

    public void setaF(String aF) {
        this.aF = aF;
    }

    public String getaT() {
        return aT;
    }

    public void setaT(String aT) {
        this.aT = aT;
    }

    public int getDis() {
        return dis;
    }

    public void setDis(int dis) {
        this.dis = dis;
    }

    public int getDriverId() {
        return driverId;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    /**
     * Returns the same int as getDurStop further down, since both read durStop without conversion.
     */
    public int isDurStop() {
        return durStop;
    }

    public void setDurStop(int durStop) {
        this.durStop = durStop;
    }

    public int getDurTo() {
        return durTo;
    }

    public void setDurTo(int durTo) {
        this.durTo = durTo;
    }

    public int getFare() {
        return fare;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    /**
     * id is independent of tripId, riderId and driverId, and its getter and setter touch only that
     * one field.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public double getLatF() {
        return latF;
    }

    public void setLatF(double latF) {
        this.latF = latF;
    }

    public double getLatT() {
        return latT;
    }

    public void setLatT(double latT) {
        this.latT = latT;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public double getLonF() {
        return lonF;
    }

    public void setLonF(double lonF) {
        this.lonF = lonF;
    }

    public double getLonT() {
        return lonT;
    }

    public void setLonT(double lonT) {
        this.lonT = lonT;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getpF() {
        return pF;
    }

    public void setpF(String pF) {
        this.pF = pF;
    }

    public String getpT() {
        return pT;
    }

    public void setpT(String pT) {
        this.pT = pT;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getRiderId() {
        return riderId;
    }

    public void setRiderId(int riderId) {
        this.riderId = riderId;
    }

    /**
     * status keeps the raw string from JSON. A setStatus call changes what getTripStatus returns
     * on its next call.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getTraffic() {
        return traffic;
    }

    public void setTraffic(double traffic) {
        this.traffic = traffic;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public boolean isTwoWay() {
        return twoWay;
    }

    public void setTwoWay(boolean twoWay) {
        this.twoWay = twoWay;
    }

    public String getuF() {
        return uF;
    }

    public void setuF(String uF) {
        this.uF = uF;
    }

    public String getuT() {
        return uT;
    }

    public void setuT(String uT) {
        this.uT = uT;
    }

    public int getYourShare() {
        return yourShare;
    }

    public void setYourShare(int yourShare) {
        this.yourShare = yourShare;
    }

    /**
     * Second reader of durStop, returning the same value as isDurStop.
     */
    public int getDurStop() {
        return durStop;
    }

    /**
     * These accessors use the same names and String types as in TripEditModel, so a value read
     * with getApF here can be passed straight to setApF there.
     */
    public String getApF() {
        return apF;
    }

    public void setApF(String apF) {
        this.apF = apF;
    }

    public String getAcF() {
        return acF;
    }

    public void setAcF(String acF) {
        this.acF = acF;
    }

    public String getnF() {
        return nF;
    }

    public void setnF(String nF) {
        this.nF = nF;
    }

    public String getdF() {
        return dF;
    }

    public void setdF(String dF) {
        this.dF = dF;
    }

    public String getApT() {
        return apT;
    }

    public void setApT(String apT) {
        this.apT = apT;
    }

    public String getAcT() {
        return acT;
    }

    public void setAcT(String acT) {
        this.acT = acT;
    }

    public String getnT() {
        return nT;
    }

    public void setnT(String nT) {
        this.nT = nT;
    }

    public String getdT() {
        return dT;
    }

    public void setdT(String dT) {
        this.dT = dT;
    }

    /**
     * Returns null when Utils.isEmpty judges the status empty. Otherwise Enum.valueOf looks up the
     * constant whose name equals the string exactly. The match is case-sensitive, and a status
     * naming no constant makes valueOf throw IllegalArgumentException, so an unexpected value
     * surfaces as an exception here rather than as null.
     */
    public TripStatusIdEnum getTripStatus() {
        TripStatusIdEnum tripStatus = null;
        if (!Utils.isEmpty(getStatus())) {
            // The lookup runs on every call and is not cached, so each call reflects the current
            // status.
            tripStatus = TripStatusIdEnum.valueOf(getStatus());
        }
        return tripStatus;
    }
}
