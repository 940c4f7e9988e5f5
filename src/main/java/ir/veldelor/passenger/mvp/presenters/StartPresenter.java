/*
 * Runs the start screen on which the rider picks a trip's origin and destination on a map, or
 * edits one stop of an existing trip. Lifecycle calls and view clicks feed setStateMachine, which
 * acts on addressEnum together with the app state in G.DATA_FIELD. It updates the marker, address
 * text, drawer, campaign and favorite buttons through StartView. Camera moves arrive as bus tokens
 * in answerAvailable and are debounced by timeRequestReverse before a reverse-geocode request,
 * whose first result is what confirm stores. Confirmed stops are written back to G.DATA_FIELD and
 * announced with an AppOperation post. startView is set by the constructor and cleared by
 * onDestroy, so view calls are only expected in between.
 */
package ir.veldelor.passenger.mvp.presenters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.CampaignInfo;
import ir.veldelor.passenger.api.models.CampingListResponse;
import ir.veldelor.passenger.api.models.CampingModel;
import ir.veldelor.passenger.api.models.RadiusDetailResponse;
import ir.veldelor.passenger.api.models.trip.GeoReverseResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.ApiNameEnum;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.models.FavoriteAddressTemp;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.JbjHelper;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.widgets.ChistaMarker;

import java.util.ArrayList;
import java.util.Map;

/**
 * Presenter with no screen state of its own beyond these fields; everything about the current trip
 * is read from and written to G.DATA_FIELD.
 */
public class StartPresenter extends BasePresenter {
    /**
     * Callbacks the presenter drives; pShowProgress, pHideProgress and pShowNetworkError are
     * called on this type but not declared here, so they come from BaseView.
     */
    public interface StartView extends BaseView {
        /**
         * Passed true while picking the origin in START and false while picking a destination or
         * editing.
         */
        void pDrawerToBack(boolean status);

        /**
         * Shown when a destination is picked with no campaign, or when editing; hidden while
         * picking the origin in START.
         */
        void pSetAddressFabVisibility(boolean show);

        void pSetCampaignVisibility(boolean show);

        void pSetStateMarker(ChistaMarker.MarkerState state);

        /**
         * The flag is true on every origin path and false on every destination path; the text is
         * empty when no address is known yet.
         */
        void pShowAddress(boolean fullAddress, String address);

        void pSetMapTrafficEnable(boolean isTraffic);

        void pSetVisibilityMessage(boolean b);

        void pInitCampaign(CampingModel currentCampaign);

        /**
         * Any of the three may be null; initFab resolves them with fallbacks to ELSE entries.
         */
        void pInitFavoriteButtons(AddressFavoriteModel favoriteHome, AddressFavoriteModel favoriteOffice, AddressFavoriteModel favoriteMore);

    }


    /**
     * Which end of the trip is being picked; DEFAULT lasts until the first fromAddress, toAddress
     * or move action.
     */
    private enum AddressStateEnum {
        DEFAULT, SELECT_TO_ADDRESS,SELECT_FROM_ADDRESS
    }

    /**
     * Inputs accepted by setStateMachine; each case below reads addressEnum and the app state to
     * decide what it does.
     */
    private enum AddressActionEnum {
        back, move, confirm, confirmFab, reverseResult,toAddress,fromAddress, campaign
    }


    MapUtils mapUtils;
    Context mContext;
    StartView startView;
    //Global data
    private AddressStateEnum addressEnum = AddressStateEnum.DEFAULT;
    /**
     * Address shown for a searched or edited stop; cleared after each confirm.
     */
    private AddressField reverseResultAddress;
    /**
     * Camera centre handed to reverseAddressMode and sent as the query point by apiReverseAddress.
     */
    private LatLng cameraLocation;
    /**
     * First entry of the latest reverse-geocode response; null before any lookup and again after
     * confirm.
     */
    private GeoReverseResponse.GeoReverseResult reverseResult;
    /**
     * Last marker state pushed to the view.
     */
    private ChistaMarker.MarkerState currentStateMarker;

    //request time
    long timeRequestReverse;

    /**
     * When false, the next MAP_MOVE_REVERSE only sets it back to true and skips the lookup, so the
     * camera move caused by animating to an already known address does not replace that address.
     */
    boolean isReverseNeed;

    /**
     * Creates its own MapUtils; the view reference is kept until onDestroy nulls it.
     */
    public StartPresenter(Context mContext, StartView view) {
        this.mContext = mContext;
        this.startView = view;
        mapUtils = new MapUtils();

    }

    @Override
    public void addLog(String name, String message) {
        // Example: addLog("x", "y") logs " ::: x ==> y" under the tag "StartPresenter".
        LogUtils.d(getClass().getSimpleName(), " ::: " + name + " ==> " + message);
    }

    @Override
    public void onCreate() {

    }

    /**
     * Does nothing unless a view is attached and the app is in START or START_EDIT.
     */
    @Override
    public void onResume() {
        if (startView != null && (isAppState(AppStateEnum.START) || isAppState(AppStateEnum.START_EDIT))) {
            // Lets the debounced runnables in handlerApi run lookups again.
            isResume = true;
            initFab();

            // The first list entry is the message item when the server sent campaign info, because
            // getCampaignList adds it first.
            if (G.DATA_FIELD.isCampaignGet() && G.DATA_FIELD.getCampaignList() != null && G.DATA_FIELD.getCampaignList().size() > 0) {
                currentCampaign = G.DATA_FIELD.getCampaignList().get(0);
            }

            if (isCampaignExist()) {
                startView.pInitCampaign(currentCampaign);
            } else {
                // Fetches only when no list was fetched and the user location is known; otherwise
                // initCampaign decides, and it also fetches if the list is still missing.
                if (!G.DATA_FIELD.isCampaignGet() && mapUtils.isUserLocationUpdate()) {
                    getCampaignList();
                } else {
                    initCampaign();
                }
            }

            switch (G.DATA_FIELD.getCurrentAppState()) {
                case START:

                    // A trip with no origin yet starts at origin picking, otherwise at destination
                    // picking.
                    if (G.DATA_FIELD.getFromAddress() == null)
                        setStateMachine(AddressActionEnum.fromAddress);
                    else
                        setStateMachine(AddressActionEnum.toAddress);

                    break;
                case START_EDIT:
                    // Any exception here is caught, for example get(-1) on an empty temps list,
                    // and the state machine is then left unchanged.
                    try {

                        // With no address on the edited stop the map goes to the last stop in the
                        // list, otherwise to the stop at itemIndex, at zoom 17 in both cases.
                        if (G.DATA_FIELD.getAddressFieldTemp().getAddressField() == null){
                            mapUtils.animateMapToLocationZoom(G.DATA_FIELD.getAddressFieldTemps().get(G.DATA_FIELD.getAddressFieldTemps().size() - 1).getLatLng(), 17);

                            startView.pShowAddress(false, "");
                        }else {
                            mapUtils.animateMapToLocationZoom(G.DATA_FIELD.getAddressFieldTemps().get(G.DATA_FIELD.getAddressFieldTemp().getItemIndex()).getLatLng(), 17);

                            startView.pShowAddress(true, "");
                        }


                        // Index 0 is the origin; any other index is treated as a destination.
                        if(G.DATA_FIELD.getAddressFieldTemp().getItemIndex()==0)
                            setStateMachine(AddressActionEnum.fromAddress);
                        else
                            setStateMachine(AddressActionEnum.toAddress);

                    } catch (Exception ignored) {

                    }
                    break;

            }

            // One second later, if still in START with a confirmable zoom and no searched address,
            // a move token is simulated so the current centre gets looked up. If isReverseNeed is
            // false, that token only re-arms it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START && mapUtils.canConfirmZoom() && G.DATA_FIELD.getSearchedAddressFieldTemp()==null) {
                        try {
                            answerAvailable(new OttoToken(BusActionEnum.MAP_MOVE_REVERSE, null));
                        } catch (Exception ex) {

                        }
                    }
                }
            }, 1000);

        }

    }

    public void pShowGpsFirst() {

    }


    /**
     * Clearing isResume makes pending handlerApi runnables skip their lookup.
     */
    @Override
    public void onPause() {
        isResume = false;

    }

    /**
     * Callbacks test isViewNull or startView before using the view, so replies arriving after this
     * are dropped.
     */
    @Override
    public void onDestroy() {
        startView = null;
        isResume = false;
    }

    /**
     * Only acts while picking a destination, or while picking the origin in START_EDIT; in every
     * other case back is ignored here.
     */
    @Override
    public void backPressed() {


        if (addressEnum == AddressStateEnum.SELECT_TO_ADDRESS) {
            setStateMachine(AddressActionEnum.back);
        } else if(addressEnum == AddressStateEnum.SELECT_FROM_ADDRESS && G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START_EDIT){
            setStateMachine(AddressActionEnum.back);
        }

    }

    @Override
    public void networkConnect() {

    }

    /**
     * With an origin already filled, START goes straight to destination picking. Otherwise the
     * screen is reset for origin picking: empty origin text, campaign if any, FROM_NORMAL marker,
     * cleared map and a camera move to the user.
     */
    public void initStartFragment() {
        switch (G.DATA_FIELD.getCurrentAppState()) {
            case START:
                if (G.DATA_FIELD.isFillFromAddress()) {
                    setStateMachine(AddressActionEnum.toAddress);
                } else {
                    startView.pShowAddress(true, "");
                    startView.pDrawerToBack(true);
                    if (G.DATA_FIELD.isCampaignGet() && G.DATA_FIELD.getCampaignList().size() > 0) {

                        // The campaign only replaces the address controls while no destination is
                        // being picked.
                        if (addressEnum == AddressStateEnum.DEFAULT || addressEnum == AddressStateEnum.SELECT_FROM_ADDRESS) {
                            currentCampaign = G.DATA_FIELD.getCampaignList().get(0);
                            setStateMachine(AddressActionEnum.campaign);
                        }
                    }
                    currentStateMarker = ChistaMarker.MarkerState.FROM_NORMAL;
                    startView.pSetStateMarker(currentStateMarker);

                    mapUtils.clearMap();
                    mapUtils.animateToUserLocation();
                }
                break;
            case START_EDIT:
                if (G.DATA_FIELD.getAddressFieldTemp().getItemIndex() == 0)
                    setStateMachine(AddressActionEnum.fromAddress);
                else
                    setStateMachine(AddressActionEnum.toAddress);

                break;
        }
    }


    /**
     * APIs whose request failed with a lost connection; in this class only API_CAMPAIGN is added.
     */
    ArrayList<ApiNameEnum> apiErrorList = new ArrayList<>();

    public ArrayList<ApiNameEnum> getApiErrorList() {
        return apiErrorList;
    }

    public void setApiErrorList(ArrayList<ApiNameEnum> apiErrorList) {
        this.apiErrorList = apiErrorList;
    }

    /**
     * Requests in flight; getCampaignList checks it so only one campaign request runs at a time.
     */
    ArrayList<ApiNameEnum> apiWorkList = new ArrayList<>();

    public ArrayList<ApiNameEnum> getApiWorkList() {
        return apiWorkList;
    }

    public void setApiWorkList(ArrayList<ApiNameEnum> apiWorkList) {
        this.apiWorkList = apiWorkList;
    }

    private boolean isWorkingApi(ApiNameEnum apiNameEnum) {
        return apiWorkList.contains(apiNameEnum);
    }


    //******* Campaign
    boolean isCampaignGenerate = false;
    /**
     * Set by onResume and cleared by onPause and onDestroy; handlerApi needs it to be true.
     */
    boolean isResume = false;
    /**
     * Makes MAP_UPDATE_LOCATION move the camera to the user at most once.
     */
    boolean isAnimateToUserLocation = false;

    /**
     * Shows the campaign at most once per presenter, guarded by isCampaignGenerate. It needs
     * START, a fetched non-empty list and origin or default picking. A fetched but empty list
     * leaves the flag false, so later calls check again. An unfetched list triggers
     * getCampaignList, which calls back here.
     */
    private void initCampaign() {

        if (!isCampaignGenerate) {
            if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START && G.DATA_FIELD.isCampaignGet() && G.DATA_FIELD.getCampaignList() != null && G.DATA_FIELD.getCampaignList().size() > 0
                    ) {
                if (addressEnum == AddressStateEnum.DEFAULT || addressEnum == AddressStateEnum.SELECT_FROM_ADDRESS) {
                    currentCampaign = G.DATA_FIELD.getCampaignList().get(0);
                    startView.pInitCampaign(currentCampaign);
                    setStateMachine(AddressActionEnum.campaign);
                    isCampaignGenerate = true;
                }
            } else if (!G.DATA_FIELD.isCampaignGet()) {
                getCampaignList();
            }


        }
    }


    private void getCampaignList() {
        // A second call while the request is in flight does nothing.
        if (!isWorkingApi(ApiNameEnum.API_CAMPAIGN)) {
            getApiWorkList().add(ApiNameEnum.API_CAMPAIGN);

            addLog("getCampaignList", "start Load");

            new HandleHttpRequest().getCampingList(mapUtils.getUserLatLng(), new ApiResponseCallback() {
                @Override
                public void receiveResult(Object object) {
                    addLog("getCampaignList", "receiveResult");

                    // Removed before the response is read, so a later call can request again even
                    // if handling this reply throws.
                    getApiWorkList().remove(ApiNameEnum.API_CAMPAIGN);
                    CampingListResponse campingListResponse = (CampingListResponse) object;
                    // Order is the message item, then the invite item, then server results.
                    // Example: a title, an invite and 2 results give 4 items, with the message
                    // item at index 0.
                    ArrayList<CampingModel> finalResult = new ArrayList<>();
                    if (campingListResponse.getInfo() != null) {
                        CampaignInfo campaignInfo = campingListResponse.getInfo();
                        // The item is added only for a non-empty title; a missing message becomes
                        // "".
                        if (campaignInfo.getTitle() != null && !TextUtils.isEmpty(campaignInfo.getTitle())) {
                            CampingModel campingModel = new CampingModel(campaignInfo.getTitle(),
                                    (campaignInfo.getMessage() != null && !TextUtils.isEmpty(campaignInfo.getMessage())) ? campaignInfo.getMessage() : "",
                                    "");
                            campingModel.setMessage(true);
                            finalResult.add(campingModel);
                        }
                        if (campaignInfo.getInvite() != null && !TextUtils.isEmpty(campaignInfo.getInvite())) {
                            CampingModel campingModel = new CampingModel(campaignInfo.getInvite(),
                                    (campaignInfo.getText() != null && !TextUtils.isEmpty(campaignInfo.getText())) ? campaignInfo.getText() : "",
                                    "");
                            campingModel.setInvite(true);
                            finalResult.add(campingModel);
                        }
                    }
                    if (campingListResponse.getResult() != null && campingListResponse.getResult().size() > 0) {
                        finalResult.addAll(campingListResponse.getResult());
                    }
                    // Marked as fetched even when the list is empty, so onResume and initCampaign
                    // stop requesting it.
                    G.DATA_FIELD.setCampaignList(finalResult);
                    G.DATA_FIELD.setCampaignGet(true);
                    // The reply may arrive after onDestroy; initCampaign needs the view.
                    if (!isViewNull())
                        initCampaign();
                }

                @Override
                public void receiveError(Throwable e) {
                    addLog("getCampaignList", "receiveError");
                    getApiWorkList().remove(ApiNameEnum.API_CAMPAIGN);

                    new HandleError(e, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            // Recorded so it can be read through getApiErrorList; the view is
                            // shown a network error only while attached.
                            getApiErrorList().add(ApiNameEnum.API_CAMPAIGN);
                            if (startView != null)
                                startView.pShowNetworkError(true);
                        }
                    });
                }
            });
        }

    }


    //****** Reverse Address
    public void reverseAddressMode(LatLng position) {

        // position must be non-null, since toString is called on it.
        addLog("reverseAddressMode", position.toString());

        // Stored before the move action because apiReverseAddress reads this field, not a
        // parameter.
        cameraLocation = position;

        setStateMachine(AddressActionEnum.move);
    }

    /**
     * Confirm needs either a reverse result or a searched address; without one the click behaves
     * like back.
     */
    public void confirmAddressByUser() {
        addLog("confirmAddressByUser", "Clicked");


        if (reverseResult != null || G.DATA_FIELD.getSearchedAddressFieldTemp()!=null){
            // Car markers are cleared before the confirm action changes the stage.
            mapUtils.clearCarMarker();
            setStateMachine(AddressActionEnum.confirm);
        }else
            backPressed();
    }

    /**
     * Scrolls by half the screen width and a sixth of its height. Example: 1080x1920 gives 540 and
     * 320, passed to scrollMap with 15.
     */
    private void moveMapUp() {

        int halfX = G.getResolationScreen().x / 2;
        int fourY = G.getResolationScreen().y / 6;
        mapUtils.scrollMap(halfX, fourY, 15);

    }

    /**
     * Shows progress, sends cameraLocation and, on success, stores the first result, drops any
     * searched address so the lookup wins, and fires the reverseResult action.
     */
    private void apiReverseAddress() {
        addLog("apiReverseAddress", "call API : " + cameraLocation.toString());
        startView.pShowProgress();
        new HandleHttpRequest().getReverse(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {

                // Replies after onDestroy are ignored entirely, including hiding progress.
                if (!isViewNull()) {
                    startView.pHideProgress();
                    if (object instanceof GeoReverseResponse) {
                        GeoReverseResponse reverseResponse = (GeoReverseResponse) object;

                        // Only the first result is kept; the rest of the list is ignored.
                        reverseResult = reverseResponse.getResult().get(0);
                        if (G.DATA_FIELD.getSearchedAddressFieldTemp()!=null){
                            G.DATA_FIELD.setSearchedAddressFieldTemp(null);
                        }
                        setStateMachine(AddressActionEnum.reverseResult);
                        addLog("apiReverseAddress", "receiveResult : " + reverseResult.getAddressConfirm());

                    }
                }
            }

            @Override
            public void receiveError(Throwable e) {
                // Any exception while reporting the error is caught and ignored.
                try {
                    if (startView != null)
                        startView.pHideProgress();

                    addLog("apiReverseAddress", "call API Error: " + e.getMessage());
                    new HandleError(e, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            startView.pShowNetworkError(true);
                        }

                        @Override
                        public void needLogin() {
                            // Keeps the default handling, then posts login on the bus.
                            super.needLogin();
                            G.getBus().post(AppOperation.login);
                        }
                    });
                } catch (Exception e1) {
                }
            }

        }, cameraLocation);
    }

    public boolean isViewNull() {
        return startView == null;
    }


    //**********Fav
    AddressFavoriteModel favHome = null;
    /**
     * Resolved by initFab; it may fall back to an ELSE entry when no OFFICE entry exists.
     */
    AddressFavoriteModel favOffice = null;
    /**
     * An ELSE entry not already taken by favHome or favOffice.
     */
    AddressFavoriteModel favOther = null;

    /**
     * Office is resolved before home's fallback, and getAddressFavorite skips whatever is already
     * in favHome and favOffice, so one ELSE entry is not given to two buttons. Example: [ELSE a,
     * ELSE b, ELSE c] gives office a, home b and other c. It ends by rerunning the campaign
     * action, because fab visibility depends on the stage.
     */
    private void initFab() {
        ArrayList<AddressFavoriteModel> addressList = G.DATA_FIELD.getAddressFavorite();
        if (addressList != null && addressList.size() != 0) {
            favHome = getAddressFavorite(AddressFavoriteModel.TYPE.HOME);
            favOffice = getAddressFavorite(AddressFavoriteModel.TYPE.OFFICE);

            if (favOffice == null) {
                favOffice = getAddressFavorite(AddressFavoriteModel.TYPE.ELSE);
            }
            if (favHome == null) {
                favHome = getAddressFavorite(AddressFavoriteModel.TYPE.ELSE);
            }
            favOther = getAddressFavorite(AddressFavoriteModel.TYPE.ELSE);
        } else {
            favHome = null;
            favOffice = null;
            favOther = null;
        }
        startView.pInitFavoriteButtons(favHome, favOffice, favOther);
        setStateMachine(AddressActionEnum.campaign);
    }

    /**
     * Returns the first entry whose type name equals the requested one, or null. An ELSE entry is
     * skipped when it is the very same object as favHome or favOffice.
     */
    private AddressFavoriteModel getAddressFavorite(AddressFavoriteModel.TYPE type) {
        ArrayList<AddressFavoriteModel> addressList = G.DATA_FIELD.getAddressFavorite();
        AddressFavoriteModel address = null;
        for (int i = 0; i < addressList.size(); i++) {
            address = addressList.get(i);
            if (type == AddressFavoriteModel.TYPE.ELSE) {
                // an "else" favorite must not repeat one already used for home or office
                if (address.getType().name().equals(type.name()) && address != favHome && address != favOffice) {

                    return address;
                }
            } else {
                if (address.getType().name().equals(type.name())) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Toggles traffic only when connected; without a connection it shows a network error and
     * leaves the layer as it was.
     */
    public void fabTrafficClicked() {
        if (Connectivity.isConnected(mContext)) {
            if (mapUtils.getMap().isTrafficEnabled()) {
                mapUtils.getMap().setTrafficEnabled(false);
                startView.pSetMapTrafficEnable(false);
            } else {
                mapUtils.getMap().setTrafficEnabled(true);
                startView.pSetMapTrafficEnable(true);
            }
        } else {
            startView.pShowNetworkError(true);
        }


    }

    /**
     * The camera moves only when the GPS check passes.
     */
    public void fabLocationClicked() {


        if (mapUtils.IsEnabledHardWareGPS(true)) {
            mapUtils.animateToUserLocation();
        }

    }

    private boolean isFavoriteExist() {
        return favHome != null || favOffice != null || favOther != null;
    }

    /**
     * A campaign is loaded for this presenter; this also decides fab visibility in the campaign
     * action.
     */
    private boolean isCampaignExist() {
        return currentCampaign != null;
    }

    /**
     * Copies the home favorite into addressFieldFab for confirmFab; favHome and its reverse object
     * must be non-null. Unlike the reverse path, the plaque and unit come from the favorite.
     */
    public void fabHomeClicked() {
        addressFieldFab = new AddressField(favHome.getReverse().getId(),
                favHome.getAddress(),
                favHome.getSuggestAddress(),
                favHome.getMapAddress(),
                favHome.getConfirmAddress(),
                favHome.getFullAddress(),
                favHome.getPlaque(),
                favHome.getUnit(),
                favHome.getCity(),
                favHome.getCity(),
                favHome.getName(),
                favHome.getDescription(),
                new LatLng(favHome.getLatitude(), favHome.getLongitude())
        );
        setStateMachine(AddressActionEnum.confirmFab);
    }

    /**
     * Same as fabHomeClicked but for the office favorite, which may be an ELSE entry.
     */
    public void fabOfficeClicked() {
        addressFieldFab = new AddressField(favOffice.getReverse().getId(),
                favOffice.getAddress(),
                favOffice.getSuggestAddress(),
                favOffice.getMapAddress(),
                favOffice.getConfirmAddress(),
                favOffice.getFullAddress(),
                favOffice.getPlaque(),
                favOffice.getUnit(),
                favOffice.getCity(),
                favOffice.getCity(),
                favOffice.getName(),
                favOffice.getDescription(),
                new LatLng(favOffice.getLatitude(), favOffice.getLongitude())
        );
        setStateMachine(AddressActionEnum.confirmFab);
    }

    public void fabMoreClicked() {
        G.getBus().post(AppOperation.favoriteMore);
    }

    /**
     * A new favorite temp is stored before favoriteAdd is posted.
     */
    public void fabAddClicked() {
        G.DATA_FIELD.setFavoriteAddressTemp(new FavoriteAddressTemp());
        G.getBus().post(AppOperation.favoriteAdd);
    }


    /**
     * Set only by the home and office clicks and read only by the confirmFab action.
     */
    AddressField addressFieldFab;

    private CampingModel currentCampaign = null;

    /**
     * When the campaign view is hidden, the address fabs take its place.
     */
    public void campaignHided() {
        startView.pSetAddressFabVisibility(true);
    }

    /**
     * The menu opens only while picking the origin in START; in every other case this acts as
     * back.
     */
    public void menuPressed() {
        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START && (addressEnum == AddressStateEnum.DEFAULT || addressEnum == AddressStateEnum.SELECT_FROM_ADDRESS))
            G.getBus().post(new OttoToken(BusActionEnum.MENU_OPEN, null));
        else
            setStateMachine(AddressActionEnum.back);
    }
    //*****************************     Main state machine


    private void setStateMachine(AddressActionEnum actionEnum) {

        addLog("setStateMachine", "State : " + addressEnum);
        addLog("setStateMachine", "Action : " + actionEnum);


        // Each case may update the view, then often re-enter with campaign so fab and campaign
        // visibility match the new stage.
        switch (actionEnum) {
            // In START only destination picking goes back. It returns to the saved origin at zoom
            // 16 with its map address and reopens origin picking. In START_EDIT it clears the map
            // and posts addressConfirm, leaving the edited stop as it was.
            case back:
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case START:

                        switch (addressEnum) {
                            case SELECT_TO_ADDRESS:
                                mapUtils.clearMap();
                                addressEnum = AddressStateEnum.SELECT_FROM_ADDRESS;

                                mapUtils.animateMapToLocationZoom(G.DATA_FIELD.getFromAddress().getLatLng(), 16);

                                currentStateMarker = ChistaMarker.MarkerState.FROM_LOADING;
                                startView.pSetStateMarker(currentStateMarker);

                                startView.pShowAddress(true, G.DATA_FIELD.getFromAddress().getMapAddress());
                                startView.pDrawerToBack(true);
                                startView.pSetAddressFabVisibility(false);
                                clearAddressData();
                                // Re-entered so the campaign and fabs match origin picking again.
                                setStateMachine(AddressActionEnum.campaign);
                                break;
                        }
                        break;
                    case START_EDIT:
                            mapUtils.clearMap();
                            G.getBus().post(AppOperation.addressConfirm);
                        break;
                }

                break;
            // Text source in order of precedence: a searched address, then the edited stop's
            // address in START_EDIT, then empty. The first two clear isReverseNeed so the
            // resulting camera move does not trigger a lookup.
            case toAddress:
                addressEnum = AddressStateEnum.SELECT_TO_ADDRESS;
                startView.pDrawerToBack(false);
                currentStateMarker = ChistaMarker.MarkerState.TO_NORMAL;
                startView.pSetStateMarker(currentStateMarker);

                if (G.DATA_FIELD.getSearchedAddressFieldTemp()!=null){
                    isReverseNeed = false;

                    reverseResultAddress = G.DATA_FIELD.getSearchedAddressFieldTemp();
                    startView.pShowAddress(false,reverseResultAddress.getSuggestAddress());

                    mapUtils.animateMapToLocation(reverseResultAddress.getLatLng());

                }else if(G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START_EDIT && ( G.DATA_FIELD.getAddressFieldTemp().getAddressField() != null)){
                    isReverseNeed = false;

                    reverseResultAddress = G.DATA_FIELD.getAddressFieldTemp().getAddressField();
                    startView.pShowAddress(false, G.DATA_FIELD.getAddressFieldTemp().getAddressField().getConfirmAddress());
                } else
                    startView.pShowAddress(false, "");


                setStateMachine(AddressActionEnum.campaign);


                break;
            // Same precedence as toAddress, except that in START_EDIT the edited stop's plain
            // address is shown instead of its confirm address.
            case fromAddress:

                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case START: startView.pDrawerToBack(true);
                        break;
                    case START_EDIT: startView.pDrawerToBack(false);
                        break;
                }
                addressEnum = AddressStateEnum.SELECT_FROM_ADDRESS;
                currentStateMarker = ChistaMarker.MarkerState.FROM_NORMAL;
                startView.pSetStateMarker(currentStateMarker);

                if(G.DATA_FIELD.getSearchedAddressFieldTemp()!=null){
                    isReverseNeed = false;

                    reverseResultAddress = G.DATA_FIELD.getSearchedAddressFieldTemp();
                    startView.pShowAddress(true,reverseResultAddress.getSuggestAddress());
                    mapUtils.animateMapToLocation(reverseResultAddress.getLatLng());


                }else if(G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START_EDIT){
                    isReverseNeed = false;
                    reverseResultAddress = G.DATA_FIELD.getAddressFieldTemp().getAddressField();
                    startView.pShowAddress(true, reverseResultAddress.getAddress());

                }else
                    startView.pShowAddress(true, "");


                setStateMachine(AddressActionEnum.campaign);
                break;


            // START with default or origin picking hides fabs and shows any campaign. START with
            // destination picking hides the campaign if one exists, otherwise shows fabs.
            // START_EDIT always shows fabs.
            case campaign:

                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case START:
                        switch (addressEnum) {
                            case DEFAULT:
                            case SELECT_FROM_ADDRESS:
                                startView.pSetAddressFabVisibility(false);
                                if (isCampaignExist()) {
                                    startView.pSetCampaignVisibility(true);
                                }

                                break;
                            case SELECT_TO_ADDRESS:
                                if (isCampaignExist()) {
                                    startView.pSetCampaignVisibility(false);
                                } else {
                                    startView.pSetAddressFabVisibility(true);
                                }


                                break;
                        }
                        break;
                    case START_EDIT:
                        startView.pSetAddressFabVisibility(true);
                        break;
                }

                break;
            // Sets a loading marker for the side being picked and starts a reverse lookup of
            // cameraLocation.
            case move:
                switch (addressEnum) {
                    case SELECT_TO_ADDRESS:
                        addressEnum = AddressStateEnum.SELECT_TO_ADDRESS;
                        currentStateMarker = ChistaMarker.MarkerState.TO_LOADING;
                        startView.pSetStateMarker(currentStateMarker);
                        apiReverseAddress();
                        break;

                    // Falls through on purpose: the first camera move from DEFAULT is treated as
                    // origin picking.
                    case DEFAULT:
                        addressEnum = AddressStateEnum.SELECT_FROM_ADDRESS;
                    case SELECT_FROM_ADDRESS:
                        currentStateMarker = ChistaMarker.MarkerState.FROM_LOADING;
                        startView.pSetStateMarker(currentStateMarker);
                        apiReverseAddress();

                        break;
                }

                break;

            // Shows the looked-up map address with an OK marker on the current side; a result
            // arriving in DEFAULT is ignored.
            case reverseResult:
                switch (addressEnum) {
                    case DEFAULT:
                        break;
                    case SELECT_TO_ADDRESS:
                        addressEnum = AddressStateEnum.SELECT_TO_ADDRESS;
                        currentStateMarker = ChistaMarker.MarkerState.TO_OK;
                        startView.pSetStateMarker(currentStateMarker);
                        startView.pShowAddress(false, reverseResult.getAddressMap());
                        break;
                    case SELECT_FROM_ADDRESS:
                        addressEnum = AddressStateEnum.SELECT_FROM_ADDRESS;
                        currentStateMarker = ChistaMarker.MarkerState.FROM_OK;
                        startView.pSetStateMarker(currentStateMarker);
                        startView.pShowAddress(true, reverseResult.getAddressMap());

                        break;
                }
                break;

            // In START, a destination is appended and announced. An origin is stored and the
            // screen moves on to destination picking with the start marker drawn. In START_EDIT,
            // the edited stop is replaced and announced.
            case confirmFab:
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case START:
                        switch (addressEnum) {
                            case SELECT_TO_ADDRESS:
                                G.DATA_FIELD.addToAddress(addressFieldFab);
                                G.getBus().post(AppOperation.addressConfirm);

                                break;
                            case SELECT_FROM_ADDRESS:
                                moveMapUp();
                                G.DATA_FIELD.setFromAddress(addressFieldFab);

                                currentStateMarker = ChistaMarker.MarkerState.TO_LOADING;
                                startView.pSetStateMarker(currentStateMarker);

                                addressEnum = AddressStateEnum.SELECT_TO_ADDRESS;

                                mapUtils.addStartMarker();
                                startView.pDrawerToBack(false);
                                setStateMachine(AddressActionEnum.campaign);


                                break;
                        }
                        break;
                    case START_EDIT:
                            switch (addressEnum) {
                                case SELECT_TO_ADDRESS:
                                    G.DATA_FIELD.getAddressFieldTemp().setAddressField(addressFieldFab);
                                    G.getBus().post(AppOperation.addressConfirm);


                                    break;
                                case SELECT_FROM_ADDRESS:
                                    G.DATA_FIELD.getAddressFieldTemp().setAddressField(addressFieldFab);
                                    G.getBus().post(AppOperation.addressConfirm);
                                    break;
                            }
                        break;
                }


                break;

            // Does nothing unless the zoom allows confirming. A searched address wins over the
            // reverse result, and a reverse result gets empty plaque and unit. Afterwards the
            // searched address and both results are cleared, so a second click with no new lookup
            // falls back to back in confirmAddressByUser.
            case confirm:
                if (mapUtils.canConfirmZoom()) {
                    AddressField addressField = null;
                    if(G.DATA_FIELD.getSearchedAddressFieldTemp()!=null){
                        addressField = G.DATA_FIELD.getSearchedAddressFieldTemp();
                    }else if (reverseResult != null) {

                        GeoReverseResponse.GeoReverseResult.Address reverseResultAddressGeo = reverseResult.getAddressInfo();
                                  addressField = new AddressField(reverseResult.getId(),
                                reverseResult.getAddress(),
                                reverseResult.getAddressSuggest(),
                                reverseResult.getAddressMap(),
                                reverseResult.getAddressConfirm(),
                                reverseResult.getAddressFull(),
                                "",
                                "",
                                reverseResultAddressGeo.getOstan(),
                                reverseResultAddressGeo.getCity(),
                                reverseResultAddressGeo.getName(),
                                reverseResultAddressGeo.getDescription(),
                                new LatLng(reverseResult.getCoord().getLat(), reverseResult.getCoord().getLon())
                        );
                    }


                    switch (G.DATA_FIELD.getCurrentAppState()) {
                        case START:
                            switch (addressEnum) {
                                case SELECT_TO_ADDRESS:
                                        G.DATA_FIELD.addToAddress(addressField);
                                        G.getBus().post(AppOperation.addressConfirm);
                                    break;
                                case SELECT_FROM_ADDRESS:
                                        // Cleared so the next MAP_MOVE_REVERSE, such as one from
                                        // the scroll below, only re-arms the flag instead of
                                        // looking up.
                                        isReverseNeed = false;
                                        startView.pShowAddress(false, "");
                                        moveMapUp();

                                        G.DATA_FIELD.setFromAddress(addressField);


                                        currentStateMarker = ChistaMarker.MarkerState.TO_LOADING;
                                        startView.pSetStateMarker(currentStateMarker);

                                        // From here the screen is in destination picking without a
                                        // new toAddress action, so the marker stays TO_LOADING
                                        // until a lookup returns.
                                        addressEnum = AddressStateEnum.SELECT_TO_ADDRESS;

                                        mapUtils.addStartMarker();
                                        startView.pDrawerToBack(false);
                                        setStateMachine(AddressActionEnum.campaign);
                                    break;
                            }
                            break;
                        case START_EDIT:

                            // Keeps the description and plaque the user already typed on the
                            // edited stop when the location is replaced.
                            if (G.DATA_FIELD.getAddressFieldTemp().getAddressField() != null) {
                                addressField.setDescription(G.DATA_FIELD.getAddressFieldTemp().getAddressField().getDescription());
                                addressField.setPlaque(G.DATA_FIELD.getAddressFieldTemp().getAddressField().getPlaque());
                            }

                            switch (addressEnum) {
                                case SELECT_TO_ADDRESS:

                                        G.DATA_FIELD.getAddressFieldTemp().setAddressField(addressField);
                                        G.getBus().post(AppOperation.addressConfirm);

                                    break;
                                case SELECT_FROM_ADDRESS:
                                    G.DATA_FIELD.getAddressFieldTemp().setAddressField(addressField);
                                    G.getBus().post(AppOperation.addressConfirm);
                                    break;
                            }
                            break;

                    }

                    // Clears the searched address so later toAddress and fromAddress actions use
                    // lookups again.
                    G.DATA_FIELD.setSearchedAddressFieldTemp(null);

                    reverseResultAddress = null;
                    reverseResult = null;
                }
                break;


        }
    }

    // Runs the reverse lookup only if no newer camera move happened within the delay
    private void handlerApi(final long time, final LatLng position) {
        // The position argument is unused; the camera centre is read again when the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: moves at 1000 ms and 1200 ms; the first runnable runs at 1300, sees
                // 1200 and skips, and the second runs at 1500 and looks up. isResume blocks
                // lookups after onPause.
                if (time == timeRequestReverse && isResume) {
                    reverseAddressMode(mapUtils.getCenterCamera());
                }
            }
        }, 300);
    }

    /**
     * Requests nearby cars only in START or START_EDIT, only when MapUtils allows it and only
     * while picking the origin. It shares timeRequestReverse with the reverse debounce but does
     * not check isResume.
     */
    private void handlerApiRadius(final long time, final LatLng position) {

        if ((G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START || G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START_EDIT)) {
            if (mapUtils.canRadius()) {


                if (addressEnum == AddressStateEnum.SELECT_FROM_ADDRESS) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the request if a MAP_MOVE_REVERSE arrived during the 300 ms
                            // delay, since that token restamps timeRequestReverse.
                            if (time == timeRequestReverse) {
                                getCarRadius(mapUtils.getCenterCamera());
                            }
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * The reply maps a vehicle type id to car positions. Old markers are removed first, then each
     * car is drawn with its type's low-size icon and bearing. Errors are ignored, which leaves the
     * old markers on screen.
     */
    private void getCarRadius(LatLng position) {

        ApiResponseCallback callback = new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                mapUtils.removeCarMarkers();
                if (object instanceof Map) {
                    Map<Long, ArrayList<RadiusDetailResponse>> responseHashMap = (Map<Long, ArrayList<RadiusDetailResponse>>) object;
                    for (Long key : responseHashMap.keySet()) {

                        long vehicleTypeId = key;

                        // Types missing from the vehicle config are skipped, so their cars are not
                        // drawn.
                        if (JbjHelper.getConfigVehicleTypeById(vehicleTypeId) != null) {
                            String link = JbjHelper.getConfigVehicleTypeById(vehicleTypeId).getIconMapLowTmb();

                            ArrayList<RadiusDetailResponse> list = responseHashMap.get(vehicleTypeId);
                            for (RadiusDetailResponse response : list) {
                                mapUtils.addCarMarkerByUrl(new LatLng(response.getGeoPoint().getLatitude(), response.getGeoPoint().getLongitude()), response.getBearing(), link);
                            }
                        }

                    }

                }

            }

            @Override
            public void receiveError(Throwable e) {

            }
        };

        new HandleHttpRequest().getRadiusCar(callback, position);
    }

    /**
     * Entry point for bus tokens; each action either changes this presenter's state or posts an
     * AppOperation.
     */
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            // In START while picking the origin, back leaves the screen via AppOperation.back;
            // otherwise it goes through backPressed.
            case BACK_PRESSED:
                if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START) {

                    switch (addressEnum) {
                        case DEFAULT:
                        case SELECT_FROM_ADDRESS:
                            G.getBus().post(AppOperation.back);
                            break;
                        default:
                            backPressed();
                            break;
                    }
                } else {
                    backPressed();
                }
                break;
            // Shows the failure message and blanks the address text on the side being picked.
            case MAP_MOVE_REVERSE_FAIL:
                startView.pSetVisibilityMessage(true);
                switch (addressEnum) {
                    case SELECT_TO_ADDRESS:
                        startView.pShowAddress(false, "");
                        break;
                    case DEFAULT:
                    case SELECT_FROM_ADDRESS:
                        startView.pShowAddress(true, "");
                        break;
                }


                break;
            // Stamps the debounce time on every move. If isReverseNeed was false it re-arms it and
            // returns from the method with no lookup, showing OK when the address is already known
            // from edit or search.
            case MAP_MOVE_REVERSE:

                try {
                    startView.pSetStateMarker(ChistaMarker.MarkerState.LOADING);
                    startView.pSetVisibilityMessage(false);


                    timeRequestReverse = System.currentTimeMillis();
                    if (!isReverseNeed) {
                        isReverseNeed = true;
                        if (G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START_EDIT || G.DATA_FIELD.getSearchedAddressFieldTemp() != null) {
                            startView.pSetStateMarker(ChistaMarker.MarkerState.OK);
                        }

                        return;
                    }


                    // Only moves that reach this line schedule a lookup, and only the last of
                    // several within 300 ms runs it.
                    handlerApi(timeRequestReverse, mapUtils.getCenterCamera());
                } catch (Exception ignored) {
                }

                break;
            case MAP_MOVE_RADIUS:

                // Uses the last reverse stamp, so a reverse move within 300 ms cancels this radius
                // request.
                handlerApiRadius(timeRequestReverse, mapUtils.getCenterCamera());
                break;
            case MAP_UPDATE_LOCATION:
                // Only the first location update in START moves the camera, and only while picking
                // the origin.
                if (!isAnimateToUserLocation && G.DATA_FIELD.getCurrentAppState() == AppStateEnum.START) {
                    isAnimateToUserLocation = true;
                    if (addressEnum == AddressStateEnum.SELECT_FROM_ADDRESS) {
                        mapUtils.animateToUserLocation();
                    }
                }
                // Runs on every location update; it stops acting once a campaign has been shown.
                initCampaign();

                break;

            case SPEECH_RES:
                G.getBus().post(AppOperation.selectAddress);
                break;
            // Redoes the whole onResume setup for the new app state.
            case STATE_CHANGE:
                onResume();
                break;

        }
    }

}
