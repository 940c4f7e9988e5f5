/*
 * Holds the passenger app's in-memory trip state: the current app state, the origin and ordered
 * destination addresses, the pre-call, call and fetched-driver responses, routing points, the
 * active trip result and a set of UI flags. The request builders turn these addresses into Gson
 * JSON bodies. In every builder the last entry of toAddress is the final destination and every
 * earlier entry becomes a numbered middle destination. The pre-call and fetched-driver setters
 * also write their values to AppPreferences, and the clear methods reset related groups of fields
 * together and remove those stored copies. fromAddress and a non-empty toAddress must be set
 * before any body builder runs.
 */
package ir.veldelor.passenger.classes.fields;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ir.veldelor.passenger.G;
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
import ir.veldelor.passenger.api.models.socket.TripEditModel;
import ir.veldelor.passenger.api.models.trip.CallDriversResponse;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.api.models.trip.GeoRadiusConfigResponse;
import ir.veldelor.passenger.api.models.trip.TripOption;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.FetchDriverStatus;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.models.AddressFieldTemp;
import ir.veldelor.passenger.models.FavoriteAddressTemp;
import ir.veldelor.passenger.models.Point;
import ir.veldelor.passenger.models.PreCallFields;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Mutable holder for the trip state. Most members are plain accessors; the methods with logic are
 * the body builders, the address splitters and the clear methods.
 */
public class DataField {

    /**
     * The constructor assigns SPLASH again, so a new instance always starts in SPLASH.
     */
    private AppStateEnum currentAppState = AppStateEnum.SPLASH;
    private AddressField fromAddress;
    private AddressField searchedAddressFieldTemp;
    /**
     * Stays null until setToAddress, addToAddress or a clear method runs. The order matters: the
     * builders treat the last element as the final destination and the rest as stops in list
     * order.
     */
    private ArrayList<AddressField> toAddress;
    private boolean activityResume = false;
    private DriverGeoResponse driverGeoResponse;
    private String speechText = "";
    /**
     * Starts as an empty response object, so getTripDetail returns non-null until a caller stores
     * null.
     */
    private TripResultResponse tripDetail = new TripResultResponse();
    /**
     * Starts at 0 and is changed only through its accessors.
     */
    private int tripListOffset = 0;
    private ArrayList<TripResultResponse> tripReportResponse = new ArrayList<>();
    /**
     * Two getter/setter pairs, getChatList/setChatList and getCHAT_LIST/setCHAT_LIST, read and
     * replace this same list.
     */
    private ArrayList<ChatItemModel> CHAT_LIST = new ArrayList<>();
    private boolean isCampaignGet ;
    private ArrayList<CampingModel> campaignList = new ArrayList<>();
    private AddressFieldTemp addressFieldTemp;
    private ArrayList<AddressFavoriteModel> addressFavorite;
    private GeoRadiusConfigResponse.Name configResponse;
    /**
     * Only stored and returned here. getMqttEditBody reads edited options from
     * getTripResultResponse().getEditedMapTripOptions() instead.
     */
    private Map<String,String> tripResultResponseEditedMapOptions;

    /**
     * Storing null here clears the whole trip through setTripResultResponse; getTripStatus and
     * getDriverLatLng read this field.
     */
    private TripResultResponse tripResultResponse;

    private boolean isDisconnectByUser;
    private boolean isConnectMqtt;
    private FavoriteResponse favoriteTripResponse;
    private boolean isCarlistSelected = false;
    private BottomSheetStateEnum sheetState;
    private String preCallFare;
    private PreCallDriversResponse preCallDriversResponse;
    private CallDriversResponse callDriversResponse;
    /**
     * Replaced by an empty list whenever a null is stored, so getFetchDriversResponse stays
     * non-null.
     */
    private ArrayList<FetchDriversResponse> fetchDriversResponse = new ArrayList<>();
    /**
     * Starts as an empty list, but setPreCallDriversResponse, clearTripData and
     * setRoutingPoints(null) set it to null, so readers must handle null.
     */
    private ArrayList<Point> routingPoints = new ArrayList<>();
    /**
     * Both car-list indexes start at 0 and are only read or written through their accessors.
     */
    private int carListSelectedIndex;
    private int carListPagedIndex;
    private LoginFindUserResponse userInfo;
    private boolean isNeedCancelOperation = false;
    private ArrayList<AddressField> addressFieldTemps = new ArrayList<>();
    /**
     * The setter stores whatever it is given, including null; the getter does no null
     * substitution.
     */
    private ArrayList<JiringServiceApiItem> jiringServiceApiItems = new ArrayList<>();
    private FavoriteAddressTemp favoriteAddressTemp;
    private PreCallFields preCallFields;
    private boolean mqttNoDriver;

    private boolean onSaveInstance = false;
    private boolean isMapMoveByUser = false;
    private boolean isFirstShowedGps = false;
    private boolean tripPaymentSuccess = false;
    private boolean isShowUpdate = false;

    private TripStateField tripStateField;

    /**
     * Gives preCallFields, favoriteTripResponse, addressFavorite and tripStateField non-null
     * starting values. fromAddress, toAddress and tripResultResponse start as null.
     */
    public DataField() {
        currentAppState = AppStateEnum.SPLASH;
        preCallFields = new PreCallFields();
        favoriteTripResponse = new FavoriteResponse();
        isNeedCancelOperation = false;
        addressFavorite = new ArrayList<>();
        tripStateField = new TripStateField();
    }

    public AppStateEnum getCurrentAppState() {
        return currentAppState;
    }

    public void setCurrentAppState(AppStateEnum appStateEnum) {
        currentAppState = appStateEnum;
    }

    /**
     * Three checks in order: the address exists, it has a LatLng, and its latitude is not exactly
     * 0. A point at latitude 0.0, such as the LatLng(0, 0) default from getDriverLatLng, counts as
     * not filled.
     */
    public boolean isFillFromAddress() {
        return getFromAddress() != null && getFromAddress().getLatLng() != null
                && getFromAddress().getLatLng().latitude != 0;
    }

    public AddressField getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(AddressField fromAddress) {
        this.fromAddress = fromAddress;
    }

    public ArrayList<AddressField> getToAddress() {
        return toAddress;
    }

    public void setToAddress(ArrayList<AddressField> toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * Creates the list on first use, so addresses can be appended before any setToAddress call.
     */
    public void addToAddress(AddressField addressField) {
        if (toAddress == null)
            toAddress = new ArrayList<>();
        toAddress.add(addressField);
    }

    public boolean isActivityResume() {
        return activityResume;
    }

    public void setActivityResume(boolean activityResume) {
        this.activityResume = activityResume;
    }

    public DriverGeoResponse getDriverGeoResponse() {
        return driverGeoResponse;
    }

    public void setDriverGeoResponse(DriverGeoResponse driverGeoResponse) {
        this.driverGeoResponse = driverGeoResponse;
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

    public int getTripListOffset() {
        return tripListOffset;
    }

    public void setTripListOffset(int tripListOffset) {
        this.tripListOffset = tripListOffset;
    }

    public ArrayList<ChatItemModel> getChatList() {
        return CHAT_LIST;
    }

    public void setChatList(ArrayList<ChatItemModel> chatList) {
        CHAT_LIST = chatList;
    }

    public ArrayList<CampingModel> getCampaignList() {
        return campaignList;
    }

    public void setCampaignList(ArrayList<CampingModel> campaignList) {
        // A null argument becomes an empty list, so getCampaignList never returns null.
        this.campaignList = campaignList == null ? new ArrayList<>() : campaignList;
    }

    public boolean isCampaignGet() {
        return isCampaignGet;
    }

    public void setCampaignGet(boolean campaignGet) {
        isCampaignGet = campaignGet;
    }

    public Map<String, String> getTripResultResponseEditedMapOptions() {
        return tripResultResponseEditedMapOptions;
    }

    public void setTripResultResponseEditedMapOptions(Map<String, String> tripResultResponseEditedMapLocations) {
        this.tripResultResponseEditedMapOptions = tripResultResponseEditedMapLocations;
    }

    public TripResultResponse getTripResultResponse() {
        return tripResultResponse;
    }

    /**
     * A null argument runs clearTripData, which also resets addresses, driver responses and the
     * stored preferences. A non-null value is only stored.
     */
    public void setTripResultResponse(TripResultResponse tripResultResponse) {
        this.tripResultResponse = tripResultResponse;
        if (tripResultResponse == null)
            clearTripData();
    }

    /**
     * Returns null when there is no trip result or its status is null or empty. Otherwise
     * Enum.valueOf needs the status string to match a TripStatusIdEnum constant name exactly, or
     * it throws IllegalArgumentException.
     */
    public TripStatusIdEnum getTripStatus() {
        return getTripResultResponse() != null && !Utils.isEmpty(getTripResultResponse().getStatus()) ? TripStatusIdEnum.valueOf(getTripResultResponse().getStatus()) : null;
    }

    public ArrayList<AddressFavoriteModel> getAddressFavorite() {
        return addressFavorite;
    }

    public void setAddressFavorite(ArrayList<AddressFavoriteModel> addressFavorite) {
        this.addressFavorite = addressFavorite;
    }

    public GeoRadiusConfigResponse.Name getConfigResponse() {
        return configResponse;
    }

    public void setConfigResponse(GeoRadiusConfigResponse.Name configResponse) {
        this.configResponse = configResponse;
    }

    public boolean isDisconnectByUser() {
        return isDisconnectByUser;
    }

    public void setDisconnectByUser(boolean disconnectByUser) {
        isDisconnectByUser = disconnectByUser;
    }

    public boolean isConnectMqtt() {
        return isConnectMqtt;
    }

    public void setConnectMqtt(boolean connectMqtt) {
        isConnectMqtt = connectMqtt;
    }

    public void setJiringServiceApiItems(ArrayList<JiringServiceApiItem> jiringServiceApiItems) {
        this.jiringServiceApiItems = jiringServiceApiItems;
    }

    public void setAddressFieldTemps(ArrayList<AddressField> addressFieldTemps) {
        this.addressFieldTemps = addressFieldTemps;
    }

    public FavoriteResponse getFavoriteTripResponse() {
        return favoriteTripResponse;
    }

    public void setFavoriteTripResponse(FavoriteResponse favoriteTripResponse) {
        this.favoriteTripResponse = favoriteTripResponse;
    }

    public boolean isCarlistSelected() {
        return isCarlistSelected;
    }

    public void setCarlistSelected(boolean carlistSelected) {
        isCarlistSelected = carlistSelected;
    }

    public BottomSheetStateEnum getSheetState() {
        return sheetState;
    }

    public void setSheetState(BottomSheetStateEnum sheetState) {
        this.sheetState = sheetState;
    }

    public String getPreCallFare() {
        return preCallFare;
    }

    public void setPreCallFare(String preCallFare) {
        this.preCallFare = preCallFare;
    }

    public PreCallDriversResponse getPreCallDriversResponse() {
        return preCallDriversResponse;
    }

    /**
     * The response is saved to AppPreferences before it is stored in memory. Routing points are
     * then set to null, not emptied, so getRoutingPoints returns null after every new pre-call
     * response.
     */
    public void setPreCallDriversResponse(PreCallDriversResponse preCallDriversResponse) {
        AppPreferences.setPreCallDriver(preCallDriversResponse);
        this.preCallDriversResponse = preCallDriversResponse;
        setRoutingPoints(null);
    }

    public ArrayList<FetchDriversResponse> getFetchDriversResponse() {
        return fetchDriversResponse;
    }

    /**
     * The argument is saved to AppPreferences as passed, even if null. Only afterwards is null
     * replaced with an empty list in memory. Every entry is then marked READY and active.
     */
    public void setFetchDriversResponse(ArrayList<FetchDriversResponse> fetchDriversResponse1) {
        fetchDriversResponse = fetchDriversResponse1;
        AppPreferences.setFetchDriver(fetchDriversResponse1);
        if (fetchDriversResponse == null) {
            fetchDriversResponse = new ArrayList<>();
        }
        setFetchDriversStatus();
    }

    /**
     * Changes every element in place. The set(i++, ...) call puts each same object back at its own
     * index; ArrayList.set is not a structural change, so the for-each iterator does not throw
     * ConcurrentModificationException. Called on an empty list, it does nothing.
     */
    public void setFetchDriversStatus() {

        int i = 0;
        for (FetchDriversResponse fetchDriversResponse : this.fetchDriversResponse) {
            fetchDriversResponse.setFetchDriverStatus(FetchDriverStatus.READY);
            fetchDriversResponse.setActive(true);
            this.fetchDriversResponse.set(i++, fetchDriversResponse);
        }
    }

    public ArrayList<Point> getRoutingPoints() {
        return routingPoints;
    }

    public void setRoutingPoints(ArrayList<Point> routingPoints) {
        this.routingPoints = routingPoints;
    }

    public int getCarListSelectedIndex() {
        return carListSelectedIndex;
    }

    public void setCarListSelectedIndex(int carListSelectedIndex) {
        this.carListSelectedIndex = carListSelectedIndex;
    }

    public int getCarListPagedIndex() {
        return carListPagedIndex;
    }

    public void setCarListPagedIndex(int carListPagedIndex) {
        this.carListPagedIndex = carListPagedIndex;
    }

    public CallDriversResponse getCallDriversResponse() {
        return callDriversResponse;
    }

    public void setCallDriversResponse(CallDriversResponse callDriversResponse) {
        this.callDriversResponse = callDriversResponse;
    }

    /**
     * Clears only the pre-call response and its stored copy. Routing points, fetched drivers and
     * the call response are left unchanged, unlike clearPrecallpData.
     */
    public void clearPreCallDriver() {
        preCallDriversResponse = null;
        AppPreferences.clearPreCallDriver();
    }

    public boolean isMqttNoDriver() {
        return mqttNoDriver;
    }

    public void setMqttNoDriver(boolean mqttNoDriver) {
        this.mqttNoDriver = mqttNoDriver;
    }

    /**
     * Needs a non-empty toAddress, a fromAddress with a LatLng and a non-null trip result. Nothing
     * here catches the exception that breaks it otherwise. The two logging loops only read
     * addresses, one through the global G.DATA_FIELD and one through the local split lists.
     */
    public JsonObject getMqttEditBody() {
        for (int i=0 ; i<G.DATA_FIELD.getToAddress().size() ;i++){
            LogUtils.d("DATA_TEMP", "Address 2: " + G.DATA_FIELD.getToAddress().get(i).getAddress());
            LogUtils.d("DATA_TEMP", "Address 2: " + G.DATA_FIELD.getToAddress().get(i).getLatLng());
        }
        ArrayList<PreCallMiddleDest> middleDests = new ArrayList<>();
        ArrayList<AddressField> address = getMiddleAddressFromToAddress();
        AddressField finalDest = getFinalToAddressFromToAddress();
        for (int i=0 ; i<address.size() ;i++) {
            LogUtils.d("DATA_TEMP", "Address : " + address.get(i).getAddress());
            LogUtils.d("DATA_TEMP", "Address : " + address.get(i).getLatLng());
        }
        // Each stop keeps its list position as its index. For toAddress [A, B, C], A becomes stop
        // 0, B becomes stop 1 and C is the final destination.
        if (address.size() > 0) {
            for (int i = 0; i < address.size(); i++) {
                PreCallMiddleDest preCallMiddleDest = new PreCallMiddleDest(i, address.get(i).getId(), address.get(i).getLatLng().latitude, address.get(i).getLatLng().longitude,
                        address.get(i).getDescription(), address.get(i).getPlaque(), address.get(i).getUnit());
                middleDests.add(preCallMiddleDest);
            }
        }
        TripEditModel tripEditModel = new TripEditModel(fromAddress.getId(), finalDest.getId(), fromAddress.getLatLng().latitude, fromAddress.getLatLng().longitude, fromAddress.getAddress(),
                fromAddress.getPlaque(), fromAddress.getUnit(), fromAddress.getProvince(),fromAddress.getCity(),fromAddress.getName(),
                fromAddress.getDescription(), finalDest.getLatLng().latitude, finalDest.getLatLng().longitude, finalDest.getAddress(), finalDest.getPlaque(),
                finalDest.getUnit(), finalDest.getProvince(),finalDest.getCity(),finalDest.getName(),finalDest.getDescription(),middleDests);
        Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(tripEditModel);
        Map<String, String> tripResultResponseMapOption;
        // Edited options stored on the trip result win; the options rebuilt from its trip option
        // list are used only when there are no edited options.
        if (getTripResultResponse().getEditedMapTripOptions()!=null) {
            tripResultResponseMapOption = getTripResultResponse().getEditedMapTripOptions();
        }else {
            tripResultResponseMapOption = getMapTripOptionFromTripResultResponse();
        }
        // Each option becomes a string property at the top level of the serialized model.
        // JsonObject.addProperty replaces a member that already has the same name, so an option
        // key can overwrite a model field.
        if (tripResultResponseMapOption != null) {
            for (String key : tripResultResponseMapOption.keySet()) {
                ((JsonObject) jsonElement).addProperty(key, tripResultResponseMapOption.get(key));
            }
        }
        // Gson serializes a plain object to a JsonObject, so both the cast above and this
        // getAsJsonObject call succeed for a TripEditModel.
        JsonObject xObj3 = jsonElement.getAsJsonObject();
        return xObj3;
    }
    /**
     * Maps each trip option id to its value, plus the id and value of only its first child. A
     * later duplicate id overwrites an earlier one. For [{id a, value 1, child [{id b, value 2},
     * {id c}]}] the result is {a=1, b=2}. A null option list, or an empty non-null child list,
     * throws.
     */
    public Map<String,String> getMapTripOptionFromTripResultResponse(){
        ArrayList<TripOption> list = getTripResultResponse().getTripOptions();

        Map<String, String> mapTrip = new HashMap<>();
        for (int j=0; j<list.size(); j++){
                mapTrip.put(list.get(j).getId(), list.get(j).getValue());
                if (list.get(j).getChild() != null) {
                    mapTrip.put(list.get(j).getChild().get(0).getId(), list.get(j).getChild().get(0).getValue());
                }

        }
        return mapTrip;
    }
    /**
     * Any exception, such as a null fromAddress or an empty toAddress, is logged and turned into a
     * null return, so callers must check for null. The options sent are the option weights from
     * preCallFields.
     */
    public JsonObject getPreCallDriversBody() {
        try {
        ArrayList<PreCallMiddleDest> middleDests = new ArrayList<>();
        ArrayList<AddressField> address = getMiddleAddressFromToAddress();
        AddressField finalDest = getFinalToAddressFromToAddress();
        if (address.size() > 0) {
            for (int i = 0; i < address.size(); i++) {
                PreCallMiddleDest preCallMiddleDest = new PreCallMiddleDest(i, address.get(i).getId(), address.get(i).getLatLng().latitude, address.get(i).getLatLng().longitude,
                        address.get(i).getDescription(), address.get(i).getPlaque(), address.get(i).getUnit());
                middleDests.add(preCallMiddleDest);
            }
        }
        // Address fields go to PreCallDriversBody in the order name, province, city. The
        // TripEditModel call in getMqttEditBody uses province, city, name.
        PreCallDriversBody preCallDriversBody = new PreCallDriversBody(fromAddress.getId(), finalDest.getId(), fromAddress.getLatLng().latitude, fromAddress.getLatLng().longitude, fromAddress.getAddress(),
                fromAddress.getPlaque(), fromAddress.getUnit(),fromAddress.getName(),fromAddress.getProvince(),fromAddress.getCity(),
                fromAddress.getDescription(), finalDest.getLatLng().latitude, finalDest.getLatLng().longitude, finalDest.getAddress(), finalDest.getPlaque(),
                finalDest.getUnit(),finalDest.getName(),finalDest.getProvince(),finalDest.getCity(),finalDest.getDescription() ,middleDests, getPreCallFields().getOptionWeight());

        JsonElement jsonElement = new Gson().toJsonTree(preCallDriversBody);
        JsonObject xObj3 = jsonElement.getAsJsonObject();
        return xObj3;
        } catch (Exception e) {
            LogUtils.d("dev_log" , "Exeption : " +e.getMessage());
            return null;
        }
    }

    /**
     * Builds the same body as getPreCallDriversBody except that the last argument is the caller's
     * map instead of preCallFields' option weights. Failures are also logged and turned into null.
     */
    public JsonObject getPreCallDriversBodyForFare(Map<String, String> stringStringMap) {
        try {
        ArrayList<PreCallMiddleDest> middleDests = new ArrayList<>();
        ArrayList<AddressField> address = getMiddleAddressFromToAddress();
        AddressField finalDest = getFinalToAddressFromToAddress();
        if (address.size() > 0) {
            for (int i = 0; i < address.size(); i++) {
                PreCallMiddleDest preCallMiddleDest = new PreCallMiddleDest(i, address.get(i).getId(), address.get(i).getLatLng().latitude, address.get(i).getLatLng().longitude,
                        address.get(i).getDescription(), address.get(i).getPlaque(), address.get(i).getUnit());
                middleDests.add(preCallMiddleDest);
            }
        }
        PreCallDriversBody preCallDriversBody = new PreCallDriversBody(fromAddress.getId(), finalDest.getId(), fromAddress.getLatLng().latitude, fromAddress.getLatLng().longitude, fromAddress.getAddress(),
                fromAddress.getPlaque(), fromAddress.getUnit(),fromAddress.getName(),fromAddress.getProvince(),fromAddress.getCity(),
                fromAddress.getDescription(), finalDest.getLatLng().latitude, finalDest.getLatLng().longitude, finalDest.getAddress(), finalDest.getPlaque(),
                finalDest.getUnit(),finalDest.getName(),finalDest.getProvince(),finalDest.getCity(),finalDest.getDescription() ,middleDests, stringStringMap);

        JsonElement jsonElement = new Gson().toJsonTree(preCallDriversBody);
        JsonObject xObj3 = jsonElement.getAsJsonObject();
        return xObj3;
        } catch (Exception e) {
            LogUtils.d("dev_log" , "Exeption : " +e.getMessage());
            return null;
        }
    }


    /**
     * Returns an empty list when there is no config, when classId is -1 or when no key equals
     * classId. The long argument is boxed to a Long, so key.equals compares values. A found class
     * returns its own weights list, which may itself be null.
     */
    public ArrayList<TripOptionWeights> TripOptionWeightsWithClassId(long classId) {
        if (configResponse == null || classId == -1) {
            return new ArrayList<>();
        }
        boolean isFound = false;
        Map<Long, VehicleTypeSearchResult> listClass = configResponse.getListClass();
        // A placeholder. It is overwritten whenever a key matches and is never returned otherwise,
        // because isFound decides the result.
        VehicleTypeSearchResult vehicleTypeSearchResult = new VehicleTypeSearchResult();
        for (Map.Entry<Long, VehicleTypeSearchResult> map : listClass.entrySet()) {
            Long key = map.getKey();
            if (key.equals(classId)) {
                Map.Entry<Long, VehicleTypeSearchResult> longVehicleTypeSearchResultEntry = map;
                vehicleTypeSearchResult = longVehicleTypeSearchResultEntry.getValue();
                isFound = true;
                break;
            }
        }
        return isFound ? vehicleTypeSearchResult.getTripOptionWeights() : new ArrayList<>();
    }

    /**
     * Copies every destination except the last. Sizes 0 and 1 give an empty list; [A, B, C] gives
     * [A, B]. A null toAddress throws NullPointerException.
     */
    public ArrayList<AddressField> getMiddleAddressFromToAddress() {
        ArrayList<AddressField> address = new ArrayList<>();
        if (getToAddress().size() > 1) {
            address.addAll(getToAddress());
            address.remove(address.size() - 1);
        }
        return address;
    }

    /**
     * Matches getMiddleAddressFromToAddress but collects LatLngs. It adds every point, then
     * removes the last one, so [A, B, C] gives [A's LatLng, B's LatLng].
     */
    public ArrayList<LatLng> getMiddleLatLongFromToAddress() {
        ArrayList<LatLng> address = new ArrayList<>();
        if (getToAddress().size() > 1) {
            for (AddressField x : getToAddress())
                address.add(x.getLatLng());

            address.remove(address.size() - 1);
        }

        return address;
    }

    /**
     * Throws IndexOutOfBoundsException when toAddress is empty and NullPointerException when it is
     * null. The body builders that call it depend on at least one destination.
     */
    public AddressField getFinalToAddressFromToAddress() {
        return getToAddress().get(getToAddress().size() - 1);
    }

    public LoginFindUserResponse getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginFindUserResponse userInfo1) {
        userInfo = userInfo1;
    }

    public String getSpeechText() {
        return speechText;
    }

    public void setSpeechText(String speechText) {
        this.speechText = speechText;
    }

    public ArrayList<JiringServiceApiItem> getJiringServiceApiItems() {
        return jiringServiceApiItems;
    }

    /**
     * Creates the list on first access, so this never returns null even after
     * setAddressFieldTemps(null).
     */
    public ArrayList<AddressField> getAddressFieldTemps() {
        if (addressFieldTemps == null)
            addressFieldTemps = new ArrayList<>();
        return addressFieldTemps;
    }

    /**
     * Clears both the temp address list and the single temp address together.
     */
    public void clearAddressFieldTemps() {
        addressFieldTemps = new ArrayList<>();
        setAddressFieldTemp(null);
    }

    public AddressFieldTemp getAddressFieldTemp() {
        return addressFieldTemp;
    }

    public void setAddressFieldTemp(AddressFieldTemp addressFieldTemp) {
        this.addressFieldTemp = addressFieldTemp;
    }

    public AddressField getSearchedAddressFieldTemp() {
        return searchedAddressFieldTemp;
    }

    public void setSearchedAddressFieldTemp(AddressField searchedAddressFieldTemp) {
        this.searchedAddressFieldTemp = searchedAddressFieldTemp;
    }

    public FavoriteAddressTemp getFavoriteAddressTemp() {
        return favoriteAddressTemp;
    }

    public void setFavoriteAddressTemp(FavoriteAddressTemp favoriteAddressTemp) {
        this.favoriteAddressTemp = favoriteAddressTemp;
    }

    public PreCallFields getPreCallFields() {
        return preCallFields;
    }

    public void setPreCallFields(PreCallFields preCallFields) {
        this.preCallFields = preCallFields;
    }

    /**
     * Returns true in every case. fromAddress becomes a new empty AddressField, not null, and
     * toAddress becomes an empty list.
     */
    public boolean clearTripAddress() {
        fromAddress = new AddressField();
        toAddress = new ArrayList<>();
        return true;
    }

    /**
     * After this runs, fromAddress is null, because setFromAddress(null) overrides the empty
     * AddressField left by clearTripAddress. toAddress is an empty list and routingPoints is null.
     * It writes tripResultResponse directly, so it does not call back into setTripResultResponse.
     * tripDetail, chat, campaign, user and flag fields keep their values.
     */
    public void clearTripData() {
        routingPoints = null;
        driverGeoResponse = null;
        callDriversResponse = null;
        preCallDriversResponse = null;
        clearTripAddress();
        fetchDriversResponse = new ArrayList<>();
        preCallDriversResponse = null;
        callDriversResponse = null;
        tripResultResponse = null;
        setPreCallFields(new PreCallFields());
        setAddressFieldTemps(new ArrayList<>());
        setAddressFieldTemp(null);
        setFromAddress(null);
        setToAddress(new ArrayList<>());
        AppPreferences.clearPreCallAndFetchDriver();
    }

    /**
     * Keeps the addresses and the trip result. Routing points become an empty list only when
     * editaddress is false; when it is true the current route is kept. This differs from
     * clearTripData, which sets them to null.
     */
    public void clearPrecallpData(boolean editaddress) {
        if (!editaddress) {
            setRoutingPoints(new ArrayList<>());
        }

        driverGeoResponse = null;
        callDriversResponse = null;
        preCallDriversResponse = null;
        fetchDriversResponse = new ArrayList<>();
        preCallDriversResponse = null;
        callDriversResponse = null;
        setPreCallFields(new PreCallFields());
        setAddressFieldTemps(new ArrayList<>());
        setAddressFieldTemp(null);
        AppPreferences.clearPreCallAndFetchDriver();
    }

    /**
     * Shares the CHAT_LIST field with getChatList; both getters return the same list.
     */
    public ArrayList<ChatItemModel> getCHAT_LIST() {
        return CHAT_LIST;
    }

    public void setCHAT_LIST(ArrayList<ChatItemModel> CHAT_LIST) {
        this.CHAT_LIST = CHAT_LIST;
    }

    /**
     * Returns LatLng(0, 0) when there is no trip result, and isFillFromAddress-style latitude
     * checks treat that value as empty. Otherwise it returns the driver coordinates carried on the
     * trip result.
     */
    public LatLng getDriverLatLng() {
        LatLng x = new LatLng(0, 0);
        if (getTripResultResponse() != null) {
            x = new LatLng(getTripResultResponse().getDriverLat(), getTripResultResponse().getDriverLon());
        }
        return x;
    }

    public boolean isTripPaymentSuccess() {
        return tripPaymentSuccess;
    }

    public void setTripPaymentSuccess(boolean tripPaymentSuccess) {
        this.tripPaymentSuccess = tripPaymentSuccess;
    }

    public boolean isMapMoveByUser() {
        return isMapMoveByUser;
    }

    public void setMapMoveByUser(boolean mapMoveByUser) {
        isMapMoveByUser = mapMoveByUser;
    }

    public boolean isShowUpdate() {
        return isShowUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        isShowUpdate = showUpdate;
    }

    public boolean isFirstShowedGps() {
        return isFirstShowedGps;
    }

    public void setFirstShowedGps(boolean firstShowedGps) {
        isFirstShowedGps = firstShowedGps;
    }

    public TripStateField getTripStateField() {
        return tripStateField;
    }

    public void setTripStateField(TripStateField tripStateField) {
        this.tripStateField = tripStateField;
    }

    public boolean isNeedCancelOperation() {
        return isNeedCancelOperation;
    }

    public void setNeedCancelOperation(boolean needCancelOperation) {
        isNeedCancelOperation = needCancelOperation;
    }

    public boolean isOnSaveInstance() {
        return onSaveInstance;
    }

    public void setOnSaveInstance(boolean onSaveInstance) {
        this.onSaveInstance = onSaveInstance;
    }
}
