/*
 * Holds one trip as Gson reads it from the server's JSON, and turns the trip's origin and
 * destination places into display text. Gson fills every @SerializedName field.
 * editedMapTripOptions has no annotation, so Gson maps it under its own field name. The three
 * transient fields are never read or written by Gson, so they start as false or null on each
 * parsed instance. The address getters read only reverseFrom and reverseTo, never addressFrom or
 * addressTo. initNama() must run before getNamaFrom() or getNamaaTo() can return anything but
 * null.
 */
package ir.veldelor.passenger.api.models.trip;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.api.models.map.NamaAddressInfoModel;
import ir.veldelor.passenger.api.models.map.NamaAddressResponse;
import ir.veldelor.passenger.api.models.map.NamaReverseModel;
import ir.veldelor.passenger.models.Point;
import ir.veldelor.passenger.models.PolylineDecoder;

import java.util.ArrayList;
import java.util.Map;

/**
 * A trip as the server reports it (last trip, trip history, MQTT trip messages). Origin and
 * destination come as flat fields (...From / ...To) plus the reverse-geocoded place of each; the
 * address lines are taken from that place the same way the app rebuilds middle stops: the local
 * address for the short forms, the verbose local address for the full one, the province (ostan)
 * and city from its address block, the name from the place. initNama() wraps origin and
 * destination as NamaAddressResponse for the views that show getFullAddress().
 */
public class TripResultResponse {

    /**
     * Primitive fields like this one keep 0, 0.0 or false when the JSON omits them, so a zero id
     * or time can mean the key was absent rather than a real value.
     */
    @SerializedName("tripId")
    private long tripId;
    @SerializedName("tripKey")
    private String tripKey;
    @SerializedName("status")
    private String status;
    @SerializedName("createdTime")
    private long createdTime;
    /**
     * The server sends this as ready-made text, and nothing in this class derives it from
     * createdTime.
     */
    @SerializedName("createdTimeFa")
    private String createdTimeFa;
    /**
     * Only timeArrived and timeStarted have setters, so a held instance can move those two forward
     * without a new parse; the other time fields change only when a new object is parsed.
     */
    @SerializedName("timeAccepted")
    private long timeAccepted;
    @SerializedName("timeArrived")
    private long timeArrived;
    @SerializedName("timeStarted")
    private long timeStarted;
    @SerializedName("timeCompleted")
    private long timeCompleted;
    @SerializedName("timeLastUpdate")
    private long timeLastUpdate;
    @SerializedName("classId")
    private long classId;
    @SerializedName("distance")
    private int distance;
    @SerializedName("duration")
    private int duration;
    @SerializedName("distanceTo")
    private int distanceTo;
    @SerializedName("durationTo")
    private int durationTo;
    @SerializedName("fare")
    private int fare;
    @SerializedName("fareCache")
    private int fareCache;
    @SerializedName("fareCredit")
    private int fareCredit;
    @SerializedName("fareDecrease")
    private int fareDecrease;
    @SerializedName("remainedFare")
    private int remainedFare;
    @SerializedName("payTypeFa")
    private String payTypeFa;
    /**
     * payed and cancelSeen are the two flags with setters; cancelFromDriver and ratedByRider keep
     * their parsed values.
     */
    @SerializedName("payed")
    private boolean payed;
    @SerializedName("cancelSeen")
    private boolean cancelSeen;
    @SerializedName("cancelFromDriver")
    private boolean cancelFromDriver;
    @SerializedName("ratedByRider")
    private boolean ratedByRider;
    @SerializedName("shareLink")
    private String shareLink;
    @SerializedName("driverId")
    private long driverId;
    @SerializedName("driverName")
    private String driverName;
    @SerializedName("driverMobileNumber")
    private String driverMobileNumber;
    @SerializedName("driverProfile")
    private String driverProfile;
    @SerializedName("driverRate")
    private float driverRate;
    /**
     * driverLat and driverLon have setters, so the driver's position can be moved on an existing
     * object; driverBear has no setter and keeps its parsed value.
     */
    @SerializedName("driverLat")
    private double driverLat;
    @SerializedName("driverLon")
    private double driverLon;
    @SerializedName("driverBear")
    private float driverBear;
    @SerializedName("driverIconMap")
    private String driverIconMap;
    @SerializedName("riderId")
    private long riderId;
    @SerializedName("riderName")
    private String riderName;
    @SerializedName("riderProfile")
    private String riderProfile;
    @SerializedName("riderRate")
    private float riderRate;
    @SerializedName("riderShare")
    private int riderShare;
    @SerializedName("riderCredit")
    private int riderCredit;
    @SerializedName("agencyId")
    private long agencyId;
    @SerializedName("agencyName")
    private String agencyName;
    @SerializedName("agentId")
    private long agentId;
    @SerializedName("agentName")
    private String agentName;
    @SerializedName("vehicleId")
    private long vehicleId;
    @SerializedName("vehicleBrandName")
    private String vehicleBrandName;
    @SerializedName("vehicleColor")
    private String vehicleColor;
    @SerializedName("vehicleImage")
    private String vehicleImage;
    @SerializedName("vehicleLicensePlateCode")
    private String vehicleLicensePlateCode;
    @SerializedName("vehicleLicensePlateFirst")
    private String vehicleLicensePlateFirst;
    @SerializedName("vehicleLicensePlateLetter")
    private String vehicleLicensePlateLetter;
    @SerializedName("vehicleLicensePlateSecond")
    private String vehicleLicensePlateSecond;
    /**
     * addressFrom is kept and returned as sent, but none of the From address getters below use it;
     * they all read reverseFrom.
     */
    @SerializedName("addressFrom")
    private String addressFrom;
    @SerializedName("latitudeFrom")
    private double latitudeFrom;
    @SerializedName("longitudeFrom")
    private double longitudeFrom;
    /**
     * The reverse-geocoded origin. It may be null, in which case the short and full address
     * getters give an empty string and the province, city and name getters give null.
     */
    @SerializedName("reverseFrom")
    private NamaReverseModel reverseFrom;
    @SerializedName("plaqueFrom")
    private String plaqueFrom;
    @SerializedName("unitFrom")
    private String unitFrom;
    @SerializedName("descriptionFrom")
    private String descriptionFrom;
    /**
     * Like addressFrom, addressTo is only returned by its getter; the To address getters read
     * reverseTo.
     */
    @SerializedName("addressTo")
    private String addressTo;
    @SerializedName("latitudeTo")
    private double latitudeTo;
    @SerializedName("longitudeTo")
    private double longitudeTo;
    @SerializedName("reverseTo")
    private NamaReverseModel reverseTo;
    @SerializedName("plaqueTo")
    private String plaqueTo;
    @SerializedName("unitTo")
    private String unitTo;
    @SerializedName("descriptionTo")
    private String descriptionTo;
    /**
     * Middle stops arrive already shaped as NamaAddressResponse, unlike origin and destination,
     * which initNama() has to build from flat fields; the list is null when the key is absent.
     */
    @SerializedName("tripMiddleDests")
    private ArrayList<NamaAddressResponse> tripMiddleDests;
    @SerializedName("tripOptions")
    private ArrayList<TripOption> tripOptions;
    @SerializedName("tripOptionsStr")
    private String tripOptionsStr;
    /**
     * The JSON key is geometry while the field name differs, so a rename must keep the annotation.
     * The field holds the encoded polyline that getRoutingPoints() decodes.
     */
    @SerializedName("geometry")
    private String routeGeometry;

    /**
     * This field is neither annotated nor transient, so Gson reads and writes it under the key
     * editedMapTripOptions whenever the object is serialized or the server sends that key.
     */
    private Map<String, String> editedMapTripOptions;
    /**
     * Being transient keeps these three fields out of Gson, so each freshly parsed trip starts
     * with extend false and no Nama objects until initNama() runs.
     */
    private transient boolean extend;
    private transient NamaAddressResponse namaFrom;
    private transient NamaAddressResponse namaaTo;

    public long getTripId() {
        return tripId;
    }

    public String getTripKey() {
        return tripKey;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Overwrites the parsed status in place, and getStatus() returns this value afterwards; the
     * new value is not checked against any known status strings.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getCreatedTimeFa() {
        return createdTimeFa;
    }

    public long getTimeAccepted() {
        return timeAccepted;
    }

    public long getTimeArrived() {
        return timeArrived;
    }

    public void setTimeArrived(long timeArrived) {
        this.timeArrived = timeArrived;
    }

    public long getTimeStarted() {
        return timeStarted;
    }

    public void setTimeStarted(long timeStarted) {
        this.timeStarted = timeStarted;
    }

    public long getTimeCompleted() {
        return timeCompleted;
    }

    public long getTimeLastUpdate() {
        return timeLastUpdate;
    }

    public long getClassId() {
        return classId;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public int getDistanceTo() {
        return distanceTo;
    }

    public int getDurationTo() {
        return durationTo;
    }

    public int getFare() {
        return fare;
    }

    public int getFareCache() {
        return fareCache;
    }

    public int getFareCredit() {
        return fareCredit;
    }

    public int getFareDecrease() {
        return fareDecrease;
    }

    public int getRemainedFare() {
        return remainedFare;
    }

    /**
     * remainedFare is the only fare field that can be changed after parsing; fare, fareCache,
     * fareCredit and fareDecrease stay exactly as sent.
     */
    public void setRemainedFare(int remainedFare) {
        this.remainedFare = remainedFare;
    }

    public String getPayTypeFa() {
        return payTypeFa;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public boolean isCancelSeen() {
        return cancelSeen;
    }

    public void setCancelSeen(boolean cancelSeen) {
        this.cancelSeen = cancelSeen;
    }

    public boolean isCancelFromDriver() {
        return cancelFromDriver;
    }

    public boolean isRatedByRider() {
        return ratedByRider;
    }

    public String getShareLink() {
        return shareLink;
    }

    public long getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverMobileNumber() {
        return driverMobileNumber;
    }

    public String getDriverProfile() {
        return driverProfile;
    }

    public float getDriverRate() {
        return driverRate;
    }

    public double getDriverLat() {
        return driverLat;
    }

    public void setDriverLat(double driverLat) {
        this.driverLat = driverLat;
    }

    public double getDriverLon() {
        return driverLon;
    }

    public void setDriverLon(double driverLon) {
        this.driverLon = driverLon;
    }

    public float getDriverBear() {
        return driverBear;
    }

    public String getDriverIconMap() {
        return driverIconMap;
    }

    public long getRiderId() {
        return riderId;
    }

    public String getRiderName() {
        return riderName;
    }

    public String getRiderProfile() {
        return riderProfile;
    }

    public float getRiderRate() {
        return riderRate;
    }

    public int getRiderShare() {
        return riderShare;
    }

    public int getRiderCredit() {
        return riderCredit;
    }

    public long getAgencyId() {
        return agencyId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public long getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public String getVehicleBrandName() {
        return vehicleBrandName;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public String getVehicleImage() {
        return vehicleImage;
    }

    public String getVehicleLicensePlateCode() {
        return vehicleLicensePlateCode;
    }

    public String getVehicleLicensePlateFirst() {
        return vehicleLicensePlateFirst;
    }

    public String getVehicleLicensePlateLetter() {
        return vehicleLicensePlateLetter;
    }

    public String getVehicleLicensePlateSecond() {
        return vehicleLicensePlateSecond;
    }

    public String getAddressFrom() {
        return addressFrom;
    }

    public double getLatitudeFrom() {
        return latitudeFrom;
    }

    public double getLongitudeFrom() {
        return longitudeFrom;
    }

    public NamaReverseModel getReverseFrom() {
        return reverseFrom;
    }

    public String getPlaqueFrom() {
        return plaqueFrom;
    }

    public String getUnitFrom() {
        return unitFrom;
    }

    public String getDescriptionFrom() {
        return descriptionFrom;
    }

    public String getAddressTo() {
        return addressTo;
    }

    public double getLatitudeTo() {
        return latitudeTo;
    }

    public double getLongitudeTo() {
        return longitudeTo;
    }

    public NamaReverseModel getReverseTo() {
        return reverseTo;
    }

    public String getPlaqueTo() {
        return plaqueTo;
    }

    public String getUnitTo() {
        return unitTo;
    }

    public String getDescriptionTo() {
        return descriptionTo;
    }

    public ArrayList<NamaAddressResponse> getTripMiddleDests() {
        return tripMiddleDests;
    }

    public ArrayList<TripOption> getTripOptions() {
        return tripOptions;
    }

    public String getTripOptionsStr() {
        return tripOptionsStr;
    }

    /**
     * Decodes the route on every call; null when the trip has no route.
     */
    public ArrayList<Point> getRoutingPoints() {
        // Nothing is stored on this object, so callers that use the points more than once should
        // keep the returned list rather than call again. In each Point x is the longitude and y
        // the latitude, so map code must swap them into LatLng(y, x).
        return routeGeometry == null ? null : new PolylineDecoder().decode(routeGeometry);
    }

    /**
     * Trip options as changed by the rider during the trip; null until the rider edits them.
     */
    public Map<String, String> getEditedMapTripOptions() {
        return editedMapTripOptions;
    }

    /**
     * Replaces the whole map. Passing null returns the trip to the unedited state, which
     * getEditedMapTripOptions() reports as null.
     */
    public void setEditedMapTripOptions(Map<String, String> editedMapTripOptions) {
        this.editedMapTripOptions = editedMapTripOptions;
    }

    /**
     * Whether the trip's row is expanded in the history list (view state only).
     */
    public boolean isExtend() {
        return extend;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }

    /**
     * Builds new origin and destination objects from the parsed fields every time it runs. A
     * second call replaces the earlier objects, so changes a caller made to the old ones are not
     * carried over. A null reverse is simply passed on.
     */
    public void initNama() {
        namaFrom = toNama(latitudeFrom, longitudeFrom, reverseFrom, plaqueFrom, unitFrom, descriptionFrom);
        namaaTo = toNama(latitudeTo, longitudeTo, reverseTo, plaqueTo, unitTo, descriptionTo);
    }

    /**
     * Sets exactly the six values it receives on a new NamaAddressResponse; origin and destination
     * both go through this method, so they are built the same way.
     */
    private static NamaAddressResponse toNama(double lat, double lon, NamaReverseModel reverse, String plaque, String unit, String description) {
        NamaAddressResponse nama = new NamaAddressResponse();
        nama.setLatitude(lat);
        nama.setLongitude(lon);
        nama.setReverse(reverse);
        nama.setPlaque(plaque);
        nama.setUnit(unit);
        nama.setDescription(description);
        return nama;
    }

    /**
     * Origin as built by initNama(); null before it runs.
     */
    public NamaAddressResponse getNamaFrom() {
        return namaFrom;
    }

    /**
     * Destination as built by initNama(); null before it runs.
     */
    public NamaAddressResponse getNamaaTo() {
        return namaaTo;
    }

    /**
     * The null guard shared by every address getter. It returns null for a null reverse; otherwise
     * it returns the reverse's address info, which may itself be null, as the callers check.
     */
    private static NamaAddressInfoModel info(NamaReverseModel reverse) {
        return reverse == null ? null : reverse.getAddressInfo();
    }

    /**
     * Turns every missing piece into an empty string: a null reverse, a null address block or a
     * null local address. For example, when reverseFrom is null, local(reverseFrom) returns "" and
     * the views show blank text instead of failing.
     */
    private static String local(NamaReverseModel reverse) {
        NamaAddressInfoModel info = info(reverse);
        return info == null || info.getLocalAddress() == null ? "" : info.getLocalAddress();
    }

    /**
     * Uses the same guards as local() but reads the verbose local address, which
     * getFullAddressFrom() and getFullAddressTo() return.
     */
    private static String verbose(NamaReverseModel reverse) {
        NamaAddressInfoModel info = info(reverse);
        return info == null || info.getVerboseLocalAddress() == null ? "" : info.getVerboseLocalAddress();
    }

    /**
     * The just, suggest, map and confirm forms all return the same local address; they differ only
     * in name, so changing one of them does not change the others.
     */
    public String getJustAddressFrom() {
        return local(reverseFrom);
    }

    public String getSuggestAddressFrom() {
        return local(reverseFrom);
    }

    public String getMapAddressFrom() {
        return local(reverseFrom);
    }

    public String getConfirmAddressFrom() {
        return local(reverseFrom);
    }

    /**
     * Uses the verbose address; if any piece is missing it returns "" just as the short forms do.
     */
    public String getFullAddressFrom() {
        return verbose(reverseFrom);
    }

    /**
     * Unlike the address lines, province, city and name return null rather than "" when the place
     * is missing, so callers must check for null before showing them. info() is called twice, once
     * for the check and once for the read.
     */
    public String getProvinceFrom() {
        return info(reverseFrom) == null ? null : info(reverseFrom).getOstan();
    }

    public String getCityFrom() {
        return info(reverseFrom) == null ? null : info(reverseFrom).getCity();
    }

    /**
     * Reads the name from the reverse place itself, not from its address block, so it can be
     * non-null even when the address block is missing.
     */
    public String getNameFrom() {
        return reverseFrom == null ? null : reverseFrom.getName();
    }

    /**
     * The destination getters mirror the origin ones but read reverseTo: the four short forms give
     * the local address and getFullAddressTo() gives the verbose one.
     */
    public String getJustAddressTo() {
        return local(reverseTo);
    }

    public String getSuggestAddressTo() {
        return local(reverseTo);
    }

    public String getMapAddressTo() {
        return local(reverseTo);
    }

    public String getConfirmAddressTo() {
        return local(reverseTo);
    }

    public String getFullAddressTo() {
        return verbose(reverseTo);
    }

    /**
     * Returns null when reverseTo or its address block is missing, unlike the empty string that
     * the address lines return.
     */
    public String getProvinceTo() {
        return info(reverseTo) == null ? null : info(reverseTo).getOstan();
    }

    public String getCityTo() {
        return info(reverseTo) == null ? null : info(reverseTo).getCity();
    }

    public String getNameTo() {
        return reverseTo == null ? null : reverseTo.getName();
    }
}
