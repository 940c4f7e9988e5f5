/*
 * Lets the user pick the location of a new favorite address, or move a stored one, either from
 * typed suggestions (API mode) or from a map point (MAP mode). Work is coordinated over the Otto
 * bus in JApplication: the fragment posts requests such as SHEET_EXPAND and SHEET_CLOSE, and
 * answerAvailable reacts to the replies, so setup can wait for SHEET_EXPANDED and removal waits
 * for SHEET_CLOSED. Changes in the location input run checkFillToShowButton, which either reveals
 * a confirm button or, in API mode, goes straight to FavoriteDetailFragment with the address as
 * JSON in a Bundle.
 */
package ir.veldelor.passenger.fragments.address;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.classes.ApplicationConstants;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.fields.SelectAddressField;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.FocusLocationViewCallback;
import ir.veldelor.passenger.widgets.locationview.LocationInputView;
import ir.veldelor.passenger.widgets.locationview.TextChangedLocationViewCallback;

public class AddNewFavoriteFragment extends BaseFragment implements View.OnClickListener, FocusLocationViewCallback,
        TextChangedLocationViewCallback {

    @OnClick(R.id.favorite_edit_iv_back)
    void backPress() {
        fragmentClose();
    }

    /**
     * Mode ids held in locationProviderType: MAP means the location comes from the map point and
     * the reverse marker, API means it comes from typed suggestions; the fragment starts in API.
     */
    public static int LOCATION_PROVIDER_MAP = 1;

    @Override
    public Fragment getFragment() {
        return this;
    }

    public static int LOCATION_PROVIDER_API = 2;
    private SelectAddressField addressField;
    View myFragmentView;
    boolean isUpdateMode = false;

    @BindView(R.id.favorite_progress_bar)
    View progressBar;

    /**
     * Copied from TRIP_FIELD in initFragment; it picks which branch fragmentClosed takes.
     */
    private boolean isSelectAddress = false;
    @BindView(R.id.location_input)
    LocationInputView locationInputView;

    @BindView(R.id.geoSuggestView)
    GeoSuggestViewNew geoSuggestView;
    @BindView(R.id.ll_submit_suggest)
    View topSubmitBtn;

    @BindView(R.id.choice_btn_accepted)
    View bottomSubmitBtn;

    @BindView(R.id.choice_tv_ic_clear_location_title)
    View vClearTitle;

    @BindView(R.id.favorite_content_reverse)
    View marker;

    /**
     * isInit makes initFragment run once, either on the first SHEET_EXPANDED or directly in
     * onCreateView; isTitle records that a title argument must be passed on to the detail screen.
     */
    boolean isInit = false;
    boolean isTitle = false;
    @BindView(R.id.choice_content_location_title)
    View vContentTitle;

    @BindView(R.id.choice_fab_location)
    View btnCurrentLocation;

    @BindView(R.id.favorite_edit_tv_title)
    ChistaTextView tvTitle;

    String title = "";
    /**
     * While isFirstFill is false, the next checkFillToShowButton call only sets it to true and
     * changes nothing else; isUpdate selects the update branch of goToSubmitFavDetail.
     */
    boolean isFirstFill = false;
    boolean isUpdate = false;
    private MapUtils mapUtils = new MapUtils();
    AddressFavoriteModel favoriteModel;
    AddressField locationAddress;
    int locationProviderType = LOCATION_PROVIDER_API;
    /**
     * Once the close button sets isLockAction, onClick ignores every later click. isClose,
     * isClickReverse and isClickSuggest are one-shot markers read when SHEET_CLOSED or
     * SHEET_EXPANDED arrives, telling that event what this fragment asked for.
     */
    boolean isLockAction = false;
    boolean isClose = false;
    boolean isClickReverse = false;
    boolean isClickSuggest = false;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
        myFragmentView = inf.inflate(R.layout.fragment_new_favorite, grp, false);
        ButterKnife.bind(this, myFragmentView);
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));
        // If the sheet is not yet expanded, setup is deferred: the SHEET_EXPANDED reply is handled
        // in answerAvailable, which calls initFragment because isInit is still false.
        if (JApplication.TRIP_FIELD.getSheetState() != BottomSheetStateEnum.STATE_EXPANDED) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        } else {
            initFragment();
        }
        return myFragmentView;
    }

    private void initFragment() {
        isInit = true;
        isTitle = false;
        new MapUtils().clearMap();
        ApplicationConstants.TARGET_ID = locationInputView.getId();
        locationInputView.setFocusListener(this);
        geoSuggestView.setAlwaysHideHome(true);
        btnCurrentLocation.setOnClickListener(this);
        topSubmitBtn.setOnClickListener(this);
        bottomSubmitBtn.setOnClickListener(this);
        vClearTitle.setOnClickListener(this);
        setLocationProviderType(LOCATION_PROVIDER_API);
        tvTitle.setText("ثبت آدرس جدید");
        vClearTitle.setVisibility(View.GONE);
        locationInputView.setTextChangedLocationViewCallback(this);
        isSelectAddress = JApplication.TRIP_FIELD.isNewFavCommitFromAddress();
        forceShowContent(geoSuggestView);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Prefilling from a selected address resets isFirstFill, so the next fill check only
            // arms the flag instead of navigating away at once.
            if (bundle.containsKey(BundleKeyEnum.SELECTION_ADDRESS.getValue())) {
                isFirstFill = false;
                isUpdate = false;
                AddressField addressField = new Gson().fromJson(getArguments().getString(BundleKeyEnum.SELECTION_ADDRESS.getValue()), AddressField.class);
                // setProgramSet(true) is held only while the address is pushed into the view and
                // notifyAllData runs. It is cleared before the input is put in selected mode.
                locationInputView.setProgramSet(true);
                locationInputView.setAddressField(addressField);
                locationInputView.notifyAllData();
                locationInputView.setProgramSet(false);
                locationInputView.setSelectedMode(true);

            }
            // A title argument sets isFirstFill to true, so the first text change can already
            // navigate; when both keys are present, this overrides the reset above. Because of the
            // else, an update argument is read only when no title is given.
            if (bundle.containsKey(BundleKeyEnum.ADDRESS_TITLE.name())) {
                title = bundle.getString(BundleKeyEnum.ADDRESS_TITLE.name());
                isFirstFill = true;
                isTitle = true;

            } else if (bundle.containsKey(BundleKeyEnum.UPDATE_FAVORITE.name())) {
                isUpdate = true;
                favoriteModel = new Gson().fromJson(bundle.getString(BundleKeyEnum.UPDATE_FAVORITE.name()), AddressFavoriteModel.class);
                // Rebuilds an AddressField from the stored favorite, using its latitude and
                // longitude as the LatLng, so the input shows the saved location.
                AddressField address = new AddressField(
                        favoriteModel.getId(),
                        favoriteModel.getAddress(),
                        favoriteModel.getSuggestAddress(),
                        favoriteModel.getMapAddress(),
                        favoriteModel.getConfirmAddress(),
                        favoriteModel.getFullAddress(),
                        favoriteModel.getPlaque(),
                        favoriteModel.getUnit(),
                        favoriteModel.getProvince(),
                        favoriteModel.getCity(),
                        favoriteModel.getName(),
                        favoriteModel.getDescription(),
                        new LatLng(favoriteModel.getLatitude(), favoriteModel.getLongitude()));


                isUpdateMode = true;

                isFirstFill = false;
                locationInputView.setProgramSet(true);
                locationInputView.setAddressField(address);
                locationInputView.notifyAllData();
                locationInputView.setProgramSet(false);
                locationInputView.setSelectedMode(true);
            }
        }
    }


    public int getLocationProviderType() {
        return locationProviderType;
    }

    /**
     * Only a switch to API hides the marker here; in MAP mode the marker is shown later, on
     * SHEET_CLOSED after a reverse-mode request.
     */
    public void setLocationProviderType(int locationProviderType) {
        this.locationProviderType = locationProviderType;

        if (locationProviderType == LOCATION_PROVIDER_API) {
            forceHideContent(marker);
        }
    }

    private void loadView() {

    }

    /**
     * A filled input is valid even when offline. Otherwise the result is false: an offline device
     * posts NETWORK_ERROR, and an online one shows the location_is_empty toast.
     */
    private boolean isValidate() {
        boolean isValid = true;
        if (!Connectivity.isConnected(JApplication.context) && !locationInputView.isFill()) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, true));
            isValid = false;
        } else if (!locationInputView.isFill()) {
            ViewUtils.showToast(getContext(), getString(R.string.location_is_empty));
            isValid = false;
        }
        return isValid;
    }


    private void shoGeoSuggestView() {
        // The mode is read before SELECT_ADDRESS_SUGGEST_MODE is posted, so the map is animated
        // only when the user was in MAP mode before focusing the input.
        int providerType = getLocationProviderType();
        JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_SUGGEST_MODE, null));
        if (providerType == LOCATION_PROVIDER_MAP) {
            new MapUtils().animateMapToLocation(locationInputView.getAddressField().getLatLng());
        }

    }

    /**
     * Example: with isFirstFill true and a filled input that has a main location, MAP mode hides
     * the top button and shows the bottom one, while API mode calls goToSubmitFavDetail at once.
     * With an unfilled input, MAP mode still shows the bottom button (validation then rejects the
     * tap) and API mode hides both.
     */
    private void checkFillToShowButton() {
        log("call checkFillToShowButton - isFirstFill > " + isFirstFill);
        if (!isFirstFill) {
            isFirstFill = true;
        } else if (locationInputView.isFill() && !locationInputView.isEmptyLocationMain()) {
            if (getLocationProviderType() == LOCATION_PROVIDER_MAP) {
                topSubmitBtn.setVisibility(View.GONE);
                bottomSubmitBtn.setVisibility(View.VISIBLE);
            } else if (getLocationProviderType() == LOCATION_PROVIDER_API) {
                goToSubmitFavDetail();
            }
        } else {
            if (getLocationProviderType() != LOCATION_PROVIDER_API) {
                topSubmitBtn.setVisibility(View.GONE);
                bottomSubmitBtn.setVisibility(View.VISIBLE);
            } else {
                topSubmitBtn.setVisibility(View.GONE);
                bottomSubmitBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new favorite passes the input's AddressField as JSON under SELECTION_ADDRESS.name(), plus
     * the title when one was given. An update instead passes an AddressFavoriteModel that keeps
     * the stored id, created time, title, reverse, plaque, unit, province, description and
     * from-user flag, but takes coordinates, city and name from the input.
     */
    private void goToSubmitFavDetail() {
        Bundle bundle = new Bundle();
        if (!isUpdate) {
            String strData = new Gson().toJson(locationInputView.getAddressField());
            bundle.putString(BundleKeyEnum.SELECTION_ADDRESS.name(), strData);
            if (isTitle) {
                bundle.putString(BundleKeyEnum.ADDRESS_TITLE.name(), title);
            }
        } else {
            AddressField addressField = locationInputView.getAddressField();
            AddressFavoriteModel addressFavoriteModel = new AddressFavoriteModel(favoriteModel.getCreatedTime(), favoriteModel.getId(),
                    favoriteModel.getTitle(),
                    addressField.getLatLng().latitude,
                    addressField.getLatLng().longitude,
                    favoriteModel.getReverse(),
                    favoriteModel.getPlaque(),
                    favoriteModel.getUnit(),
                    favoriteModel.getProvince(),
                    addressField.getCity(),
                    addressField.getName(), favoriteModel.getDescription(), favoriteModel.isFromUser());
            String strData = new Gson().toJson(addressFavoriteModel);
            bundle.putString(BundleKeyEnum.UPDATE_FAVORITE.name(), strData);
        }
        removeFragment(getActivity());
        (new FavoriteDetailFragment()).commitFragment(getActivity(), bundle);
    }

    private void changeMapSelectedLocation() {
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        new MapUtils().animateMapToLocation(locationInputView.getAddressField().getLatLng());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Otto subscription lives only while the fragment is resumed, so sheet and suggestion
        // events posted while it is paused are not delivered here.
        JApplication.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JApplication.getBus().unregister(this);
    }

    @Override
    public void onFocus(LocationInputView locationInputView) {
        shoGeoSuggestView();
    }

    @Override
    public void onSelected(LocationInputView locationInputView) {

    }

    @Override
    public void onEditInput(boolean isEmpty) {
        geoSuggestView.showContentFavorite(isEmpty);
    }

    @Override
    public void onChangeText() {
        checkFillToShowButton();
    }

    @Override
    public void onTextChange(LocationInputView locationInputView) {
        // Adopts the view passed by the callback before checking, so the fill check reads the
        // input that changed.
        this.locationInputView = locationInputView;
        checkFillToShowButton();
    }

    @Override
    public void onClick(View v) {
        // After the close button sets isLockAction, all clicks are ignored for the rest of this
        // fragment's life.
        if (!isLockAction) {
            switch (v.getId()) {

                case R.id.base_right_iv_button:
                    isLockAction = true;
                    fragmentClose();
                    break;
                case R.id.choice_fab_location:
                    // IsEnabledHardWareGPS(true) is checked first, so the map moves to the user
                    // only when it reports GPS as available.
                    if (mapUtils.IsEnabledHardWareGPS(true)) {
                        mapUtils.animateToUserLocation();
                    }
                    break;
                case R.id.choice_btn_accepted:
                case R.id.ll_submit_suggest:

                    if (isValidate()) {
                        goToSubmitFavDetail();
                    }
                    break;
            }
        }

    }

    /**
     * Closing takes two steps: this method hides the marker and suggestions, sets isClose and asks
     * for SHEET_CLOSE; the SHEET_CLOSED reply then calls fragmentClosed, which removes the
     * fragment.
     */
    private void fragmentClose() {
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        isClose = true;
        forceHideContent(marker);
        forceHideContent(geoSuggestView);
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
    }

    private void fragmentClosed() {
        // Outside address selection, the keyboard is hidden and the map returns to the user before
        // removal. When opened from address selection, the menu is unlocked and the TRIP_FIELD
        // flag is reset after removal.
        if (!isSelectAddress) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            mapUtils.animateToUserLocation();
            removeFragment(getActivity());
        } else {
            JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
            Bundle bundle = new Bundle();
            bundle.putString(BundleKeyEnum.SELECTION_ADDRESS.getValue(), new Gson().toJson(addressField));
            removeFragment(getActivity());
            JApplication.TRIP_FIELD.setNewFavCommitFromAddress(false);
        }
    }


    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case NETWORK_CONNECTED:
                if (isValidate()) {

                }

                break;
            case BACK:
                backPress();
                break;
            case SELECT_ADDRESS_REVERSE_MODE:
                // Switches to map picking: isClickReverse makes the coming SHEET_CLOSED show the
                // marker, and the map is moved to the input's location before the mode becomes
                // MAP.
                isClickReverse = true;
                forceHideContent(geoSuggestView);
                locationInputView.setSelected(true);
                changeMapSelectedLocation();
                JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                setLocationProviderType(LOCATION_PROVIDER_MAP);
                checkFillToShowButton();
                JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
                break;


            case SELECT_ADDRESS_SUGGEST_MODE:
                // isClickSuggest makes the coming SHEET_EXPANDED re-show the suggestion list. When
                // the input is filled, the suggestion view is told it is not empty, as onEditInput
                // would do.
                isClickSuggest = true;
                marker.setVisibility(View.GONE);
                setLocationProviderType(LOCATION_PROVIDER_API);
                if (locationInputView.isFill()) {
                    geoSuggestView.showContentFavorite(false);
                }
                JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
                break;

            case SUGGEST_REQUEST:
                checkFillToShowButton();
                JApplication.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST_TO, locationInputView.getMainAddress()));
                break;
            case SUGGEST_RESULT:
                checkFillToShowButton();
                break;
            case SELECT_ADDRESS_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                break;

            case SELECT_ADDRESS_LOADING_DONE:
                progressBar.setVisibility(View.INVISIBLE);
                break;
            case SHEET_EXPANDED:
                JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));
                // The first SHEET_EXPANDED finishes the setup deferred in onCreateView; later ones
                // only restore the suggestion list after a suggest-mode request.
                if (!isInit) {
                    initFragment();
                } else {
                    if (isClickSuggest) {
                        forceShowContent(geoSuggestView);
                        isClickSuggest = false;
                    }
                }
                break;
            case SHEET_CLOSED:

                // isClose wins over isClickReverse, so a close that follows a reverse-mode request
                // removes the fragment instead of showing the marker.
                if (isClose) {
                    fragmentClosed();
                } else if (isClickReverse) {
                    forceShowContent(marker);
                    isClickReverse = false;
                }

                break;

        }
    }
}
