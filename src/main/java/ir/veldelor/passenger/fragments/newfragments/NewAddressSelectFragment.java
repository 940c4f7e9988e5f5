/*
 * Runs the screen where a passenger picks or edits a trip address, either an origin or a
 * destination. onCreateView reads shared state (G.DATA_FIELD temp addresses,
 * JApplication.TRIP_FIELD, arguments) to pick the mode and title. Input from LocationInputViewNew,
 * the suggestion list, favorites, map reverse mode and bottom-sheet changes arrives as Otto events
 * on JApplication's bus, which is registered only between onResume and onPause. checkState routes
 * the chosen address into the temp list or TRIP_FIELD, then either opens the confirm screen or
 * flips the input to the other end of the trip. The flags isCommitConfirm, isCommitFavList and
 * needDownUp carry intent across the asynchronous SHEET_EXPANDED and SHEET_CLOSED events.
 */
package ir.veldelor.passenger.fragments.newfragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.callback.OnAnimationCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.address.AddNewFavoriteFragment;
import ir.veldelor.passenger.fragments.address.ConfirmAddressFragmentNew;
import ir.veldelor.passenger.fragments.address.FavoriteLocationListFragment;
import ir.veldelor.passenger.fragments.trip.TripRateFragment;
import ir.veldelor.passenger.utils.AnimationUtils;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.LocationInputViewNew;

import java.util.ArrayList;

public class NewAddressSelectFragment extends BaseFragment
        implements View.OnClickListener, LocationInputViewNew.OnLocationChange,
        LocationInputViewNew.OnLocationTextChange {

    public static final String TAG_FRAGMENT = "NewAddressSelectFragment";

    /**
     * The two provider codes are what locationProviderType holds: MAP after a
     * SELECT_ADDRESS_REVERSE_MODE event, API otherwise. checkState reads it when flipping ends to
     * choose between returning to suggest mode and closing the sheet.
     */
    public static int LOCATION_PROVIDER_MAP = 1;
    public static int LOCATION_PROVIDER_API = 2;

    @BindView(R.id.to_bullet)
    View bulletEnd;

    @BindView(R.id.from_bullet)
    View bulletStart;

    @BindView(R.id.geoSuggestView)
    GeoSuggestViewNew geoSuggestView;

    @BindView(R.id.fab_location)
    FloatingActionButton fabLocation;

    @BindView(R.id.content)
    View vContent;

    @BindView(R.id.edit_content_reverse)
    View vBottomView;

    @BindView(R.id.choice_progress_bar)
    View progressBar;

    @BindView(R.id.rl_submit_reverse)
    View btnSubmit;

    @BindView(R.id.ll_header_content)
    View viewHeader;

    @BindView(R.id.select_address_input)
    View viewHeaderInput;

    @BindView(R.id.select_address_title)
    View viewHeaderTitle;

    @BindView(R.id.fl_top_shadow)
    View viewShadow;

    @BindView(R.id.tv_title_selection_address)
    TextView tvTitle;

    @BindView(R.id.ll_geo_suggest_view)
    View llGeoSuggestView;

    @BindView(R.id.pin_iv_from)
    View pinIvFrom;

    @BindView(R.id.pin_iv_to)
    View pinIvTo;

    @BindView(R.id.location_input)
    LocationInputViewNew locationInput;


    /**
     * Set just before checkState from the submit button, and cleared as checkState begins.
     */
    private boolean isLockAction = false;
    /**
     * Set on the first backPressed and never cleared in this class, so back handling runs at most
     * once per instance.
     */
    private boolean isLock;
    private MapUtils mapUtils = new MapUtils();

    int locationProviderType = LOCATION_PROVIDER_API;

    boolean isOnTrip = false;
    /**
     * True while the input is choosing the origin. It starts from the "isGps" argument, is
     * rewritten by every setBultView call, steers checkState and is passed on to the favorites
     * list.
     */
    boolean isTargetAddressFrom;
    /**
     * Index into G.DATA_FIELD's temp address list. A value equal to the list size means a new
     * destination is being appended rather than an existing entry edited.
     */
    private int tempArrayIndex;

    boolean isInit = false;
    /**
     * Set when the sheet is closed only so it can reopen. SHEET_CLOSED then posts SHEET_EXPAND
     * instead of showing the reverse UI, and expandMethod clears the flag.
     */
    boolean needDownUp = false;
    /**
     * Once gotoConfirmFragment has run, later SHEET_EXPANDED and SHEET_CLOSED events lead to the
     * confirm screen instead of rebuilding this one.
     */
    boolean isCommitConfirm = false;
    boolean isFinishTapTarget = true;
    /**
     * Together with isFinishTapTarget, limits showKeyBoard to posting KEYBOARD_SHOW at most once.
     */
    boolean isFirstKeyboard;
    boolean isCommitFavList;
    View myFragmentView;
    /**
     * Mirrors the header title state, so setHeaderVisibility animates only when the state actually
     * changes.
     */
    boolean isTitleVisible=true;

    @OnClick(R.id.bt_back)
    void onClicked() {
        backPressed();
    }

    public int getLocationProviderType() {
        return locationProviderType;
    }

    public void setLocationProviderType(int locationProviderType) {
        this.locationProviderType = locationProviderType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        myFragmentView = inflater.inflate(R.layout.fragment_address_select, container, false);
        // Binding must run before any @BindView field below is touched, or those fields are still
        // null.
        ButterKnife.bind(this, myFragmentView);

        if (G.DATA_FIELD.getAddressFieldTemp() != null) {
            tempArrayIndex = G.DATA_FIELD.getAddressFieldTemp().getItemIndex();
        }

        if (getArguments() != null) {
            isOnTrip = getArguments().getBoolean(BundleKeyEnum.SELECTION_ADDRESS_TRIP_ON_TRIP.getValue(), false);
            isTargetAddressFrom = getArguments().getBoolean("isGps", false);
        }
        // Keyboard resizing is switched on here, and each exit path (confirm, start, favorites,
        // cancel) posts KEYBOARD_RESIZE_DEACTIVE.
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));
        // an index equal to the list size means a new destination is being added
        if (G.DATA_FIELD.getAddressFieldTemp() != null && tempArrayIndex == G.DATA_FIELD.getAddressFieldTemps().size()) {
            geoSuggestView.showContentFavorite(true);
            tvTitle.setText("افزودن مقصد");
            setBultView(false);
        } else if (G.DATA_FIELD.getAddressFieldTemp() != null) {
            // Example: with three temp entries and tempArrayIndex 2, the third entry is loaded
            // into the input and edited as a destination.
            LogUtils.d("devlog", "edit index = " + tempArrayIndex + ", latLong = " + G.DATA_FIELD.getAddressFieldTemps().get(tempArrayIndex).getLatLng());
            geoSuggestView.showContentFavorite(false);
            // The prefill is bracketed by setProgramSet true and false, so the flag is reset
            // before the user can type.
            locationInput.setProgramSet(true);
            locationInput.setAddressField(G.DATA_FIELD.getAddressFieldTemps().get(tempArrayIndex));
            locationInput.setProgramSet(false);
            // Index 0 of the temp list is treated as the origin, and every other index as a
            // destination.
            if (tempArrayIndex == 0) {
                tvTitle.setText("ویرایش مبدا");
                setBultView(true);
            } else {
                tvTitle.setText("ویرایش مقصد");
                setBultView(false);
            }

        } else if (isTargetAddressFrom) {
            tvTitle.setText("تعیین مبدا");
            setBultView(true);
        } else if (!TextUtils.isEmpty(JApplication.TRIP_FIELD.getSpeechText())) {
            locationInput.setVoiceWord(JApplication.TRIP_FIELD.getSpeechText());
            JApplication.TRIP_FIELD.setSpeechText("");
            tvTitle.setText("تعیین مقصد");
            setBultView(false);
        } else {
            // When destinations already exist, the screen asks for the origin; otherwise it asks
            // for a destination.
            if (JApplication.TRIP_FIELD.getToAddress().size() > 0) {
                tvTitle.setText("تعیین مبدا");
                setBultView(true);

            } else {
                tvTitle.setText("تعیین مقصد");
                setBultView(false);
            }
        }

        // If the sheet is already expanded, setup runs now. Otherwise the expand request is posted
        // and setup waits for the SHEET_EXPANDED event, which is delivered only after onResume
        // registers the bus.
        if (JApplication.TRIP_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            expandMethod();
        } else {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        }

        return myFragmentView;
    }

    /**
     * Called from expandMethod each time the sheet expands. It rewires the click and input
     * listeners, resets the provider to API and shows the suggestion panel.
     */
    private void init() {
        isInit = true;
        setLocationProviderType(LOCATION_PROVIDER_API);
        btnSubmit.setOnClickListener(this);
        fabLocation.setOnClickListener(this);
        locationInput.setOnLocationChange(this);
        locationInput.setOnTextChangeListender(this);
        setLocationProviderType(LOCATION_PROVIDER_API);
        llGeoSuggestView.setVisibility(View.VISIBLE);
    }

    /**
     * Writes isTargetAddressFrom as well as the visuals, so the hint, bullets and pins always
     * match the end that checkState will fill.
     */
    private void setBultView(boolean isFromAddress) {
        isTargetAddressFrom = isFromAddress;

        if (isFromAddress) {
            locationInput.setRightHint("از:");
            bulletStart.setVisibility(View.VISIBLE);
            bulletEnd.setVisibility(View.GONE);
            pinIvFrom.setVisibility(View.VISIBLE);
            pinIvTo.setVisibility(View.GONE);
        } else {
            locationInput.setRightHint("به:");
            bulletStart.setVisibility(View.GONE);
            bulletEnd.setVisibility(View.VISIBLE);
            pinIvFrom.setVisibility(View.GONE);
            pinIvTo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit runs the same routing as choosing a suggestion or a favorite.
            case R.id.rl_submit_reverse:
                if (!isLockAction) {
                    isLockAction = true;
                    checkState();
                }
                break;
            case R.id.fab_location:
                // Recentres the map on the user only when the GPS check passes.
                if (mapUtils.IsEnabledHardWareGPS(true)) {
                    mapUtils.animateToUserLocation();
                }
                break;


        }
    }

    /**
     * Routes the current input. When a temp entry is being edited, the input is copied into it if
     * filled, and the confirm screen opens. When choosing a destination with a filled input, it is
     * appended to the trip's destinations. The trip then confirms if the origin already has a
     * latitude above 0, otherwise the input flips to origin. If the origin already has address
     * text, or the input is empty, a filled input is appended as a destination and confirmed.
     * Otherwise the input becomes the origin, and the trip confirms if destinations exist or flips
     * to destination.
     */
    private void checkState() {
        isLockAction = false;
        if (G.DATA_FIELD.getAddressFieldTemp() != null) {

            if (locationInput.getAddressField().isFill()) {
                G.DATA_FIELD.getAddressFieldTemp().setAddressField(locationInput.getAddressField());
            }

            // The string passed to gotoConfirmFragment only labels the log line there.
            if (G.DATA_FIELD.getAddressFieldTemps() != null && tempArrayIndex == G.DATA_FIELD.getAddressFieldTemps().size()) {
                gotoConfirmFragment("addDes");
            } else if (tempArrayIndex == 0) {
                gotoConfirmFragment("x");
            } else {
                gotoConfirmFragment("y");
            }

        } else if (!isTargetAddressFrom && locationInput.getAddressField().isFill()) {
            JApplication.TRIP_FIELD.addToAddress(locationInput.getAddressField());

            // An origin whose latitude is 0 or negative counts as unset. Example: latitude 35.7
            // leads to confirm, while 0.0 flips the input to origin entry.
            if (JApplication.TRIP_FIELD.getFromAddress() != null && JApplication.TRIP_FIELD.getFromAddress().getLatLng() != null &&
                    JApplication.TRIP_FIELD.getFromAddress().getLatLng().latitude > 0) {
                gotoConfirmFragment("z");
            } else {
                setBultView(true);
                setHeaderVisibility(true);
                tvTitle.setText("تعیین مبدا");
                locationInput.clear();
                // In map mode the sheet is already down, so posting suggest mode brings the list
                // back. In API mode, needDownUp is set and the sheet is closed after 200 ms, and
                // SHEET_CLOSED then re-expands it for the next entry.
                if (getLocationProviderType() == LOCATION_PROVIDER_MAP) {
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_SUGGEST_MODE, null));
                } else {
                    needDownUp = true;
                    llGeoSuggestView.setVisibility(View.GONE);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
                        }
                    }, 200);
                }
                setLocationProviderType(LOCATION_PROVIDER_API);
            }
        } else if ((JApplication.TRIP_FIELD.getFromAddress() != null && JApplication.TRIP_FIELD.getFromAddress().getAddress() != null) ||
                !locationInput.getAddressField().isFill()) {
            if (locationInput.getAddressField().isFill()) {
                JApplication.TRIP_FIELD.addToAddress(locationInput.getAddressField());
                gotoConfirmFragment("b");
            }
        } else {
            // The input becomes the origin here even when empty of coordinates, because an empty
            // input fell into the branch above.
            JApplication.TRIP_FIELD.setFromAddress(locationInput.getAddressField());
            if (JApplication.TRIP_FIELD.getToAddress().size() > 0) {
                gotoConfirmFragment("a");
            } else {

                setBultView(false);
                setHeaderVisibility(true);
                tvTitle.setText("تعیین مقصد");
                locationInput.clear();
                if (getLocationProviderType() == LOCATION_PROVIDER_MAP) {

                    JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_SUGGEST_MODE, null));
                } else {
                    needDownUp = true;
                    llGeoSuggestView.setVisibility(View.GONE);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                    // Unlike the destination-to-origin flip, the close is posted immediately,
                    // without the 200 ms delay.
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
                }


                setLocationProviderType(LOCATION_PROVIDER_API);

            }
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Registering here and unregistering in onPause means bus events reach this fragment only
     * while it is resumed. The trip state is rechecked because a cancel or completion may have
     * arrived while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
        JApplication.getBus().register(this);
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        checkTripChangeState();
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
        JApplication.getBus().unregister(this);
    }

    /**
     * Cancel and completion are checked independently, in that order. A cancel waits for the user
     * to accept the message, then clears the trip addresses and temps and returns to the start
     * screen. A completion immediately clears the map and temps and opens the trip rating screen.
     */
    private void checkTripChangeState() {

        if (isTripCanceled()) {
            showBaseCancelMessage(new OnResultCallback() {
                @Override
                public void onAccept() {
                    JApplication.TRIP_FIELD.setCancelShowed(true);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

                    JApplication.TRIP_FIELD.setFromAddress(null);
                    JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());

                    forceHideContent(btnSubmit);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                    G.DATA_FIELD.clearAddressFieldTemps();
                    JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");

                    MapUtils mapUtils = new MapUtils();
                    mapUtils.animateToUserLocation();
                    removeFragment(getActivity());
                    removeFragment(getActivity());
                }

                @Override
                public void onReject() {

                }
            });
        }
        if (isTripCompleted()) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
            MapUtils mapUtils = new MapUtils();
            mapUtils.clearMap();
            G.DATA_FIELD.clearAddressFieldTemps();
            removeFragment(getActivity());
            removeFragment(getActivity());
            new TripRateFragment().commitFragment(getActivity());
        }
    }


    /**
     * INVISIBLE rather than GONE keeps the progress bar's space in the layout when it hides.
     */
    private void setProgressBar(boolean isVisible) {

        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Moves the map only when the input holds a filled address, so entering map mode with an empty
     * input leaves the camera where it is.
     */
    private void changeMapSelectedLocation() {
        if (locationInput.getAddressField().isFill()) {
            mapUtils.animateMapToLocation(locationInput.getAddressField().getLatLng());
        }
    }

    /**
     * When showing the reverse UI with an empty input, the map's current camera target is posted
     * as MAP_REVERSE so an address can be looked up for the centre point.
     */
    private void setReverseUiVisibility(boolean isVisible) {

        if (isVisible) {
            vBottomView.setVisibility(View.VISIBLE);

            if (!locationInput.getAddressField().isFill() && mapUtils.getMap() != null) {
                JApplication.getBus().post(new OttoToken(BusActionEnum.MAP_REVERSE, mapUtils.getMap().getCameraPosition().target));
            }

        } else {
            vBottomView.setVisibility(View.INVISIBLE);
        }
    }


    private void backPressed() {
        if (!isLock) {
            isLock = true;

            // Outside a trip with no temp entry being edited, back discards both trip ends and
            // returns to start. In every other case it goes to the confirm screen.
            if (G.DATA_FIELD.getAddressFieldTemp() == null && !isOnTrip) {
                JApplication.TRIP_FIELD.setFromAddress(null);
                JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
                gotoStartFragment();
            } else {
                gotoConfirmFragment("backPressed");
            }

            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        }
    }

    /**
     * The keyboard is hidden first, and the teardown is delayed by 200 ms before the screen is
     * removed and the map recentred.
     */
    private void gotoStartFragment() {
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                forceHideContent(llGeoSuggestView);
                forceHideContent(viewHeader);
                JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
                mapUtils.animateToUserLocation();
                removeFragment(getActivity());
            }
        }, 200);
    }

    /**
     * isCommitConfirm is set before the 200 ms delay, so sheet events arriving in that window are
     * steered toward confirm as well.
     */
    private void gotoConfirmFragment(String callFrom) {
        LogUtils.d("problem", "Call : " + callFrom + "   isCommit : " + isCommitConfirm);
        isCommitConfirm = true;
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setReverseUiVisibility(false);
                JApplication.TRIP_FIELD.setCurrentFragment("ConfirmAddressFragment");
                removeFragment(getActivity());
                new ConfirmAddressFragmentNew().commitFragment(getActivity());
            }
        }, 200);
    }

    /**
     * Receives every OttoToken posted on the bus while resumed and dispatches on its action;
     * actions not listed are ignored.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK:
                backPressed();
                break;
            case SUGGEST_RESULT:
                GeoSuggestResponse.GeoSuggestResult object = (GeoSuggestResponse.GeoSuggestResult) event.getObject();
                LogUtils.d("problem", "SUGGEST_RESULT");
                checkState();
                break;
            case MQTT_RES_COMPLETE:
            case MQTT_RES_CANCEL:
                checkTripChangeState();
                break;
            case SUGGEST_TRIP_RESULT:
            // For these three actions the event object must be an AddressFavoriteModel or null, or
            // the cast fails.
            case SELECT_ADDRESS_HOME_FAVORITE:
            case SELECT_ADDRESS_OFFICE_FAVORITE:

                AddressFavoriteModel favorite = (AddressFavoriteModel) event.getObject();

                // A stored favorite is copied field by field into an AddressField, placed in the
                // input and routed like a submit. A null favorite opens the add-favorite screen
                // instead.
                if (favorite != null) {
                    AddressField address = new AddressField(favorite.getId(), favorite.getAddress(), favorite.getSuggestAddress(),
                            favorite.getMapAddress(), favorite.getConfirmAddress(), favorite.getFullAddress(), favorite.getPlaque(),
                            favorite.getUnit(), favorite.getProvince(), favorite.getCity(), favorite.getName(), favorite.getDescription(),
                            new LatLng(favorite.getLatitude(), favorite.getLongitude()));
                    locationInput.setAddressField(address);
                    LogUtils.d("problem", "SELECT_ADDRESS_OFFICE_FAVORITE");
                    checkState();
                } else {
                    Bundle bundle = new Bundle();
                    // Only home and office get a title in the bundle, so SUGGEST_TRIP_RESULT with
                    // no object opens the add screen untitled.
                    if (event.getAction() == BusActionEnum.SELECT_ADDRESS_HOME_FAVORITE) {
                        bundle.putString(BundleKeyEnum.ADDRESS_TITLE.name(), "خانه");
                    } else if (event.getAction() == BusActionEnum.SELECT_ADDRESS_OFFICE_FAVORITE) {
                        bundle.putString(BundleKeyEnum.ADDRESS_TITLE.name(), "محل کار");
                    }
                    JApplication.TRIP_FIELD.setNewFavCommitFromAddress(true);
                    new AddNewFavoriteFragment().commitFragment(getActivity(), bundle);
                }
                break;
            case SELECT_ADDRESS_MORE_FAVORITE:
                gotoFavoriteList();
                break;

            case SELECT_ADDRESS_LOADING:
                setProgressBar(true);
                break;
            case SELECT_ADDRESS_LOADING_DONE:
                setProgressBar(false);
                break;
            // Returns from map mode to the suggestion list: reverse UI hidden, provider reset to
            // API, sheet expanded.
            case SELECT_ADDRESS_SUGGEST_MODE:
                setLocationProviderType(LOCATION_PROVIDER_API);
                setReverseUiVisibility(false);
                // The favorites content is hidden only when the input already holds an address.
                if (locationInput.getAddressField().isFill()) {
                    geoSuggestView.showContentFavorite(false);
                }


                JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
                break;
            // Entering map mode moves the map to the current input, hides the suggestions and
            // keyboard, then closes the sheet after 250 ms. SHEET_CLOSED later shows the reverse
            // UI.
            case SELECT_ADDRESS_REVERSE_MODE:
                changeMapSelectedLocation();
                setLocationProviderType(LOCATION_PROVIDER_MAP);
                llGeoSuggestView.setVisibility(View.GONE);
                JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
                    }
                }, 250);
                break;

            case SHEET_EXPANDED:
                JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));
                // A pending confirm wins over everything else; a pending favorites-list switch
                // suppresses setup.
                if (isCommitConfirm)
                    gotoConfirmFragment("SHEET_EXPANDED2");
                else if (!isCommitFavList) {
                    expandMethod();
                }
                break;

            case SHEET_CLOSED:
                // In the normal case a close is either the down half of a down-up cycle
                // (re-expand) or entry into map mode (show reverse UI). With a commit pending, the
                // content is hidden, and the favorites list opens only if confirm is not pending.
                if (!isCommitFavList && !isCommitConfirm) {
                    if (needDownUp) {
                        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
                    } else {
                        setReverseUiVisibility(true);
                    }
                } else {
                    forceHideContent(vContent);
                    if (!isCommitConfirm)
                        gotoFavoriteList();
                }
                break;
        }
    }

    /**
     * Sets the screen up after the sheet is open. A prefilled address is sent as a SUGGEST_REQUEST
     * so suggestions show for it, and the keyboard is requested last.
     */
    private void expandMethod() {

        needDownUp = false;
        llGeoSuggestView.setVisibility(View.VISIBLE);
        geoSuggestView.setVisibility(View.VISIBLE);

        init();

        if (locationInput.getAddressField().isFill()) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST, locationInput.getMainAddress()));
        }
        showKeyBoard();
    }

    private void showKeyBoard() {
        if (!isFirstKeyboard && isFinishTapTarget) {
            isFirstKeyboard = true;
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));

        }
    }

    @Override
    public void onLocationChange(LocationInputViewNew locationConfirmView) {


    }

    /**
     * Showing sets VISIBLE at animation start and hiding sets GONE at animation end, so the title
     * stays visible throughout both animations.
     */
    private void setHeaderVisibility(boolean isShow) {
        if (isShow && !isTitleVisible) {
            isTitleVisible = true;
            AnimationUtils.resizeScaleShow(viewHeaderTitle, getActivity(), new OnAnimationCallback() {
                @Override
                public void onStartAnimate() {
                    viewHeaderTitle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinishAnimate() {

                }
            });

        } else if (!isShow && isTitleVisible) {
            isTitleVisible = false;
            AnimationUtils.resizeScaleHide(viewHeaderTitle, getActivity(), new OnAnimationCallback() {
                @Override
                public void onStartAnimate() {

                }

                @Override
                public void onFinishAnimate() {
                    viewHeaderTitle.setVisibility(View.GONE);
                }
            });

        }
    }

    @Override
    public void onTextChange(LocationInputViewNew locationInputView) {
        // The header title shows while the main address text is empty and hides as soon as the
        // user types.
        if (TextUtils.isEmpty(locationInputView.getMainAddress())) {
            setHeaderVisibility(true);
        } else {
            setHeaderVisibility(false);
        }
    }

    private void gotoFavoriteList() {
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        Bundle bundle = new Bundle();
        // The favorites list receives which end is being chosen, and this fragment is removed
        // before the list is committed.
        bundle.putBoolean("isFromAddress", isTargetAddressFrom);
        removeFragment(getActivity());
        new FavoriteLocationListFragment().commitFragment(getActivity(), bundle);

    }
}
