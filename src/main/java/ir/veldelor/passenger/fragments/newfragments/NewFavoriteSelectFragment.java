/*
 * Runs the bottom-sheet screen where the passenger picks a trip's from or to address, either by
 * typing into the location input with geo suggestions or by picking on the map, and writes the
 * result into the shared JApplication.TRIP_FIELD. onCreateView reads the arguments and trip state
 * to choose which side is being picked, then expands at once or asks the sheet to expand. Most
 * later flow arrives as OttoToken events in answerAvailable, and only while the fragment is
 * between onResume and onPause. checkState stores a filled address and either switches to the
 * other side or moves on through gotoConfirmFragment, while backPressed clears a half-built trip.
 * The flags isCommitConfirm, isCommitFavList and needDownUp carry the pending intent across each
 * sheet close and expand round trip.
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

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.callback.OnAnimationCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.address.AddNewFavoriteFragment;
import ir.veldelor.passenger.fragments.address.ConfirmAddressFragmentNew;
import ir.veldelor.passenger.fragments.address.FavoriteLocationListFragment;
import ir.veldelor.passenger.utils.AnimationUtils;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.LocationInputViewNew;

import java.util.ArrayList;

public class NewFavoriteSelectFragment extends BaseFragment implements View.OnClickListener, LocationInputViewNew.OnLocationChange, LocationInputViewNew.OnLocationTextChange {
    public static final String TAG_FRAGMENT = "NewFavoriteSelectFragment";
    /**
     * Address source for the current side: MAP means the pick comes from the map camera in reverse
     * mode, API means it comes from typed text with suggestions; checkState reads it to choose how
     * to switch sides.
     */
    public static int LOCATION_PROVIDER_MAP = 1;
    public static int LOCATION_PROVIDER_API = 2;
    @BindView(R.id.geoSuggestView)
    GeoSuggestViewNew geoSuggestView;
    @BindView(R.id.ll_geo_suggest_view)
    View llGeoSuggestView;
    @BindView(R.id.choice_progress_bar)
    View progressBar;
    @BindView(R.id.location_input)
    LocationInputViewNew locationInput;
    @BindView(R.id.fab_location)
    FloatingActionButton fabLocation;
    @BindView(R.id.edit_content_reverse)
    View vBottomView;
    @BindView(R.id.tv_title_selection_address)
    TextView tvTitle;
    @BindView(R.id.rl_submit_reverse)
    View btnSubmit;
    @BindView(R.id.from_bullet)
    View bulletStart;
    @BindView(R.id.to_bullet)
    View bulletEnd;
    @BindView(R.id.ll_header_content)
    View viewHeader;
    @BindView(R.id.select_address_title)
    View viewHeaderTitle;
    @BindView(R.id.select_address_input)
    View viewHeaderInput;
    @BindView(R.id.fl_top_shadow)
    View viewShadow;
    @BindView(R.id.content)
    View vContent;
    View myFragmentView;
    private MapUtils mapUtils = new MapUtils();
    /**
     * Set by the first backPressed, so a later back from the button or a BACK event does nothing
     * once navigation has started.
     */
    private boolean isLock;
    /**
     * Makes expandMethod post KEYBOARD_SHOW only on its first run, even though it runs on every
     * SHEET_EXPANDED without a pending commit.
     */
    boolean isFirstKeyboard;
    /**
     * Set on the first gotoFavoriteList call; while it is true, SHEET_CLOSED and SHEET_EXPANDED
     * lead to the favorite list instead of the normal expand.
     */
    boolean isCommitFavList;
    /**
     * True while the from side is being picked; setBultView keeps it in step with the hint and
     * bullets, and checkState branches on it.
     */
    boolean isTargetAddressFrom;
    int locationProviderType = LOCATION_PROVIDER_API;
    /**
     * Non-empty in edit mode; checkState compares it with "from" and "to", and it takes priority
     * over every other branch in onCreateView and checkState.
     */
    String strTarget = "";
    boolean isOnTrip = false;
    boolean isEdited = false;
    boolean isInit = false;
    /**
     * Set when checkState hides the sheet in API mode to switch sides, so SHEET_CLOSED asks the
     * sheet to expand again; expandMethod clears it.
     */
    boolean needDownUp = false;
    /**
     * Set by gotoConfirmFragment, so later SHEET_EXPANDED and SHEET_CLOSED events keep heading for
     * the confirm screen instead of reopening input.
     */
    boolean isCommitConfirm = false;

    @OnClick(R.id.edit_content_back)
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
        myFragmentView = inflater.inflate(R.layout.fragment_new_favorite_address, container, false);
        ButterKnife.bind(this, myFragmentView);
        // Keyboard resize mode is switched on here and switched off again at the start of
        // backPressed.
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));

        if (getArguments() != null) {
            isOnTrip = getArguments().getBoolean(BundleKeyEnum.SELECTION_ADDRESS_TRIP_ON_TRIP.getValue(), false);
            strTarget = getArguments().getString(BundleKeyEnum.SELECTION_ADDRESS_TRIP_EDIT_TARGET.getValue(), "");
            // The "isGps" flag makes the screen pick the from side unless an edit target is also
            // given.
            isTargetAddressFrom = getArguments().getBoolean("isGps", false);
        }

        // Branch order decides the side: an edit target wins, then the isGps flag, then pending
        // speech text (to side), then an existing to address (from side), else the to side. For
        // example, with no arguments, no speech text and one to address stored, the title and
        // bullet are set for the from side.
        if (!TextUtils.isEmpty(strTarget)) {
            geoSuggestView.showContentFavorite(false);
            tvTitle.setText("ثبت آدرس جدید");
            locationInput.setProgramSet(true);
            locationInput.setAddressField(JApplication.TRIP_FIELD.getFromAddress());
            locationInput.setProgramSet(false);
            setBultView(true);
        } else if (isTargetAddressFrom) {
            tvTitle.setText("تعیین مبدا");
            setBultView(true);
        } else if (!TextUtils.isEmpty(JApplication.TRIP_FIELD.getSpeechText())) {
            locationInput.setVoiceWord(JApplication.TRIP_FIELD.getSpeechText());
            // The speech text is cleared once it is handed to the input, so a later visit to this
            // screen does not reuse it.
            JApplication.TRIP_FIELD.setSpeechText("");
            tvTitle.setText("تعیین مقصد");
            setBultView(false);
        } else if (JApplication.TRIP_FIELD.getToAddress().size() > 0) {
            tvTitle.setText("تعیین مبدا");
            setBultView(true);
        } else {
            tvTitle.setText("تعیین مقصد");
            setBultView(false);
        }

        // When the sheet is already expanded, expandMethod runs now; otherwise the expand request
        // is posted and expandMethod runs later from the SHEET_EXPANDED case.
        if (JApplication.TRIP_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            expandMethod();
        } else {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        }

        return myFragmentView;
    }

    /**
     * Wires the click and text listeners and resets the provider to API; it is called from
     * expandMethod, so listeners are set on each expand and not at view creation.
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
     * Switches the input hint and shows only one of the two bullets, and records the side in
     * isTargetAddressFrom, which checkState reads on submit.
     */
    private void setBultView(boolean isFromAddress) {
        this.isTargetAddressFrom = isFromAddress;
        if (isFromAddress) {
            locationInput.setRightHint("از:");
            bulletStart.setVisibility(View.VISIBLE);
            bulletEnd.setVisibility(View.GONE);
        } else {
            locationInput.setRightHint("به:");
            bulletStart.setVisibility(View.GONE);
            bulletEnd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_location:
                // The map recenters on the user only when IsEnabledHardWareGPS(true) returns true.
                if (mapUtils.IsEnabledHardWareGPS(true)) mapUtils.animateToUserLocation();
                break;
            case R.id.rl_submit_reverse:
                checkState();
                break;
        }
    }

    /**
     * Commits the input according to the side being picked. Edit mode copies the input into
     * DATA_FIELD's temp address and sets isEdited even when the input is not filled, and it
     * confirms only when the field is filled and the target is "from" or "to". Outside edit mode
     * nothing happens unless the field isFill().
     */
    private void checkState() {
        if (!TextUtils.isEmpty(strTarget)) {
            if (strTarget.equals("from") && locationInput.getAddressField().isFill()) {
                // The string argument only shows up in the debug log line in gotoConfirmFragment.
                gotoConfirmFragment("x");
            } else if (strTarget.equals("to") && locationInput.getAddressField().isFill()) {
                gotoConfirmFragment("y");
            }
            JApplication.DATA_FIELD.getAddressFieldTemp().setAddressField(locationInput.getAddressField());
            isEdited = true;
        } else if (!isTargetAddressFrom && locationInput.getAddressField().isFill()) {
            // Worked case: on the to side with a from address already stored, the input is
            // appended to the to list and the confirm screen follows. With no from address, the
            // screen switches to the from side instead.
            JApplication.TRIP_FIELD.addToAddress(locationInput.getAddressField());
            if (JApplication.TRIP_FIELD.getFromAddress() != null) {
                gotoConfirmFragment("z");
            } else {
                setBultView(true);
                setHeaderVisibility(true);
                tvTitle.setText("تعیین مبدا");
                locationInput.clear();
                // In map mode the posted SELECT_ADDRESS_SUGGEST_MODE also reaches this fragment's
                // own subscriber, which requests SHEET_EXPAND. In API mode the sheet is closed,
                // and needDownUp makes the SHEET_CLOSED case expand it again.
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
                // The provider resets to API so the next side starts in typed-suggestion mode.
                setLocationProviderType(LOCATION_PROVIDER_API);
            }
        } else if (JApplication.TRIP_FIELD.getFromAddress() == null && locationInput.getAddressField().isFill()) {
            // On the from side with no from stored yet, the input becomes the from address; it
            // confirms only if a to address already exists.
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
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
                }
                setLocationProviderType(LOCATION_PROVIDER_API);
            }
        } else if (locationInput.getAddressField().isFill()) {
            JApplication.TRIP_FIELD.addToAddress(locationInput.getAddressField());
            gotoConfirmFragment("b");
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
        // Registration is paired with the unregister in onPause, so events posted while the
        // fragment is paused are not delivered here.
        JApplication.getBus().register(this);
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
        JApplication.getBus().unregister(this);
    }

    private void setProgressBar(boolean isVisible) {
        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the progress bar's layout space, so the layout does
            // not shift when loading toggles.
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void changeMapSelectedLocation() {
        if (locationInput.getAddressField().isFill()) {
            // The camera moves only when the input holds a filled address with a LatLng.
            mapUtils.animateMapToLocation(locationInput.getAddressField().getLatLng());
        }
    }

    private void setReverseUiVisibility(boolean isVisible) {
        if (isVisible) {
            vBottomView.setVisibility(View.VISIBLE);
            // When the bottom view is shown with an empty input, MAP_REVERSE is posted with the
            // camera's current target LatLng.
            if (!locationInput.getAddressField().isFill())
                JApplication.getBus().post(new OttoToken(BusActionEnum.MAP_REVERSE, mapUtils.getMap().getCameraPosition().target));
        } else {
            vBottomView.setVisibility(View.INVISIBLE);
        }
    }

    private void backPressed() {
        // Posted on every call, even when isLock has already blocked navigation.
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        //goto confirm or start
        if (!isLock) {
            isLock = true;
            // A trip missing either side is reset to no from address and an empty to list before
            // returning to the start screen. For example, a from address with 0 to addresses is
            // cleared; a from address with 1 to address goes to confirm.
            if (JApplication.TRIP_FIELD.getToAddress().size() == 0 || JApplication.TRIP_FIELD.getFromAddress() == null) {
                JApplication.TRIP_FIELD.setFromAddress(null);
                JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
                gotoStartFragment();
            } else {
                gotoConfirmFragment("backPressed");
            }
            //hide keyboard
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        }

    }

    private void gotoStartFragment() {
        forceHideContent(llGeoSuggestView);
        forceHideContent(viewHeader);
        //hide keyboard
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
        // The current-fragment name is recorded before this fragment is removed.
        JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
        removeFragment(getActivity());
        mapUtils.animateToUserLocation();
    }

    /**
     * Sets isCommitConfirm at once, and 200 ms later hides the reverse UI, records the fragment
     * name, removes this fragment and commits ConfirmAddressFragmentNew. It may be called more
     * than once, because SHEET_EXPANDED calls it again while the flag is set.
     */
    private void gotoConfirmFragment(final String callFrom) {
        LogUtils.d("problem", "Call : " + callFrom + "   isCommit : " + isCommitConfirm);
        isCommitConfirm = true;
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
     * Runs on expand when no commit is pending. It shows the suggestion area, asks for the
     * keyboard only the first time, rewires listeners through init, and requests suggestions for
     * the input's main address text when the field is filled.
     */
    private void expandMethod() {
        needDownUp = false;
        llGeoSuggestView.setVisibility(View.VISIBLE);
        geoSuggestView.setVisibility(View.VISIBLE);
        if (!isFirstKeyboard) {
            isFirstKeyboard = true;
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));
        }
        init();
        if (locationInput.getAddressField().isFill()) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST, locationInput.getMainAddress()));
        }
    }

    @Override
    public void onLocationChange(LocationInputViewNew locationConfirmView) {

    }

    /**
     * Tracks the header title's target state. It is updated before the animation starts, so
     * repeated calls with the same value do not restart it.
     */
    boolean isTitleVisible = true;

    /**
     * Animates only when the requested state differs from isTitleVisible. Showing sets VISIBLE
     * when the animation starts; hiding sets GONE only when it finishes, so the title stays
     * visible during the scale-out.
     */
    private void setHeaderVisibility(boolean isVisible) {
        if (isVisible && !isTitleVisible) {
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

        } else if (!isVisible && isTitleVisible) {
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
        // The header title is shown while the typed text is empty and hidden as soon as any text
        // is typed.
        if (TextUtils.isEmpty(locationInputView.getMainAddress())) {
            setHeaderVisibility(true);
        } else {
            setHeaderVisibility(false);
        }
    }

    /**
     * Works in two phases. The first call sets the flag, hides the suggestion area and closes the
     * sheet. SHEET_CLOSED then requests a full expand, and SHEET_EXPANDED calls this again, which
     * removes this fragment and commits FavoriteLocationListFragment with an empty bundle.
     */
    private void gotoFavoriteList() {
        if (isCommitFavList) {
            removeFragment(getActivity());
            Bundle bundle = new Bundle();
            new FavoriteLocationListFragment().commitFragment(getActivity(), bundle);
        } else {
            isCommitFavList = true;
            forceHideContent(llGeoSuggestView);
            setReverseUiVisibility(false);
            JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
        }
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case SHEET_EXPANDED:
                JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));
                // Priority on expand: a pending confirm first, then a pending favorite list, else
                // the normal input setup.
                if (isCommitConfirm) {
                    gotoConfirmFragment("SHEET_EXPANDED2");
                } else if (isCommitFavList) gotoFavoriteList();
                else expandMethod();
                break;
            case SHEET_CLOSED:
                // With a pending commit, the content is hidden and a full expand is requested.
                // With needDownUp set, the sheet is simply reopened. Otherwise the map reverse UI
                // is shown.
                if (isCommitFavList || isCommitConfirm) {
                    forceHideContent(vContent);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
                } else if (needDownUp) {
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
                } else {
                    setReverseUiVisibility(true);
                }
                break;
            case SUGGEST_RESULT:
                GeoSuggestResponse.GeoSuggestResult object = (GeoSuggestResponse.GeoSuggestResult) event.getObject();
                LogUtils.d("problem", "SUGGEST_RESULT");
                // checkState commits whatever the location input currently holds; the cast result
                // object is not passed on.
                checkState();
                break;
            case SUGGEST_TRIP_RESULT:
            case SELECT_ADDRESS_HOME_FAVORITE:
            case SELECT_ADDRESS_OFFICE_FAVORITE:
                AddressFavoriteModel favorite = (AddressFavoriteModel) event.getObject();
                // A non-null favorite is copied field by field into a new AddressField and
                // submitted through checkState like typed input. When it is null,
                // AddNewFavoriteFragment opens, with a title under ADDRESS_TITLE.name() only for
                // the home and office actions; SUGGEST_TRIP_RESULT gets an empty bundle.
                if (favorite != null) {
                    AddressField address = new AddressField(
                            favorite.getId(),
                            favorite.getAddress(),
                            favorite.getSuggestAddress(),
                            favorite.getMapAddress(),
                            favorite.getConfirmAddress(),
                            favorite.getFullAddress(),
                            favorite.getPlaque(),
                            favorite.getUnit(),
                            favorite.getProvince(),
                            favorite.getCity(),
                            favorite.getName(),
                            favorite.getDescription(),
                            new LatLng(favorite.getLatitude(), favorite.getLongitude()));
                    locationInput.setAddressField(address);
                    LogUtils.d("problem", "SELECT_ADDRESS_OFFICE_FAVORITE");
                    checkState();
                } else {
                    Bundle bundle = new Bundle();
                    if (event.getAction() == BusActionEnum.SELECT_ADDRESS_HOME_FAVORITE) {
                        bundle.putString(BundleKeyEnum.ADDRESS_TITLE.name(), "خانه");
                    } else if (event.getAction() == BusActionEnum.SELECT_ADDRESS_OFFICE_FAVORITE) {
                        bundle.putString(BundleKeyEnum.ADDRESS_TITLE.name(), "محل کار");
                    }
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
            case BACK:
                backPressed();
                break;
            case SELECT_ADDRESS_SUGGEST_MODE:
                // Returns to typed-suggestion mode; with a filled input, the favorite content in
                // the suggest view is hidden before the sheet is expanded.
                setLocationProviderType(LOCATION_PROVIDER_API);
                setReverseUiVisibility(false);
                if (locationInput.getAddressField().isFill()) {
                    geoSuggestView.showContentFavorite(false);
                }
                JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
                break;
            case SELECT_ADDRESS_REVERSE_MODE:
                // The camera moves to the current input before the mode switch. The sheet closes
                // 200 ms after the keyboard-hide request, and SHEET_CLOSED then shows the reverse
                // UI unless a commit or needDownUp is pending.
                changeMapSelectedLocation();
                setLocationProviderType(LOCATION_PROVIDER_MAP);
                llGeoSuggestView.setVisibility(View.GONE);
                JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
                    }
                }, 200);
                break;
        }
    }
}
