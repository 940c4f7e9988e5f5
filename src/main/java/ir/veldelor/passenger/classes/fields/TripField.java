/*
 * Holds the passenger app's state for the current trip and builds the JSON bodies sent when
 * searching for drivers and when editing a trip. Server responses enter through setters such as
 * setTripResultResponse, setCallDriversResponse and setDriverGeoResponse, which copy their values
 * into flat driver, rider, vehicle and trip fields that callers read back; some of these setters
 * also write to AppPreferences. The origin, the destination list, the temporary address, the
 * current-location address, the chat list and the map-ready flag are static, so every instance
 * shares them, while everything else belongs to one instance. The destination list is kept in
 * visit order with the final destination last, and both body builders split it into middle stops
 * plus that last stop. Several clear methods reset the trip at different depths, from addresses
 * only up to everything, including stored preferences.
 */
package ir.veldelor.passenger.classes.fields;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.CampingModel;
import ir.veldelor.passenger.api.models.ChatItemModel;
import ir.veldelor.passenger.api.models.DriverGeoResponse;
import ir.veldelor.passenger.api.models.FavoriteResponse;
import ir.veldelor.passenger.api.models.PreCallDriversBody;
import ir.veldelor.passenger.api.models.PreCallDriversResponse;
import ir.veldelor.passenger.api.models.PreCallMiddleDest;
import ir.veldelor.passenger.api.models.TripOptionWeights;
import ir.veldelor.passenger.api.models.VehicleTypeSearchResult;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.api.models.map.NamaAddressResponse;
import ir.veldelor.passenger.api.models.socket.TripEditModel;
import ir.veldelor.passenger.api.models.trip.CallDriversResponse;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.api.models.trip.GeoRadiusConfigResponse;
import ir.veldelor.passenger.api.models.trip.GeoReverseResponse;
import ir.veldelor.passenger.api.models.trip.GeoRouteResponse;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.api.models.trip.RoutingResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.FetchDriverStatus;
import ir.veldelor.passenger.enums.NetworkRequestEnum;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * --------------------------------------------------------------------
 * holds the state of the current trip
 * --------------------------------------------------------------------
 *
 * in this class we have
 * 1) {from address}
 * 2) {middle and final to address}
 * 3) {trip result parsed data}
 * 4) {FetchDrivers data}
 * 5) {PreCallDrivers data}
 * 6) {routingResponse data}
 * 7) {callDrivers data}
 * 8) {driver geo}
 * 9) {reverse geo}
 * 10) {geoSuggest for searches}
 *
 */
public class TripField {
    /**
     * Static, so this flag is shared by every TripField instance; it is read and written only
     * through the static isMapReady and setIsMapReady.
     */
    private static boolean IS_MAP_READY = false;
    /**
     * Static and shared across instances; starts as an empty AddressField and is replaced, never
     * edited in place, by setAddressMyLocation.
     */
    private static AddressField addressMyLocation = new AddressField();
    private long riderId;
    /**
     * These two start as null, unlike most String fields here, which start empty, and none of the
     * clear methods resets them.
     */
    private String tripRecipientName, tripRecipientTelephone;
    /**
     * driver values
     */
    private long driverId;
    /**
     * Most driver fields are overwritten by setTripResultResponse and setCallDriversResponse, and
     * position, bearing and icon also by setDriverGeoResponse; clearTripData sets them back to
     * empty strings or zero.
     */
    private String driverName = "";
    private String driverAgency = "";
    private String driverPhoto = "";
    private String driverMobile = "";
    private String driverIcon = "";
    private float driverRate;
    private float driverBearing;
    /**
     * rider values
     */
    private String riderName = "";
    private String riderPhoto = "";
    private float riderRate;
    private int riderShare;
    /**
     * car values
     */
    private String carPlague = "";
    /**
     * The car fields are written only through their own setters, because neither response setter
     * touches them, and clearTripData resets them to empty strings.
     */
    private String carPlagueCode = "";
    private String carName = "";
    private String carColor = "";
    private String carIcon = "";
    /**
     * organization values
     */
    private long agencyId;
    private long agentId;
    private String agencyName = "";
    private String agentName = "";

    /**
     * vehicle values
     */
    private String vehicleLicensePlate = "";
    /**
     * vehicleLicensePlate is built from three parts in setTripResultResponse, while this code part
     * is copied unchanged into its own field.
     */
    private String vehicleLicensePlateCode = "";
    private String vehicleColor = "";
    private String vehicleImage = "";
    private String vehicleBrandName = "";

    /**
     * trip values
     */
    private String tripStatus = "";
    /**
     * tripKey comes from the trip result and tripSearchKey from the pre-call response's result
     * key; clearTripData resets neither of them.
     */
    private String tripKey = "";
    private String tripSearchKey = "";
    private int tripFare;
    private int tripRemainedFare;
    private long tripId;
    private long tripDuration;
    private long tripDistance;
    private long tripDurTo;
    private int riderCredit;
    private long lastUpdateMyLocation = 0;
    private String tripLoadInsurance;

    /**
     * driver trip values
     */
    private long driverDuration;
    private long driverDistance;
    private int driverCount;
    private LatLng driverLatLng = null;
    /**
     * Key/value pairs passed whole to the pre-call body and merged as top-level properties into
     * the edit body; clearValuesToDefault and clearTripData replace it with a new empty map.
     */
    private Map<String, String> optionWeight = new HashMap<>();
    private String speechText = "";

    /**
     * class model id
     */
    private long classId = -1;

    /**
     * first trip address / final trip address
     */
    private static AddressField fromAddress = new AddressField();
    /**
     * Static destination list shared by all instances, in visit order: every element but the last
     * is a middle stop and the last is the final destination, which is how setTripResultResponse
     * fills it and how the middle and final getters read it.
     */
    private static ArrayList<AddressField> toAddress = new ArrayList<>();

    // TempAddress
    private static AddressField tempAddress = new AddressField();
    /**
     * Starts at -2, while every clearing path in this class sets it to -100; the value is only
     * stored and returned here, never interpreted.
     */
    private static int tempAddressIndex = -2;
    private boolean isCarlistSelected = false;
    private boolean isNewFavCommitFromAddress = false;
    private boolean isCancelShowed = false;
    private boolean isAppFirstRun = true;
    private boolean isSplashAnimateNeed = false;
    private String currentFragment = "";
    private boolean isConnectMqtt = false;
    private boolean isTripInsurance = false;
    private boolean activityResume = false;
    private BottomSheetStateEnum sheetState = BottomSheetStateEnum.STATE_HIDDEN;
    private ArrayList<CampingModel> campaignList = new ArrayList<>();
    private ArrayList<AddressFavoriteModel> addressFavorite = new ArrayList<>();
    private int carListPagedIndex;
    private int carListSelectedIndex;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Declared after its accessors; set by the constructor and by setContext, and only returned by
     * getContext in this class.
     */
    private Context context;

    public static ArrayList<ChatItemModel> getChatList() {
        return CHAT_LIST;
    }

    public static void setChatList(ArrayList<ChatItemModel> chatList) {
        CHAT_LIST = chatList;
    }

    public PreCallDriversResponse getPreCallDriversResponse() {
        return preCallDriversResponse;
    }

    /**
     * Public and static, so it can be replaced directly as well as through setChatList;
     * clearTripData swaps in a new empty list, so references taken earlier keep pointing at the
     * old list.
     */
    public static ArrayList<ChatItemModel> CHAT_LIST = new ArrayList<>();

    /**
     * Returns the list the caller must keep, because a null argument makes a new list that only
     * the return value carries.
     */
    public ArrayList<NetworkRequestEnum> addNetworkRequest(NetworkRequestEnum
                                                                   conversationRequest, ArrayList<NetworkRequestEnum> netRequestList) {
        if (netRequestList == null) {
            netRequestList = new ArrayList<>();
        }
        // Keeps each request type at most once, so a single isNetworkRequest call later removes it
        // completely.
        if (!netRequestList.contains(conversationRequest)) {
            netRequestList.add(conversationRequest);
        }
        return netRequestList;
    }

    /**
     * Works as a consume-once check: if the request type is present it is removed and true is
     * returned, so a second call with the same type returns false; a null list returns false.
     */
    public boolean isNetworkRequest(NetworkRequestEnum conversationRequest, ArrayList<NetworkRequestEnum> netRequestList) {
        boolean isRequest = false;
        if (netRequestList != null) {
            for (NetworkRequestEnum networkRequestEnum : netRequestList) {
                if (networkRequestEnum == conversationRequest) {
                    // Removing during the for-each loop is allowed only because the loop exits
                    // right after; continuing to iterate the modified ArrayList would throw
                    // ConcurrentModificationException.
                    netRequestList.remove(conversationRequest);
                    isRequest = true;
                    break;
                }
            }
        }
        return isRequest;
    }

    public ArrayList<CampingModel> getCampaignList() {
        return campaignList;
    }

    public void setCampaignList(ArrayList<CampingModel> campaignList) {
        this.campaignList = campaignList;
    }

    /**
     * Config is not stored here: both accessors forward to JApplication.DATA_FIELD, so every
     * reader shares that one copy.
     */
    public GeoRadiusConfigResponse.Name getConfigResponse() {
        return JApplication.DATA_FIELD.getConfigResponse();
    }

    public void setConfigResponse(GeoRadiusConfigResponse.Name configResponse) {
        // A null argument is ignored, so the previously stored config stays in place instead of
        // being cleared.
        if (configResponse != null) {
            JApplication.DATA_FIELD.setConfigResponse(configResponse);
        }
    }

    /**
     * Fetch Driver Data
     */

    private ArrayList<FetchDriversResponse> fetchDriversResponse = new ArrayList<>();
    /**
     * PreCallDriversResponse
     */
    private PreCallDriversResponse preCallDriversResponse;

    /**
     * CallDriversResponse
     */
    private CallDriversResponse callDriversResponse;

    /**
     * routing
     */
    private ArrayList<RoutingResponse> routingResponse = new ArrayList<>();
    private GeoRouteResponse geoRouteResponse;

    /**
     * reverse geo
     */
    private GeoReverseResponse.GeoReverseResult geoReverseResult, geoReverseCurrentResult;


    /**
     * suggestAddress geo
     */
    private GeoSuggestResponse.GeoSuggestResult geoSuggestResult;


    /**
     * favorite trip
     */
    private FavoriteResponse favoriteTripResponse = new FavoriteResponse();

    /**
     * trip detail
     */
    private TripResultResponse tripDetail = new TripResultResponse();

    /**
     * trip Report
     */
    private ArrayList<TripResultResponse> tripReportResponse = new ArrayList<>();

    /**
     * trip result
     */
    private TripResultResponse tripResultResponse;
    private boolean mqttNoDriver;

    public boolean isTripPayed() {
        return isTripPayed;
    }

    public void setTripPayed(boolean tripPayed) {
        isTripPayed = tripPayed;
    }

    private boolean isTripPayed = false;

    public boolean isTripAuthenticate() {
        return isTripAuthenticate;
    }

    public void setTripAuthenticate(boolean tripAuthenticate) {
        isTripAuthenticate = tripAuthenticate;
    }

    private boolean isTripAuthenticate = false;

    /**
     * constructor
     */
    public TripField(Context context) {
        this.context = context;
    }

    /**
     * Builds the pre-call search body from the static origin and destination list plus the option
     * weights. Any exception is logged and null is returned, so callers must handle null; for
     * example, an empty destination list makes the final-address lookup throw, and a null LatLng
     * on any address throws too.
     */
    public JsonObject getPreCallDriversBody() {
        JsonObject jsonObject1 = null;
        try {
            ArrayList<PreCallMiddleDest> preCallMiddleDests = new ArrayList<>();
            // With destinations [A, B, C], the middle list is [A, B] and the final address is C;
            // with one destination the middle list is empty and that destination is the final one.
            ArrayList<AddressField> middleAddress = getMiddleAddressFromToAddress();
            AddressField lastToAddress = getFinalToAddressFromToAddress();
            if (middleAddress.size() > 0) {
                for (int i = 0; i < middleAddress.size(); i++) {
                    // The loop index becomes the stop's order, so A gets 0 and B gets 1 in the
                    // example above.
                    PreCallMiddleDest preCallMiddleDest = new PreCallMiddleDest(
                            i,
                            middleAddress.get(i).getId(),
                            middleAddress.get(i).getLatLng().latitude,
                            middleAddress.get(i).getLatLng().longitude,
                            middleAddress.get(i).getDescription(),
                            middleAddress.get(i).getPlaque(),
                            middleAddress.get(i).getUnit()
                    );
                    preCallMiddleDests.add(preCallMiddleDest);
                }

            }

            PreCallDriversBody preCallDriversBody = new PreCallDriversBody(
                    fromAddress.getId(),
                    lastToAddress.getId(),
                    fromAddress.getLatLng().latitude,
                    fromAddress.getLatLng().longitude,
                    fromAddress.getAddress(),
                    fromAddress.getPlaque(),
                    fromAddress.getUnit(),
                    fromAddress.getName(),
                    fromAddress.getProvince(),
                    fromAddress.getCity(),
                    fromAddress.getDescription(),
                    lastToAddress.getLatLng().latitude,
                    lastToAddress.getLatLng().longitude,
                    lastToAddress.getAddress(),
                    lastToAddress.getPlaque(),
                    lastToAddress.getUnit(),
                    lastToAddress.getName(),
                    lastToAddress.getProvince(),
                    lastToAddress.getCity(),
                    lastToAddress.getDescription(),
                    preCallMiddleDests,
                    getOptionWeight()
            );

            // Gson turns the body object into a JSON tree whose property names follow that model
            // class; getAsJsonObject assumes the tree is an object, which holds for a serialized
            // non-null object.
            JsonElement jsonElement = new Gson().toJsonTree(preCallDriversBody);
            jsonObject1 = jsonElement.getAsJsonObject();
        } catch (Exception e) {
            LogUtils.d("arman", "Exeption : " + e.getMessage());
        }
        return jsonObject1;
    }

    /**
     * Builds the socket edit body from the same address split as the pre-call body, but with no
     * try/catch, so an empty destination list or a null LatLng throws to the caller instead of
     * returning null.
     */
    public JsonObject getMqttEditBody() {
        for (int i = 0; i < JApplication.TRIP_FIELD.getToAddress().size(); i++) {

            LogUtils.d("DATA_TEMP", "Address 2: " + JApplication.TRIP_FIELD.getToAddress().get(i).getAddress());
            LogUtils.d("DATA_TEMP", "Address 2: " + JApplication.TRIP_FIELD.getToAddress().get(i).getLatLng());
        }

        ArrayList<PreCallMiddleDest> preCallMiddleDests = new ArrayList<>();
        ArrayList<AddressField> middleAddress = getMiddleAddressFromToAddress();
        AddressField lastToAddress = getFinalToAddressFromToAddress();

        for (int i = 0; i < middleAddress.size(); i++) {
            LogUtils.d("DATA_TEMP", "Address : " + middleAddress.get(i).getAddress());
            LogUtils.d("DATA_TEMP", "Address : " + middleAddress.get(i).getLatLng());
        }


        if (middleAddress.size() > 0) {
            for (int i = 0; i < middleAddress.size(); i++) {
                PreCallMiddleDest preCallMiddleDest = new PreCallMiddleDest(
                        i,
                        middleAddress.get(i).getId(),
                        middleAddress.get(i).getLatLng().latitude,
                        middleAddress.get(i).getLatLng().longitude,
                        middleAddress.get(i).getDescription(),
                        middleAddress.get(i).getPlaque(),
                        middleAddress.get(i).getUnit()
                );
                preCallMiddleDests.add(preCallMiddleDest);
            }

        }

        // Unlike the pre-call body, the option weights are not passed to this constructor; they
        // are copied into the JSON below as separate properties.
        TripEditModel tripEditModel = new TripEditModel(
                fromAddress.getId(),
                lastToAddress.getId(),
                fromAddress.getLatLng().latitude,
                fromAddress.getLatLng().longitude,
                fromAddress.getAddress(),
                fromAddress.getPlaque(),
                fromAddress.getUnit(),
                fromAddress.getProvince(),
                fromAddress.getCity(),
                fromAddress.getName(),
                fromAddress.getDescription(),
                lastToAddress.getLatLng().latitude,
                lastToAddress.getLatLng().longitude,
                lastToAddress.getAddress(),
                lastToAddress.getPlaque(),
                lastToAddress.getUnit(),
                lastToAddress.getProvince(),
                lastToAddress.getCity(),
                lastToAddress.getName(),
                lastToAddress.getDescription(),
                preCallMiddleDests
        );

        JsonElement jsonElement = new Gson().toJsonTree(tripEditModel);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // A null map is skipped, so the body then carries only the address data.
        Map<String, String> optionPrams = getOptionWeight();
        if (optionPrams != null) {
            Set<String> mapKeys = optionPrams.keySet();
            for (String key : mapKeys) {
                // Each weight becomes a top-level string property; addProperty replaces any
                // address property with the same name, so a weight key {"x": "1"} overwrites an
                // existing "x" in the body.
                jsonObject.addProperty(key, optionPrams.get(key));
            }
        }
        return jsonObject;
    }

    /**
     * Returns the trip option weights of the vehicle class with id mapKey from the shared config.
     * It returns a new empty list when the config is missing, when mapKey is -1 (the initial
     * classId), or when no class has that id.
     */
    public ArrayList<TripOptionWeights> TripOptionWeightsWithClassId(long mapKey) {

        if (getConfigResponse() != null && mapKey != -1) {
            boolean find = false;
            Map<Long, VehicleTypeSearchResult> searchResultMap = getConfigResponse().getListClass();
            VehicleTypeSearchResult vehicleTypeSearchResult = new VehicleTypeSearchResult();
            // Linear scan over the class map; equals boxes mapKey to Long, so keys are compared by
            // value, not by reference.
            for (Map.Entry<Long, VehicleTypeSearchResult> longVehicleTypeSearchResultEntry : searchResultMap.entrySet()) {
                if (longVehicleTypeSearchResultEntry.getKey().equals(mapKey)) {
                    vehicleTypeSearchResult = longVehicleTypeSearchResultEntry.getValue();
                    find = true;
                    break;
                }
            }
            // When a class matches, whatever that class holds is returned as is, so it is not
            // guaranteed to be a new or non-empty list.
            return find
                    ? vehicleTypeSearchResult.getTripOptionWeights()
                    : new ArrayList<>();
        } else {
            return new ArrayList<>();
        }
    }

    public Map<String, String> getOptionWeight() {
        return optionWeight;
    }

    public void setOptionWeight(Map<String, String> optionWeight) {
        this.optionWeight = optionWeight;
    }

    public void setGeoReverseResult(GeoReverseResponse.GeoReverseResult geoReverseResult) {
        this.geoReverseResult = geoReverseResult;
    }

    public String getTripLoadInsurance() {
        return tripLoadInsurance;
    }

    public void setTripLoadInsurance(String tripLoadInsurance) {
        this.tripLoadInsurance = tripLoadInsurance;
    }

    public String getTripRecipientName() {
        return tripRecipientName;
    }

    public void setTripRecipientName(String tripRecipientName) {
        this.tripRecipientName = tripRecipientName;
    }

    public String getTripRecipientTelephone() {
        return tripRecipientTelephone;
    }

    public void setTripRecipientTelephone(String tripRecipientTelephone) {
        this.tripRecipientTelephone = tripRecipientTelephone;
    }

    public ArrayList<AddressFavoriteModel> getAddressFavorite() {
        return addressFavorite;
    }

    public void setAddressFavorite(ArrayList<AddressFavoriteModel> addressFavorite) {
        this.addressFavorite = addressFavorite;
    }

    /**
     * FetchDriversResponse Get And Set Functions
     */
    public ArrayList<FetchDriversResponse> getFetchDriversResponse() {
        return fetchDriversResponse;
    }

    /**
     * Stores the list, persists it, then swaps a null list for an empty one so
     * setFetchDriversStatus can iterate; the persisted value is whatever was passed in, null
     * included.
     */
    public void setFetchDriversResponse(ArrayList<FetchDriversResponse> responses) {
        this.fetchDriversResponse = responses;
        AppPreferences.setFetchDriver(responses);
        if (responses == null) {
            this.fetchDriversResponse = new ArrayList<>();
        }
        setFetchDriversStatus();
    }

    /**
     * Marks every fetched driver READY and active; the list must be non-null, which
     * setFetchDriversResponse ensures before calling this.
     */
    public void setFetchDriversStatus() {
        int i = 0;
        for (FetchDriversResponse fetchResponse : this.fetchDriversResponse) {
            fetchResponse.setFetchDriverStatus(FetchDriverStatus.READY);
            fetchResponse.setActive(true);
            // Writing the same object back at its own index is a set, which does not change the
            // list's structure, so the for-each loop does not fail.
            this.fetchDriversResponse.set(i++, fetchResponse);
        }
    }

    public GeoReverseResponse.GeoReverseResult getGeoReverseCurrentResult() {
        return geoReverseCurrentResult;
    }

    public void setGeoReverseCurrentResult(GeoReverseResponse.GeoReverseResult geoReverseCurrentResult) {
        this.geoReverseCurrentResult = geoReverseCurrentResult;
    }

    /**
     * GeoReverseResponse Get And Set Functions
     */
    public GeoReverseResponse.GeoReverseResult getGeoReverseResult() {
        return geoReverseResult;
    }

    /**
     * this call with (ReverGeo callback)
     *
     * @param geoReverseResult --->>> reverse response data
     * @param reverseFor       --->>> for ADDRESS_FROM/ADDRESS_TO list
     *                         <p>
     *                         <p>
     *                         Note
     *                         if 'reverseFor' is NONE then we dont update any values to formFrom and formTo objects
     *                         </>
     */
    public void setGeoReverseResult(GeoReverseResponse.GeoReverseResult geoReverseResult, GeoReverseFor reverseFor) {

        // Both the result and its address info must be non-null. ADDRESS_TO needs at least one
        // destination because the first one is read, and every value of reverseFor reads
        // fromAddress, so fromAddress must be non-null even for NONE.
        this.geoReverseResult = geoReverseResult;
        GeoReverseResponse.GeoReverseResult.Address address = geoReverseResult.getAddressInfo();
        // The new address keeps the coordinates of the address it replaces (the first destination
        // for ADDRESS_TO, otherwise the current from address), and its plaque and unit are null.
        // Any plaque or unit the user entered is lost when this replaces an address.
        AddressField addressField = new AddressField(geoReverseResult.getAddress(),
                geoReverseResult.getAddressSuggest(),
                geoReverseResult.getAddressMap(),
                geoReverseResult.getAddressConfirm(),
                geoReverseResult.getAddressFull(),
                null,
                null,
                address.getOstan(),
                address.getCity(),
                address.getName(),
                address.getDescription(),
                reverseFor == GeoReverseFor.ADDRESS_TO
                        ? toAddress.get(0).getLatLng()
                        : fromAddress.getLatLng()
        );

        // For NONE only geoReverseResult changes; the built AddressField is dropped.
        switch (reverseFor) {
            case ADDRESS_FROM:
                this.fromAddress = addressField;
                break;

            case ADDRESS_TO:
                // Replaces the first destination, not the last, so with several destinations this
                // updates the first stop rather than the final one.
                this.toAddress.set(0, addressField);
                break;

            default:
                break;
        }
    }

    public GeoSuggestResponse.GeoSuggestResult getGeoSuggestResult() {
        return geoSuggestResult;
    }

    public void setGeoSuggestResult(GeoSuggestResponse.GeoSuggestResult geoSuggestResult) {
        this.geoSuggestResult = geoSuggestResult;
    }

    public long getLastUpdateMyLocation() {
        return lastUpdateMyLocation;
    }

    public void setLastUpdateMyLocation(long lastUpdateMyLocation) {
        this.lastUpdateMyLocation = lastUpdateMyLocation;
    }

    public enum GeoReverseFor {ADDRESS_FROM, ADDRESS_TO, NONE}

    /**
     * PreCallDriversResponse Get And Set Functions
     */
    public void setPreCallDriversResponse(PreCallDriversResponse callDriversResponse) {
        // The response and its result must be non-null; the response is persisted first, and then
        // the search key is taken from its result.
        AppPreferences.setPreCallDriver(callDriversResponse);
        this.preCallDriversResponse = callDriversResponse;
        this.tripSearchKey = callDriversResponse.getResult().getKey();
    }

    private void log(String message) {
        LogUtils.d("login", "TripField::::: " + message);
    }

    /**
     * TripResultResponse Set Function
     */
    public void setTripResultResponse(TripResultResponse tripResultResponse) {
        log("call setTripResultResponse:: tripResultResponse > " + new Gson().toJson(tripResultResponse));
        log("call setTripResultResponse:: tripResultResponse - getTripId > " + tripResultResponse.getTripId());
        // initNama runs on the response before any of its values are copied, so the copies below
        // see the state it leaves behind.
        tripResultResponse.initNama();
        this.tripResultResponse = tripResultResponse;
        // This value does not last: driverDistance is assigned again from getDistanceTo further
        // down, and that later value is the one kept.
        this.driverDistance = tripResultResponse.getDistance();
        this.driverId = tripResultResponse.getDriverId();
        this.driverPhoto = tripResultResponse.getDriverProfile();
        // The driver's position is replaced even when the response carries default coordinates, so
        // it never stays null after this call.
        this.driverLatLng = new LatLng(tripResultResponse.getDriverLat(), tripResultResponse.getDriverLon());
        this.driverName = tripResultResponse.getDriverName();
        this.driverMobile = tripResultResponse.getDriverMobileNumber();
        this.driverRate = tripResultResponse.getDriverRate();
        this.riderId = tripResultResponse.getRiderId();
        this.riderName = tripResultResponse.getRiderName();
        this.riderPhoto = tripResultResponse.getRiderProfile();
        this.riderRate = tripResultResponse.getRiderRate();
        this.riderShare = tripResultResponse.getRiderShare();
        this.tripId = tripResultResponse.getTripId();
        this.driverDuration = tripResultResponse.getDurationTo();
        this.driverDistance = tripResultResponse.getDistanceTo();
        this.tripKey = tripResultResponse.getTripKey();
        this.tripDuration = tripResultResponse.getDuration();
        this.tripDistance = tripResultResponse.getDistance();
        // The paid flag follows the response; tripPaymentSuccess is a separate field and is not
        // touched here.
        this.isTripPayed = tripResultResponse.isPayed();
        this.tripStatus = tripResultResponse.getStatus();
        this.agencyName = tripResultResponse.getAgencyName();
        this.tripFare = tripResultResponse.getFare();
        this.tripRemainedFare = tripResultResponse.getRemainedFare();
        this.agencyId = tripResultResponse.getAgencyId();
        this.agentId = tripResultResponse.getAgentId();
        this.agentName = tripResultResponse.getAgentName();
        this.vehicleBrandName = tripResultResponse.getVehicleBrandName();
        this.vehicleColor = tripResultResponse.getVehicleColor();
        this.vehicleImage = tripResultResponse.getVehicleImage();
        // Copying the class id here affects later calls to TripOptionWeightsWithClassId that pass
        // getClassId.
        this.classId = tripResultResponse.getClassId();
        // Concatenates second part, letter and first part with single spaces; for example second
        // "12", letter "B" and first "345" give "12 B 345".
        this.vehicleLicensePlate = tripResultResponse.getVehicleLicensePlateSecond() + " " + tripResultResponse.getVehicleLicensePlateLetter() + " " + tripResultResponse.getVehicleLicensePlateFirst();
        this.vehicleLicensePlateCode = tripResultResponse.getVehicleLicensePlateCode();

        // update the stored user credit from the trip result
        if ((tripResultResponse.getAgentId() != tripResultResponse.getAgencyId()) || (tripResultResponse.getVehicleId() != tripResultResponse.getCreatedTime())) {
            // Reached when agentId differs from agencyId or vehicleId differs from createdTime;
            // when both pairs are equal the stored user info is left alone. getUserInfo must
            // return non-null here, and the changed object is saved back to preferences.
            LoginFindUserResponse userResponse = AppPreferences.getUserInfo();
            userResponse.setCredit(tripResultResponse.getRiderCredit());

            AppPreferences.setUserInfo(userResponse);
        }
        // getTripStatus parses the status string copied above; a string that is not a
        // TripStatusIdEnum constant makes valueOf throw here.
        if (getTripStatus() != null) {
            switch (getTripStatus()) {
                case TS_CALL:
                case TS_ACCEPT:
                case TS_ARRIVE:
                case TS_START:
                case TS_EDIT:
                    // For these five statuses the origin and the whole destination list are
                    // rebuilt from the response; for any other status the addresses already held
                    // stay unchanged.
                    this.setFromAddress(new AddressField(
                            tripResultResponse.getJustAddressFrom(),
                            tripResultResponse.getSuggestAddressFrom(),
                            tripResultResponse.getMapAddressFrom(),
                            tripResultResponse.getConfirmAddressFrom(),
                            tripResultResponse.getFullAddressFrom(),
                            tripResultResponse.getPlaqueFrom(),
                            tripResultResponse.getUnitFrom(),
                            tripResultResponse.getProvinceFrom(),
                            tripResultResponse.getCityFrom(),
                            tripResultResponse.getNameFrom(),
                            tripResultResponse.getDescriptionFrom(),
                            new LatLng(tripResultResponse.getLatitudeFrom(),
                                    tripResultResponse.getLongitudeFrom())));
                    // The list is emptied before anything is added so that stops from an earlier
                    // trip cannot remain; middle stops are added first and the final destination
                    // last, keeping the list order that the middle and final getters expect.
                    setToAddress(new ArrayList<AddressField>());
                    if (tripResultResponse.getTripMiddleDests() != null) {
                        for (int i = 0; i < tripResultResponse.getTripMiddleDests().size(); i++) {

                            // Middle stops are read from each entry's reverse data, so getReverse
                            // and its address info must be non-null for every entry.
                            NamaAddressResponse model = tripResultResponse.getTripMiddleDests().get(i);
                            LogUtils.d("TRIPARMAN", "1 :> " + model.getReverse().getName());
                            LogUtils.d("TRIPARMAN", "2 :> " + model.getReverse().getAddressInfo().getLocalAddress());
                            LogUtils.d("TRIPARMAN", "3 :> " + model.getReverse().getAddressInfo().getVerboseLocalAddress());
                            // The local address fills all four short address slots and the verbose
                            // local address fills the full address, while plaque, unit,
                            // description and coordinates come from the entry itself.
                            this.addToAddress(new AddressField(
                                    model.getReverse().getAddressInfo().getLocalAddress(),
                                    model.getReverse().getAddressInfo().getLocalAddress(),
                                    model.getReverse().getAddressInfo().getLocalAddress(),
                                    model.getReverse().getAddressInfo().getLocalAddress(),
                                    model.getReverse().getAddressInfo().getVerboseLocalAddress(),
                                    model.getPlaque(),
                                    model.getUnit(),
                                    model.getReverse().getAddressInfo().getOstan(),
                                    model.getReverse().getAddressInfo().getCity(),
                                    model.getReverse().getName(),
                                    model.getDescription(),
                                    new LatLng(
                                            model.getLatitude(),
                                            model.getLongitude())));
                        }
                    }
                    // Added after the middle stops, so it becomes the last element, which
                    // getFinalToAddressFromToAddress returns.
                    this.addToAddress(new AddressField(
                            tripResultResponse.getJustAddressTo(),
                            tripResultResponse.getSuggestAddressTo(),
                            tripResultResponse.getMapAddressTo(),
                            tripResultResponse.getConfirmAddressTo(),
                            tripResultResponse.getFullAddressTo(),
                            tripResultResponse.getPlaqueTo(),
                            tripResultResponse.getUnitTo(),
                            tripResultResponse.getProvinceTo(),
                            tripResultResponse.getCityTo(),
                            tripResultResponse.getNameTo(),
                            tripResultResponse.getDescriptionTo(),
                            new LatLng(tripResultResponse.getLatitudeTo(),
                                    tripResultResponse.getLongitudeTo())));
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * set trip responses
     */
    public void setCallDriversResponse(CallDriversResponse callDriversResponse) {
        // Copies the call result into the flat fields but leaves tripResultResponse and the
        // addresses as they are; driverName, driverRate and the vehicle fields are not set here.
        this.callDriversResponse = callDriversResponse;

        this.driverDistance = callDriversResponse.getDis();
        this.driverId = callDriversResponse.getDriverId();
        // driverPhoto and riderPhoto both receive the same getImg value, and riderName is taken
        // from getName.
        this.driverPhoto = callDriversResponse.getImg();
        this.driverDuration = callDriversResponse.getDur();
        this.riderId = callDriversResponse.getRiderId();
        this.riderName = callDriversResponse.getName();
        this.riderPhoto = callDriversResponse.getImg();
        this.riderRate = callDriversResponse.getRate();
        this.riderShare = callDriversResponse.getYourShare();
        this.tripId = callDriversResponse.getTripId();
        this.tripFare = callDriversResponse.getFare();
        this.tripStatus = callDriversResponse.getStatus();
        this.driverMobile = callDriversResponse.getMobile();
        // Stored in tripDurTo; driverDuration holds the separate getDur value assigned above.
        this.tripDurTo = callDriversResponse.getDurTo();
    }

    public CallDriversResponse getCallDriversResponse() {
        return callDriversResponse;
    }

    /**
     * Clear trip addresses
     */
    public boolean clearTripAddress() {
        // Although written with this, both fields are static, so every instance sees the new empty
        // origin and the new empty list; it always returns true.
        this.fromAddress = new AddressField();
        this.toAddress = new ArrayList<>();
        return true;
    }

    /**
     * Clear Trip Data According to new Trip
     */
    public boolean clearValuesToDefault() {
        // Clears addresses and cached responses but keeps the driver, rider and vehicle fields,
        // the temporary address and the stored preferences; it returns false only if an exception
        // is thrown.
        boolean isClear;
        try {
            clearTripAddress();
            // Set to null rather than an empty list, so getFetchDriversResponse returns null until
            // the list is set again.
            this.fetchDriversResponse = null;
            this.preCallDriversResponse = null;
            this.callDriversResponse = null;
            this.routingResponse = null;
            this.geoReverseResult = null;
            this.geoSuggestResult = null;
            this.geoRouteResponse = null;
            this.tripResultResponse = null;
            this.optionWeight = new HashMap<>();
            isClear = true;
        } catch (Exception e) {
            isClear = false;
        }
        return isClear;
    }

    /**
     * driver geo response
     */
    public void setDriverGeoResponse(DriverGeoResponse driverGeoResponse) {
        // Moves the driver marker only: icon, bearing and position change, and all other trip
        // fields stay as they are.
        this.driverIcon = driverGeoResponse.getIcon();
        this.driverBearing = driverGeoResponse.getBear();
        this.driverLatLng = new LatLng(driverGeoResponse.getLat(), driverGeoResponse.getLon());
    }

    /**
     * Trip Result and Routing Response Get And Set Functions
     */
    public TripResultResponse getTripResultResponse() {
        return tripResultResponse;
    }

    public ArrayList<RoutingResponse> getRoutingResponse() {
        return routingResponse;
    }

    public void setRoutingResponse(ArrayList<RoutingResponse> routingResponses) {
        this.routingResponse = routingResponses;
    }

    public long getDriverDuration() {
        return driverDuration;
    }

    /**
     * Takes an int and widens it into the long field, so values above the int range cannot be
     * passed through this setter.
     */
    public void setDriverDuration(int driverDuration) {
        this.driverDuration = driverDuration;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarIcon() {
        return carIcon;
    }

    public void setCarIcon(String carIcon) {
        this.carIcon = carIcon;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarPlague() {
        return carPlague;
    }

    public void setCarPlague(String carPlague) {
        this.carPlague = carPlague;
    }

    public String getCarPlagueCode() {
        return carPlagueCode;
    }

    public void setCarPlagueCode(String carPlagueCode) {
        this.carPlagueCode = carPlagueCode;
    }

    public String getDriverAgency() {
        return driverAgency;
    }

    public void setDriverAgency(String driverAgency) {
        this.driverAgency = driverAgency;
    }

    public float getDriverBearing() {
        return driverBearing;
    }

    public void setDriverBearing(float driverBearing) {
        this.driverBearing = driverBearing;
    }

    public int getDriverCount() {
        return driverCount;
    }

    public void setDriverCount(int driverCount) {
        this.driverCount = driverCount;
    }

    public long getDriverDistance() {
        return driverDistance;
    }

    public void setDriverDistance(long driverDistance) {
        this.driverDistance = driverDistance;
    }

    public LatLng getDriverLatLng() {
        return driverLatLng;
    }

    public void setDriverLatLng(LatLng driverLatLng) {
        this.driverLatLng = driverLatLng;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhoto() {
        return driverPhoto;
    }

    public void setDriverPhoto(String driverPhoto) {
        this.driverPhoto = driverPhoto;
    }

    public float getDriverRate() {
        return driverRate;
    }

    public void setDriverRate(float driverRate) {
        this.driverRate = driverRate;
    }

    public int getTripFare() {
        return tripFare;
    }

    public void setTripFare(int tripFare) {
        this.tripFare = tripFare;
    }

    public int getTripRemainedFare() {
        return tripRemainedFare;
    }

    public void setTripRemainedFare(int tripRemainedFare) {
        this.tripRemainedFare = tripRemainedFare;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public String getTripKey() {
        return tripKey;
    }

    public void setTripKey(String tripKey) {
        this.tripKey = tripKey;
    }

    public String getTripSearchKey() {
        return tripSearchKey;
    }

    public void setTripSearchKey(String tripSearchKey) {
        this.tripSearchKey = tripSearchKey;
    }

    public TripStatusIdEnum getTripStatus() {
        // When Utils.isEmpty reports the string empty this returns null; otherwise valueOf needs
        // an exact constant name and throws IllegalArgumentException for anything else.
        return !Utils.isEmpty(tripStatus) ? TripStatusIdEnum.valueOf(tripStatus) : null;
    }

    public void setTripStatus(String tripStatus) {
        // The stored trip result is kept in step with this string, so later reads from that
        // response see the same status.
        this.tripStatus = tripStatus;
        if (getTripResultResponse() != null) {
            getTripResultResponse().setStatus(tripStatus);
        }
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public long getRiderId() {
        return riderId;
    }

    public void setRiderId(long riderId) {
        this.riderId = riderId;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getVehicleBrandName() {
        return vehicleBrandName;
    }

    public void setVehicleBrandName(String vehicleBrandName) {
        this.vehicleBrandName = vehicleBrandName;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getVehicleLicensePlate() {
        return vehicleLicensePlate;
    }

    public void setVehicleLicensePlate(String vehicleLicensePlate) {
        this.vehicleLicensePlate = vehicleLicensePlate;
    }

    public long getTripDurTo() {
        return tripDurTo;
    }

    public void setTripDurTo(long tripDurTo) {
        this.tripDurTo = tripDurTo;
    }

    public String getVehicleLicensePlateCode() {
        return vehicleLicensePlateCode;
    }

    public void setVehicleLicensePlateCode(String vehicleLicensePlateCode) {
        this.vehicleLicensePlateCode = vehicleLicensePlateCode;
    }

    public String getRiderName() {
        return riderName;
    }

    public void setRiderName(String riderName) {
        this.riderName = riderName;
    }

    public String getRiderPhoto() {
        return riderPhoto;
    }

    public void setRiderPhoto(String riderPhoto) {
        this.riderPhoto = riderPhoto;
    }

    public float getRiderRate() {
        return riderRate;
    }

    public void setRiderRate(float riderRate) {
        this.riderRate = riderRate;
    }

    public int getRiderShare() {
        return riderShare;
    }

    public void setRiderShare(int riderShare) {
        this.riderShare = riderShare;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public boolean isConnectMqtt() {
        return isConnectMqtt;
    }

    public void setConnectMqtt(boolean connectMqtt) {
        isConnectMqtt = connectMqtt;
    }

    public String getDriverIcon() {
        return driverIcon;
    }

    public void setDriverIcon(String driverIcon) {
        this.driverIcon = driverIcon;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public long getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(long agencyId) {
        this.agencyId = agencyId;
    }

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public boolean isTripInsurance() {
        return isTripInsurance;
    }

    public void setTripInsurance(boolean tripInsurance) {
        isTripInsurance = tripInsurance;
    }


    public AddressField getAddressMyLocation() {
        return addressMyLocation;
    }

    public void setAddressMyLocation(AddressField addressMyLocation) {
        // Writes the static field, so the new address is seen through every instance.
        TripField.addressMyLocation = addressMyLocation;
    }

    public String getVehicleImage() {
        return vehicleImage;
    }

    public void setVehicleImage(String vehicleImage) {
        this.vehicleImage = vehicleImage;
    }

    public long getTripDuration() {
        return tripDuration;
    }

    public void setTripDuration(long tripDuration) {
        this.tripDuration = tripDuration;
    }

    public long getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(long tripDistance) {
        this.tripDistance = tripDistance;
    }

    public void setGeoRouteResponse(GeoRouteResponse geoRouteResponse) {
        this.geoRouteResponse = geoRouteResponse;
    }

    public GeoRouteResponse getGeoRouteResponse() {
        return geoRouteResponse;
    }

    /**
     * Both route fields become null, so their getters return null until new routes are set.
     */
    public void clearTripRoute() {
        geoRouteResponse = null;
        routingResponse = null;
    }

    /**
     * Clear All Trip Data According to new Trip
     */
    public void clearTripData() {
        // Full reset for a new trip. Some fields are left untouched: riderId, tripKey,
        // tripSearchKey, tripRemainedFare, tripDistance, riderCredit, the recipient fields, and
        // the paid and authenticated flags.
        this.tripStatus = "";
        this.driverName = "";
        this.driverAgency = "";
        this.driverPhoto = "";
        this.vehicleImage = "";
        this.driverMobile = "";
        this.driverIcon = "";
        this.riderName = "";
        this.riderPhoto = "";
        this.carPlague = "";
        this.carPlagueCode = "";
        this.carName = "";
        this.carColor = "";
        this.carIcon = "";
        this.agencyName = "";
        this.vehicleLicensePlate = "";
        this.vehicleLicensePlateCode = "";
        this.vehicleColor = "";
        this.vehicleBrandName = "";
        this.agentName = "";
        this.driverLatLng = null;
        this.tripDurTo = 0;
        this.tripDuration = 0;
        this.riderShare = 0;
        this.driverDuration = 0;
        this.driverDistance = 0;
        this.driverCount = 0;
        // classId becomes 2, not the -1 it starts with, so after this
        // TripOptionWeightsWithClassId(getClassId()) looks up class 2 instead of returning an
        // empty list at once.
        this.classId = 2;
        this.tripId = 0;
        this.tripFare = 0;
        this.driverId = 0;
        this.agencyId = 0;
        this.agentId = 0;
        this.driverBearing = 0;
        this.driverRate = 0;
        this.riderRate = 0;
        this.routingResponse = null;
        this.geoReverseResult = null;
        this.geoSuggestResult = null;
        this.geoRouteResponse = null;
        this.callDriversResponse = null;
        this.tripResultResponse = null;
        this.preCallDriversResponse = null;
        // clearTripAddress makes an empty origin, but setFromAddress(null) below replaces it, so
        // after this method getFromAddress returns null rather than an empty AddressField.
        clearTripAddress();
        this.fetchDriversResponse = new ArrayList<>();
        this.preCallDriversResponse = null;
        this.callDriversResponse = null;
        this.routingResponse = null;
        this.geoReverseResult = null;
        this.geoSuggestResult = null;
        this.geoRouteResponse = null;
        this.tripResultResponse = null;
        this.optionWeight = new HashMap<>();
        // Replaces the static chat list for every instance; lists obtained earlier through
        // getChatList are not emptied.
        this.CHAT_LIST = new ArrayList<>();
        setTempAddress(null);
        // Temporary address and index are cleared here, and setFromAddress(null) below clears them
        // again in the same way.
        setTempAddressIndex(-100);
        setFromAddress(null);
        setToAddress(new ArrayList<>());
        // Besides the in-memory copies, the persisted pre-call and fetch-driver data are cleared,
        // so nothing from them is left in preferences afterwards.
        AppPreferences.clearPreCallAndFetchDriver();

    }

    public void clearPreCallDriver() {
        // Clears both the in-memory response and its persisted copy.
        this.preCallDriversResponse = null;
        AppPreferences.clearPreCallDriver();
    }

    public void clearFetchDriver() {
        // Leaves null, not an empty list, and also removes the persisted copy.
        this.fetchDriversResponse = null;
        AppPreferences.clearFetchDriver();
    }

    public static boolean isMapReady() {
        return IS_MAP_READY;
    }

    public static void setIsMapReady(boolean isMapReady) {
        // Writes the static flag, so every instance and the static getter see the change.
        LogUtils.d("ARMAN", "readyCompleteSplash  " + isMapReady);
        IS_MAP_READY = isMapReady;
    }

    public boolean isActivityResume() {
        return activityResume;
    }

    public void setActivityResume(boolean activityResume) {
        this.activityResume = activityResume;
    }

    // FROM ADDRESS
    public AddressField getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(AddressField fromAddress) {
        // Passing null also clears the temporary address and sets its index to -100; a non-null
        // address leaves the temporary state unchanged.
        this.fromAddress = fromAddress;
        if (fromAddress == null) {
            setTempAddress(null);
            setTempAddressIndex(-100);
        }
    }

    // TempAddress
    public void setFromAddressOfTemp() {
        // The temporary address object becomes the origin while remaining the temporary address;
        // if it is null, setFromAddress(null) also clears the temporary state.
        setFromAddress(getTempAddress());
        setTempAddressIndex(-100);
    }

    public void setToAddressOfTemp() {
        // Replaces all destinations with just the temporary address; if it is null the list then
        // holds a single null element.
        setToAddress(new ArrayList<>());
        addToAddress(getTempAddress());
        setTempAddressIndex(-100);
    }

    public void clearTempAddress() {
        setTempAddress(null);
        setTempAddressIndex(-100);
    }

    // MIDDLE ADDRESS
    public ArrayList<AddressField> getMiddleAddressFromToAddress() {
        // Returns a new list, so removing the final entry does not change toAddress, though the
        // elements are the same objects; with zero or one destination the result is empty.
        ArrayList<AddressField> middleAdd = new ArrayList<>();
        if (getToAddress().size() > 1) {
            middleAdd.addAll(getToAddress());
            // Removing the last element leaves only the middle stops, since the final destination
            // is always stored last.
            middleAdd.remove(middleAdd.size() - 1);
        }
        return middleAdd;

    }

    // MIDDLE ADDRESS
    public ArrayList<LatLng> getMiddleLatLongFromToAddress() {
        // Same split as getMiddleAddressFromToAddress but for coordinates; with destinations [A,
        // B, C] it returns the LatLng of A and B.
        ArrayList<LatLng> middle = new ArrayList<>();
        if (getToAddress().size() > 1) {
            for (AddressField addressField : getToAddress()) {
                middle.add(addressField.getLatLng());
            }
            middle.remove(middle.size() - 1);
        }
        return middle;
    }

    // FINAL ADDRESS
    public AddressField getFinalToAddressFromToAddress() {
        for (AddressField addressField : getToAddress()) {
            LogUtils.d("getFinalToAddressFromToAddress", " --> " + addressField.getLatLng());
        }
        // Returns the last destination; an empty list throws IndexOutOfBoundsException here, and a
        // null list throws a NullPointerException in the loop above.
        return getToAddress().get(getToAddress().size() - 1);
    }

    // TO ADDRESS
    public ArrayList<AddressField> getToAddress() {
        return toAddress;
    }

    public void setToAddress(ArrayList<AddressField> toAddress) {
        this.toAddress = toAddress;
    }

    public void addToAddress(AddressField toAddress) {
        // Creates the list when setToAddress(null) has left it null; null elements are added
        // without any check.
        if (TripField.toAddress == null)
            TripField.toAddress = new ArrayList<>();
        TripField.toAddress.add((toAddress));
    }

    public void updateToAddress(AddressField toAddress, int index) {
        // index must be between 0 and size - 1, or ArrayList.set throws IndexOutOfBoundsException.
        TripField.toAddress.set(index, toAddress);
    }

    public BottomSheetStateEnum getSheetState() {
        return sheetState;
    }

    public void setSheetState(BottomSheetStateEnum sheetState) {
        this.sheetState = sheetState;
    }

    public String getSpeechText() {
        return speechText;
    }

    public void setSpeechText(String speechText) {
        this.speechText = speechText;
    }

    public boolean isTripPaymentSuccess() {
        return tripPaymentSuccess;
    }

    public void setTripPaymentSuccess(boolean tripPaymentSuccess) {
        this.tripPaymentSuccess = tripPaymentSuccess;
    }

    /**
     * Kept apart from isTripPayed, which setTripResultResponse overwrites; this flag changes only
     * through its setter.
     */
    private boolean tripPaymentSuccess;

    public static AddressField getTempAddress() {
        return tempAddress;
    }

    public static void setTempAddress(AddressField tempAddress) {
        // Static, so the temporary address is shared across instances and is also cleared by
        // setFromAddress(null) and by the temp helpers.
        TripField.tempAddress = tempAddress;
    }

    public static int getTempAddressIndex() {
        return tempAddressIndex;
    }

    public static void setTempAddressIndex(int tempAddressIndex) {
        // Static and only stored here; the clearing paths set it to -100.
        TripField.tempAddressIndex = tempAddressIndex;
    }

    public int getCarListPagedIndex() {
        return carListPagedIndex;
    }

    public void setCarListPagedIndex(int carListPagedIndex) {
        this.carListPagedIndex = carListPagedIndex;
    }

    public int getCarListSelectedIndex() {
        return carListSelectedIndex;
    }

    public void setCarListSelectedIndex(int carListSelectedIndex) {
        this.carListSelectedIndex = carListSelectedIndex;
    }

    public boolean isCarlistSelected() {
        return isCarlistSelected;
    }

    public void setCarlistSelected(boolean carlistSelected) {
        isCarlistSelected = carlistSelected;
    }

    public String getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(String currentFragment) {
        this.currentFragment = currentFragment;
    }

    public FavoriteResponse getFavoriteTripResponse() {
        return favoriteTripResponse;
    }

    public void setFavoriteTripResponse(FavoriteResponse favoriteTripResponse) {
        this.favoriteTripResponse = favoriteTripResponse;
    }

    public TripResultResponse getTripDetail() {
        return tripDetail;
    }

    public void setTripDetail(TripResultResponse tripDetail) {
        this.tripDetail = tripDetail;
    }

    public ArrayList<TripResultResponse> getTripReportResponse() {
        return tripReportResponse;
    }

    public void setTripReportResponse(ArrayList<TripResultResponse> tripReportResponse) {
        this.tripReportResponse = tripReportResponse;
    }

    public boolean isNewFavCommitFromAddress() {
        return isNewFavCommitFromAddress;
    }

    public void setNewFavCommitFromAddress(boolean newFavCommitFromAddress) {
        isNewFavCommitFromAddress = newFavCommitFromAddress;
    }

    public boolean isMqttNoDriver() {
        return mqttNoDriver;
    }

    public void setMqttNoDriver(boolean mqttNoDriver) {
        this.mqttNoDriver = mqttNoDriver;
    }

    public boolean isCancelShowed() {
        return isCancelShowed;
    }

    public void setCancelShowed(boolean cancelShowed) {
        isCancelShowed = cancelShowed;
    }

    public boolean isAppFirstRun() {
        return isAppFirstRun;
    }

    public void setAppFirstRun(boolean appFirstRun) {
        isAppFirstRun = appFirstRun;
    }

    public boolean isSplashAnimateNeed() {
        return isSplashAnimateNeed;
    }

    public void setSplashAnimateNeed(boolean splashAnimateNeed) {
        isSplashAnimateNeed = splashAnimateNeed;
    }


}
