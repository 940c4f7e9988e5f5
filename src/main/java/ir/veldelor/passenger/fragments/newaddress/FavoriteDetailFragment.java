/*
 * Lets the user pick and save a favorite address through three panels: a map pin panel that
 * reverse-geocodes the map centre, a search panel driven by suggestion bus events, and a confirm
 * form with title, plaque and description. The panels share their working data through the global
 * favorite temp object in G.DATA_FIELD. Each panel writes its chosen AddressField there, and the
 * confirm panel reads it back. Map moves are debounced by timestamp before a reverse lookup is
 * sent. Submitting either updates the favorite (EDIT state) or adds it, then posts bus operations
 * that move the app on.
 */
package ir.veldelor.passenger.fragments.newaddress;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.FavoriteBody;
import ir.veldelor.passenger.api.models.trip.GeoReverseResponse;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.ApplicationConstants;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.models.FavoriteAddressTemp;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaEditTextWithTitle;
import ir.veldelor.passenger.widgets.ChistaMarker;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.AddressInputView;

/**
 * Exactly one DetailState panel is visible at a time. Bus events from the map and the suggestion
 * list arrive in answerAvailable, and taps arrive in onClick.
 */
public class FavoriteDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Pin at the map centre. Tapping it publishes the latest reverse result and opens the confirm
     * panel.
     */
    @BindView(R.id.favorite_marker_pin)
    ChistaMarker markerReverse;
    //Contents
    View myFragmentView;
    @BindView(R.id.favorite_content_reverse)
    View reverseContent;
    @BindView(R.id.favorite_content_confirm)
    View confirmContent;
    @BindView(R.id.favorite_content_suggest)
    View suggestContent;
    @BindView(R.id.favorite_suggest_header)
    View suggestHeaderContent;
    @BindView(R.id.confirm_fav_et_title)
    ChistaEditTextWithTitle etTitle;
    @BindView(R.id.confirm_fav_et_plaque)
    ChistaEditTextWithTitle etPlaque;
    @BindView(R.id.confirm_fav_et_description)
    ChistaEditTextWithTitle etDescription;
    @BindView(R.id.confirm_fav_tv_address)
    ChistaTextView tvAddress;
    @BindView(R.id.confirm_fav_tv_submit)
    ChistaTextView tvSubmit;
    @BindView(R.id.favorite_ctv_select_address)
    ChistaTextView tvAddressReverse;
    @BindView(R.id.favorite_edit_tv_title)
    ChistaTextView tvTitleSuggest;
    @BindView(R.id.favorite_reverse_iv_back)
    ImageView ivBackReverse;
    @BindView(R.id.favorite_suggest_iv_back)
    ImageView ivBackSuggest;
    @BindView(R.id.choice_fab_location)
    View btnCurrentLocationReverse;
    @BindView(R.id.favorite_reverse_progress_bar)
    View progressBarReverse;
    @BindView(R.id.favorite_suggest_progress_bar)
    View progressBarSuggest;
    @BindView(R.id.favorite_cv_select_address)
    CardView cvSelectAddressReverse;
    @BindView(R.id.geoSuggestView)
    GeoSuggestViewNew geoSuggestView;
    @BindView(R.id.address_input)
    AddressInputView addressInputView;

    /**
     * Supplies the camera centre for reverse lookups, map animation and the GPS check.
     */
    private MapUtils mapUtils = new MapUtils();
    /**
     * Null until setupFragment calls changeDetailState. setupProgress and the back handler switch
     * on it, and switching on a null enum throws NullPointerException.
     */
    private DetailState detailState;
    /**
     * Captured when the fragment is constructed, and read again from the global each time the
     * REVERSE panel opens.
     */
    private FavoriteAddressTemp favoriteAddressTemp = G.DATA_FIELD.getFavoriteAddressTemp();
    /**
     * addressFieldSuggest comes from suggestion events and lets suggestBack recentre the map.
     * addressFieldReverse is rebuilt from each reverse result and is stored globally only when the
     * pin is tapped.
     */
    private AddressField addressFieldSuggest, addressFieldReverse;
    /**
     * Time in milliseconds of the most recent reverse request. It is the token that handlerApi
     * compares to drop stale requests.
     */
    private long timeRequestReverse;
    /**
     * Read once at construction. It picks the starting panel, chooses update or add on submit, and
     * gates title hint mode.
     */
    private FavoriteAddressTemp.AddressState addressState = favoriteAddressTemp.getAddressState();
    /**
     * Set when leaving or submitting, and onClick ignores every tap while it is true. Only the two
     * API error callbacks clear it again.
     */
    boolean isLockAction = false;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    /**
     * Views must be bound before setupListener and setupFragment, because both use the bound
     * fields right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        myFragmentView = setViewContent(inflater.inflate(
                R.layout.fragment_new_favorite_new, container, false));
        ButterKnife.bind(this, myFragmentView);
        setDarkHeaderTheme();
        setupListener();
        setupFragment();
        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus events reach answerAvailable only between onResume and onPause.
        G.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
    }

    /**
     * Clears the map and shows the pin in its suspended look. ADD and ADD_FROM_SELECT start on the
     * pin panel and EDIT starts on the confirm form. Any other state leaves detailState unset.
     */
    private void setupFragment() {
        mapUtils.clearMap();
        markerReverse.setTitle("تایید آدرس");
        markerReverse.setOrigin(true);
        markerReverse.setSuspended();
        geoSuggestView.setAlwaysHideHome(true);
        switch (addressState) {
            case ADD:
            case ADD_FROM_SELECT:
                changeDetailState(DetailState.REVERSE);
                break;
            case EDIT:
                changeDetailState(DetailState.CONFIRM);
                break;
        }
    }

    /**
     * Every tap goes to onClick, switched by view id. The header's right button acts as back and
     * the left one is hidden.
     */
    private void setupListener() {
        ivBackReverse.setOnClickListener(this);
        ivBackSuggest.setOnClickListener(this);
        cvSelectAddressReverse.setOnClickListener(this);
        btnCurrentLocationReverse.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        getRightButton().setOnClickListener(this);
        getLeftButton().setVisibility(View.GONE);
        // Stores the address input's view id in a shared constant.
        ApplicationConstants.TARGET_ID = addressInputView.getId();
        // The pin stores addressFieldReverse as the shared address before the confirm panel opens,
        // because CONFIRM fills its form from the shared object.
        markerReverse.setOnMarkerListener(new ChistaMarker.OnMarkerListener() {
            @Override
            public void onMarkerClick() {
                G.DATA_FIELD.getFavoriteAddressTemp().setAddressField(addressFieldReverse);
                changeDetailState(DetailState.CONFIRM);
            }
        });
    }

    /**
     * Does nothing unless both the context and the view are present.
     */
    public static void hideKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Writes the same text to the reverse card and the address input. A null or empty address
     * leaves both showing their previous text.
     */
    private void suggestAndReverseSetTitle(String address) {
        if (!TextUtils.isEmpty(address)) {
            tvAddressReverse.setText(address);
            addressInputView.setEditText(address);
        }
    }

    /**
     * The indicator depends on the current panel. REVERSE and SUGGEST toggle their own bars, using
     * INVISIBLE so the layout keeps their space. CONFIRM uses the base class progress.
     */
    private void setupProgress(boolean isShow) {
        switch (detailState) {
            case REVERSE:
                progressBarReverse.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                break;
            case SUGGEST:
                progressBarSuggest.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
                break;
            case CONFIRM:
                if (isShow)
                    showProgress();
                else
                    hideProgress();
                break;
        }
    }

    /**
     * Builds label + space + address + space + edit word. The label is coloured light gray and the
     * edit word with colorTransparent. For address "X", the label spans 0–6 and the edit word
     * 9–15. indexOf takes the first match, so an address that contains the edit word moves that
     * span into the address.
     */
    private Spannable getAddressWithTitleWord(String strText) {
        String subText = "آدرس :";
        String subEdit = "ویرایش";
        String fulltext = subText + " " + strText + " " + subEdit;
        Spannable wordtoSpan = new SpannableString(fulltext);
        int subTextIndex = fulltext.indexOf(subText);
        int subEditIndex = fulltext.indexOf(subEdit);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray)), subTextIndex, subTextIndex + subText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTransparent)), subEditIndex, subEditIndex + subEdit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }

    // Debounce: only the latest request within the delay triggers a reverse lookup
    private void handlerApi(final long callTime) {
        // Each call posts a Runnable on this thread's looper, which checks its own timestamp after
        // 300 ms. With moves at 1000 and 1150, the first runnable runs at 1300, sees 1150, and
        // does nothing. The second runs at 1450 and sends the lookup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callTime == timeRequestReverse) {
                    apiReverseAddress();
                }
            }
        }, 300);
    }

    /**
     * Shows the pin as suspended while the lookup for the camera centre is in flight. Only the
     * first result is used.
     */
    private void apiReverseAddress() {
        markerReverse.setSuspended();
        setupProgress(true);
        new HandleHttpRequest().getReverse(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // The progress bar is hidden before the response type is checked, so a reply of
                // another type also ends the loading state.
                setupProgress(false);
                if (object instanceof GeoReverseResponse) {
                    GeoReverseResponse reverseResponse = (GeoReverseResponse) object;
                    GeoReverseResponse.GeoReverseResult reverseResult = reverseResponse.getResult().get(0);
                    GeoReverseResponse.GeoReverseResult.Address address = reverseResult.getAddressInfo();
                    String description = "";
                    String plaque = "";
                    // Carries over the plaque and description already entered, so re-pinning keeps
                    // the user's text. The unit is always empty for pinned addresses.
                    if (G.DATA_FIELD.getFavoriteAddressTemp().getAddressField() != null) {
                        description = G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getDescription();
                        plaque = G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getPlaque();
                    }

                    // The result is held locally and is not stored globally. It becomes the shared
                    // address only when the pin is tapped.
                    addressFieldReverse = new AddressField(reverseResult.getId(),
                            reverseResult.getAddress(), reverseResult.getAddressSuggest(),
                            reverseResult.getAddressMap(),
                            reverseResult.getAddressConfirm(), reverseResult.getAddressFull(),
                            plaque, "", address.getOstan(), address.getCity(),
                            address.getName(), description, new LatLng(reverseResult.getCoord().getLat(), reverseResult.getCoord().getLon()));
                    // The map-style address is shown, and the pin switches to its complete look to
                    // signal it can be confirmed.
                    suggestAndReverseSetTitle(reverseResult.getAddressMap());
                    markerReverse.setComplete();
                }
            }

            @Override
            public void receiveError(Throwable e) {
                setupProgress(false);
                // A lost connection shows the base network error. Other error kinds fall to
                // HandleError's default handling.
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }
                });
            }


        }, mapUtils.getCenterCamera());
    }

    /**
     * Locks taps and builds the body from the shared address with the title trimmed, and plaque
     * and description as typed. It is sent with the stored favorite id.
     */
    private void apiUpdateFavoriteAddress() {
        isLockAction = true;
        setupProgress(true);
        AddressField addressField = G.DATA_FIELD.getFavoriteAddressTemp().getAddressField();
        FavoriteBody favoriteBody = new FavoriteBody(addressField.getId(), etTitle.getText().toString().trim(), addressField.getLatLng().latitude,
                addressField.getLatLng().longitude, addressField.getAddress(), etPlaque.getText(), addressField.getUnit(), addressField.getProvince(), addressField.getCity(),
                addressField.getName(), etDescription.getText());
        new HandleHttpRequest().updateFavoriteLocation(favoriteBody, G.DATA_FIELD.getFavoriteAddressTemp().getFavId(), new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // On success the local favorites store is edited and the fragment posts back. The
                // lock stays set because the screen is leaving.
                setupProgress(false);
                AddressFavoriteModel favoriteModel = (AddressFavoriteModel) object;
                AddressFavoriteModel.edit(favoriteModel);
                animateToUserLocation(false);
                G.getBus().post(AppOperation.back);
            }

            @Override
            public void receiveError(Throwable e) {
                // Errors unlock taps so the user can retry. A duplicate response shows its server
                // message in an alarm dialog.
                isLockAction = false;
                setupProgress(false);
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void onDuplicated(String message) {
                        super.onDuplicated(message);
                        new ViewUtils().showDialogAlarm(getActivity(), getString(R.string.title_alarm), message, null);
                    }
                });
            }
        });
    }

    /**
     * Like the update flow, but it sends the map address instead of the plain address and has no
     * favorite id. The title is not trimmed here.
     */
    private void apiAddFavoriteAddress() {
        isLockAction = true;
        setupProgress(true);
        AddressField address = G.DATA_FIELD.getFavoriteAddressTemp().getAddressField();
        FavoriteBody favoriteBody = new FavoriteBody(address.getId(), etTitle.getText().toString(), address.getLatLng().latitude,
                address.getLatLng().longitude, address.getMapAddress(), etPlaque.getText(), address.getUnit(), address.getProvince(), address.getCity(),
                address.getName(), etDescription.getText());
        new HandleHttpRequest().addFavoriteLocation(favoriteBody, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                setupProgress(false);
                AddressFavoriteModel favorite = (AddressFavoriteModel) object;
                AddressFavoriteModel.add(favorite);
                animateToUserLocation(false);
                // The shared address is rebuilt from the server response, so the following steps
                // use the saved values.
                AddressField addressField = new AddressField(favorite.getId(), favorite.getAddress(), favorite.getSuggestAddress(),
                        favorite.getMapAddress(), favorite.getConfirmAddress(), favorite.getFullAddress(),
                        favorite.getPlaque(), favorite.getUnit(), favorite.getProvince(),
                        favorite.getCity(), favorite.getName(), favorite.getDescription(), new LatLng(favorite.getLatitude(),
                        favorite.getLongitude()));

                // In the FAVORITE_START and FAVORITE_ADDRESS flows, the new favorite becomes the
                // origin if none is set, and otherwise is added as a destination. The edit flows
                // replace the temp address being edited. Any other app state just goes back.
                switch (G.DATA_FIELD.getCurrentAppState()) {
                    case FAVORITE_START:
                    case FAVORITE_ADDRESS:
                        if (G.DATA_FIELD.getFromAddress() == null) {
                            G.DATA_FIELD.setFromAddress(addressField);
                            G.getBus().post(AppOperation.addressConfirmFrom);
                        } else {
                            G.DATA_FIELD.addToAddress(addressField);
                            G.getBus().post(AppOperation.addressConfirm);
                        }
                        break;
                    case FAVORITE_START_EDIT:
                    case FAVORITE_ADDRESS_EDIT:
                        G.DATA_FIELD.getAddressFieldTemp().setAddressField(addressField);
                        G.getBus().post(AppOperation.addressConfirm);
                        break;
                    default:
                        G.getBus().post(AppOperation.back);
                        break;
                }
            }

            @Override
            public void receiveError(Throwable e) {
                setupProgress(false);
                // Unlocks taps on failure; handled like the update error path.
                isLockAction = false;
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void onDuplicated(String message) {
                        super.onDuplicated(message);
                        new ViewUtils().showDialogAlarm(getActivity(), getString(R.string.title_alarm), message, null);
                    }
                });
            }
        });
    }

    /**
     * Shows one panel and hides the other two. REVERSE and SUGGEST hide the header, while CONFIRM
     * shows it with a back icon and title.
     */
    private void changeDetailState(DetailState detailState) {
        this.detailState = detailState;
        switch (detailState) {
            case REVERSE:
                // REVERSE stops the keyboard from resizing the layout, so the map and pin stay in
                // place.
                softInputNothing(getActivity());
                hideHeader();
                forceShowContent(reverseContent);
                forceHideContent(suggestContent);
                forceHideContent(confirmContent);
                // The global may have been replaced by a suggestion or a pin tap since
                // construction, so the local reference is refreshed.
                favoriteAddressTemp = G.DATA_FIELD.getFavoriteAddressTemp();
                // With a known address, its text is shown and the map is moved there. Without one,
                // a debounced lookup starts for the current centre.
                if (favoriteAddressTemp.getAddressField() != null) {
                    suggestAndReverseSetTitle(favoriteAddressTemp.getAddressField().getConfirmAddress());
                    mapUtils.animateMapToLocation(favoriteAddressTemp.getAddressField().getLatLng());
                } else {
                    timeRequestReverse = System.currentTimeMillis();
                    handlerApi(timeRequestReverse);
                }
                break;

            case SUGGEST:
                hideHeader();
                softInputResize(getActivity());
                forceShowContent(suggestContent);
                forceHideContent(reverseContent);
                forceHideContent(confirmContent);
                break;
            case CONFIRM:
                showHeader();
                softInputResize(getActivity());
                forceShowContent(confirmContent);
                forceHideContent(reverseContent);
                forceHideContent(suggestContent);
                setRightIcon(R.string.ic_material_back);
                setTitleText(getString(R.string.fragment_favorite_detail_save));
                // The form is filled from the shared object, so the address field must be set
                // before CONFIRM opens. A pin tap, a suggestion or the EDIT data sets it.
                etPlaque.setText(G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getPlaque());
                etDescription.setText(G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getDescription());
                etTitle.setText(G.DATA_FIELD.getFavoriteAddressTemp().getFavTitle());
                // Uses the confirm address and falls back to the full address when it is null.
                if (G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getConfirmAddress() != null) {
                    tvAddress.setText(getAddressWithTitleWord(G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getConfirmAddress()));
                } else {
                    tvAddress.setText(getAddressWithTitleWord(G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getFullAddress()));
                }
                // When editing or adding from a selection, a title equal to either of the two
                // preset titles puts the title input in hint mode.
                if (addressState == FavoriteAddressTemp.AddressState.EDIT || addressState == FavoriteAddressTemp.AddressState.ADD_FROM_SELECT) {
                    if (G.DATA_FIELD.getFavoriteAddressTemp().getFavTitle().equals("خانه") || G.DATA_FIELD.getFavoriteAddressTemp().getFavTitle().equals("محل کار")) {
                        etTitle.setHintMode(true);
                    }
                }
                break;
        }
    }

    /**
     * Recentres the map on the last suggestion, if it had coordinates, and returns to the pin
     * panel.
     */
    private void suggestBack() {
        if (addressFieldSuggest != null && addressFieldSuggest.getLatLng() != null)
            mapUtils.animateMapToLocation(addressFieldSuggest.getLatLng());
        changeDetailState(DetailState.REVERSE);
    }

    /**
     * The map recentres only when hardware GPS is on. The flag controls whether the GPS check may
     * show its alarm.
     */
    private void animateToUserLocation(boolean isShowGpsAlarm) {
        if (mapUtils.IsEnabledHardWareGPS(isShowGpsAlarm))
            mapUtils.animateToUserLocation();
    }

    @Override
    public void onClick(View view) {
        // Every tap is ignored while locked. Both exit buttons lock first, so a second tap cannot
        // post back twice.
        if (!isLockAction)
            switch (view.getId()) {
                case R.id.favorite_reverse_iv_back:
                    isLockAction = true;
                    G.getBus().post(AppOperation.back);
                    animateToUserLocation(false);
                    break;
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    G.getBus().post(AppOperation.back);
                    animateToUserLocation(false);
                    break;
                case R.id.favorite_suggest_iv_back:
                    suggestBack();
                    break;
                case R.id.choice_fab_location:
                    animateToUserLocation(true);
                    break;
                case R.id.confirm_fav_tv_address:
                    // Saves the non-empty trimmed inputs into the shared object before switching
                    // to REVERSE, so CONFIRM refills them when it reopens. Empty inputs keep the
                    // stored values.
                    if (!TextUtils.isEmpty(etDescription.getText().toString().trim()))
                        G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().
                                setDescription(etDescription.getText().toString().trim());
                    if (!TextUtils.isEmpty(etPlaque.getText().toString().trim()))
                        G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().
                                setPlaque(etPlaque.getText().toString().trim());
                    if (!TextUtils.isEmpty(etTitle.getText().toString().trim()))
                        G.DATA_FIELD.getFavoriteAddressTemp().setFavTitle(etTitle.getText().toString().trim());

                    changeDetailState(DetailState.REVERSE);
                    break;
                case R.id.confirm_fav_tv_submit:
                    // A blank title stops submission with an error on the field. EDIT updates the
                    // favorite, and the other states add one.
                    if (TextUtils.isEmpty(etTitle.getText())) {
                        etTitle.setError("عنوان نمی تواند خالی باشد");
                    } else {
                        if (addressState == FavoriteAddressTemp.AddressState.EDIT) {
                            apiUpdateFavoriteAddress();
                        } else {
                            apiAddFavoriteAddress();
                        }
                    }
                    break;

                case R.id.favorite_cv_select_address:
                    changeDetailState(DetailState.SUGGEST);
                    break;
            }
    }

    /**
     * Receives bus tokens while the fragment is resumed and reacts according to the current panel.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                // From search, back returns to the pin panel. From the pin or confirm panel, back
                // leaves the fragment and recentres on the user.
                switch (detailState) {
                    case REVERSE:
                        G.getBus().post(AppOperation.back);
                        animateToUserLocation(false);
                        break;
                    case SUGGEST:
                        suggestBack();
                        break;
                    case CONFIRM:
                        G.getBus().post(AppOperation.back);
                        animateToUserLocation(false);
                        break;
                }
                break;
            case MAP_MOVE_REVERSE:
                // Every map move renews the token, so only the last move in a burst reaches the
                // server.
                timeRequestReverse = System.currentTimeMillis();
                handlerApi(timeRequestReverse);
                break;
            case MAP_MOVE_REVERSE_FAIL:
                // A failed map move shows a placeholder prompt and clears the address input.
                tvAddressReverse.setText("آدرس شما کجاست؟");
                addressInputView.setEditText("");
                break;
            case SUGGEST_RESULT:
                // A picked suggestion becomes the shared address and keeps the existing plaque and
                // description. Returning to REVERSE then animates the map to it, because the
                // shared field is now set.
                GeoSuggestResponse.GeoSuggestResult geoSuggestResult = (GeoSuggestResponse.GeoSuggestResult) event.getObject();
                GeoSuggestResponse.GeoSuggestResult.Address addressSuggest = geoSuggestResult.getAddress();
                String description = "";
                String plaque = "";
                if (G.DATA_FIELD.getFavoriteAddressTemp().getAddressField() != null) {
                    description = G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getDescription();
                    plaque = G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getPlaque();
                }
                addressFieldSuggest = new AddressField(geoSuggestResult.getId(),
                        geoSuggestResult.getJustAddress(), geoSuggestResult.getSuggestAddress(),
                        geoSuggestResult.getMapAddress(), geoSuggestResult.getConfirmAddress(),
                        geoSuggestResult.getFullAddress(), plaque, "", addressSuggest.getOstan(),
                        addressSuggest.getCity(), addressSuggest.getName(),
                        description, new LatLng(addressSuggest.getCoord().getLat(),
                        addressSuggest.getCoord().getLon()));

                G.DATA_FIELD.getFavoriteAddressTemp().setAddressField(addressFieldSuggest);
                changeDetailState(DetailState.REVERSE);

                break;
            case SUGGEST_TRIP_RESULT:
                // A picked favorite skips the pin and goes straight to the form. A null object is
                // ignored.
                AddressFavoriteModel favorite = (AddressFavoriteModel) event.getObject();
                if (favorite != null) {
                    String descriptionF = "";
                    String plaqueF = "";
                    if (G.DATA_FIELD.getFavoriteAddressTemp().getAddressField() != null) {
                        descriptionF = G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getDescription();
                        plaqueF = G.DATA_FIELD.getFavoriteAddressTemp().getAddressField().getPlaque();
                    }
                    addressFieldSuggest = new AddressField(favorite.getId(), favorite.getAddress(),
                            favorite.getSuggestAddress(), favorite.getMapAddress(), favorite.getConfirmAddress(),
                            favorite.getFullAddress(), plaqueF,
                            favorite.getUnit(), favorite.getProvince(), favorite.getCity(), favorite.getName(),
                            descriptionF, new LatLng(favorite.getLatitude(), favorite.getLongitude()));
                    G.DATA_FIELD.getFavoriteAddressTemp().setAddressField(addressFieldSuggest);
                    changeDetailState(DetailState.CONFIRM);
                }
                break;
            // Loading events from elsewhere drive the indicator for whichever panel is active.
            case SELECT_ADDRESS_LOADING:
                setupProgress(true);
                break;

            case SELECT_ADDRESS_LOADING_DONE:
                setupProgress(false);
                break;
        }
    }

    /**
     * The three panels of the flow. setupProgress and the back handler switch on the current
     * value.
     */
    private enum DetailState {
        REVERSE, SUGGEST, CONFIRM
    }
}
