/*
 * Composite address-entry widget for a trip location: a main address field plus plaque and unit
 * fields, backed by an AddressField that holds the chosen coordinates. User typing clears the
 * coordinates and drives a debounced SUGGEST_REQUEST on the app-wide Otto bus. Suggestion,
 * favorite or reverse-geocode results arrive back through answerAvailable and are written into the
 * fields by setDataView. Several instances share the static ApplicationConstants.TARGET_ID: a
 * touch makes a view the target, and most bus results are applied only by the view whose id
 * matches it. Bus subscriptions exist only while the view is attached to a window.
 */
package ir.veldelor.passenger.widgets.locationview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.RadiusDetailResponse;
import ir.veldelor.passenger.api.models.trip.GeoReverseResponse;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.ApplicationConstants;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.utils.JbjHelper;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

/**
 * Listens to clicks on its clear button, to text changes in the main field and to touches on all
 * three fields.
 */
public class LocationInputView extends LinearLayout implements View.OnClickListener, TextWatcher, View.OnTouchListener {

    EditText etLocationMainPart;
    View vContentAddress;
    EditText etPlaque;
    EditText etUnit;
    Context context;
    /**
     * Original key listeners of the three fields, captured in init so setKeyListener(true) can
     * restore editing after it has been turned off with null.
     */
    private KeyListener etLocationMainPartKeyListener;
    private KeyListener etPlaqueKeyListener;
    private KeyListener etUnitKeyListener;
    View clear;
    TextView rightHint;
    View locationInputView;
    View viewMain;
    View vDetailContainer;
    FocusLocationViewCallback focusLocationViewCallback;
    TextChangedLocationViewCallback textChangedLocationViewCallback;
    /**
     * Set by the clear button so that the afterTextChanged caused by the clear can return early,
     * once, when a text-changed callback is registered.
     */
    boolean viewCleared = false;
    /**
     * True while setDataView writes text into the fields; afterTextChanged then skips clearing the
     * coordinates and sending a suggest request.
     */
    boolean isProgramSet = false;
    /**
     * The current address model; its LatLng being non-null is what isFill reports as a completed
     * selection.
     */
    AddressField addressField = new AddressField();
    private boolean isSelected = false;
    /**
     * True in suggest (typing) mode, false in reverse mode, where the address comes from a map
     * position; SELECT_ADDRESS_*_MODE bus events switch it.
     */
    private boolean isSuggestMode = true;
    private boolean isBusData = false;
    /**
     * Set when a reverse result is applied; the next user-driven text change consumes it and skips
     * the suggest request once.
     */
    private boolean isBusDataReverse = false;
    /**
     * Marks that the last reverse lookup failed on a lost connection, so NETWORK_CONNECTED can
     * retry it with lastLatLng.
     */
    private boolean isReverseNetwork = false;

    public LocationInputView(Context context) {
        super(context);
        init(context);
    }

    public LocationInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        handleAttrs(context, attrs);
    }

    public LocationInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        handleAttrs(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LocationInputView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        handleAttrs(context, attrs);
    }

    public boolean isProgramSet() {
        return isProgramSet;
    }

    public void setProgramSet(boolean programSet) {
        isProgramSet = programSet;
    }

    public String getMainAddress() {
        return etLocationMainPart.getText().toString();
    }

    /**
     * Rebuilds and stores the model with the plaque and unit taken from the edit texts, so typed
     * changes to those fields are included; the eighth argument is always an empty string, and
     * every other value comes from the stored model.
     */
    public AddressField getAddressField() {
        addressField = new AddressField(
                addressField.getId(),
                addressField.getAddress(),
                addressField.getSuggestAddress(),
                addressField.getMapAddress(),
                addressField.getConfirmAddress(),
                addressField.getFullAddress(),
                getPlaque(), "",
                addressField.getProvince(),
                addressField.getCity(),
                addressField.getName(),
                getUnit(),
                addressField.getLatLng());

        return addressField;
    }

    public void setAddressField(AddressField addressField) {
        this.addressField = addressField;
    }

    private String getPlaque() {
        return etPlaque.getText().toString();
    }

    private String getUnit() {
        return etUnit.getText().toString();
    }

    public TextChangedLocationViewCallback getTextChangedLocationViewCallback() {
        return textChangedLocationViewCallback;
    }

    public void setTextChangedLocationViewCallback(TextChangedLocationViewCallback textChangedLocationViewCallback) {
        this.textChangedLocationViewCallback = textChangedLocationViewCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limits the @Subscribe handler to the time
        // the view is in a window.
        JApplication.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JApplication.getBus().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is handled; clicks on the main field (wired up in handleAttrs)
        // fall to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.clear: {
                viewCleared = true;
                etLocationMainPart.setText("");
                etPlaque.setText("");
                etUnit.setText("");
                // Dropping the last position means a later NETWORK_CONNECTED has no stored point
                // to retry with.
                lastLatLng = null;
                v.setVisibility(GONE);
                etLocationMainPart.requestFocus();
                setDetailViewVisibility(false);
                addressField = new AddressField();

                // With the main field now empty, this stops any pending debounce and posts
                // SELECT_ADDRESS_LOADING_DONE, before the explicit empty suggest request and the
                // filled notice carrying this view's id.
                handleSuggestRequest();
                JApplication.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST, getMainAddress()));
                JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_FILLED, getId()));
            }
            break;
            default:

                break;
        }
    }

    /**
     * Fetches config and nearby cars for a point and redraws the car markers: old markers are
     * removed first, then each returned car is drawn with the low-thumbnail map icon of its
     * vehicle type. Vehicle type ids with no local config are skipped, and errors are ignored.
     */
    private void listenerConfigRadius(final LatLng latLng) {
        final MapUtils mapUtils = new MapUtils();
        new HandleHttpRequest().getConfigAndRadius(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {

                mapUtils.removeCarMarkers();
                if (object instanceof Map) {
                    Map<Long, ArrayList<RadiusDetailResponse>> rediusResponse = (Map<Long, ArrayList<RadiusDetailResponse>>) object;
                    for (long id : rediusResponse.keySet()) {
                        if (JbjHelper.getConfigVehicleTypeById(id) != null) {
                            String iconMap = JbjHelper.getConfigVehicleTypeById(id).getIconMapLowTmb();
                            ArrayList<RadiusDetailResponse> carList = rediusResponse.get(id);
                            for (RadiusDetailResponse car : carList) {
                                mapUtils.addCarMarkerByUrl(new LatLng(car.getGeoPoint().getLatitude(), car.getGeoPoint().getLongitude()), car.getBearing(), iconMap);
                            }
                        }
                    }
                }
            }

            @Override
            public void receiveError(Throwable th) {

            }
        }, latLng);
    }

    /**
     * Inflates the layout without attaching, looks up the child views, captures their key
     * listeners and wires this object as click, text and touch listener before adding the inflated
     * tree as the single child.
     */
    private void init(Context context) {
        this.context = context;
        locationInputView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.location_input_view, this, false);

        rightHint = (TextView) locationInputView.findViewById(R.id.right_hint);
        etLocationMainPart = (EditText) locationInputView.findViewById(R.id.et_location_main_part);
        viewMain = locationInputView.findViewById(R.id.choice_content_location_address);
        clear = locationInputView.findViewById(R.id.clear);
        etPlaque = (EditText) locationInputView.findViewById(R.id.et_plaque);
        etUnit = (EditText) locationInputView.findViewById(R.id.et_unit);
        vDetailContainer = locationInputView.findViewById(R.id.detail_container);
        clear.setVisibility(GONE);
        // Must run before any setKeyListener(false), or the saved listeners would be null and
        // editing could not be restored.
        etLocationMainPartKeyListener = etLocationMainPart.getKeyListener();
        etPlaqueKeyListener = etPlaque.getKeyListener();
        etUnitKeyListener = etUnit.getKeyListener();
        clear.setOnClickListener(this);
        // The text watcher is on the main field only, so plaque and unit edits never trigger
        // suggestions or clear the coordinates.
        etLocationMainPart.addTextChangedListener(this);
        etLocationMainPart.setOnTouchListener(this);
        etPlaque.setOnTouchListener(this);
        etUnit.setOnTouchListener(this);

        addView(locationInputView);
    }

    /**
     * Reads the LocationInputView styleable by index: 0 right hint, 1 main hint, 2 plaque hint, 3
     * unit hint, 4 detail visibility, 5 selected mode. Both booleans default to false, and empty
     * strings leave the layout's hints in place.
     */
    private void handleAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LocationInputView, 0, 0);
        try {
            setRightHint(ta.getString(0));
            setLocationMainPart(ta.getString(1));
            setPlaqueHint(ta.getString(2));
            setUnitHint(ta.getString(3));
            setDetailViewVisibility(ta.getBoolean(4, false));
            // With true this calls the focus callback, which cannot have been set yet during
            // construction; any exception inside the try block is swallowed, and the click
            // listener on the next line is then not attached.
            setSelectedMode(ta.getBoolean(5, false));
            etLocationMainPart.setOnClickListener(this);
        } catch (Exception e) {
        }
        // Recycled after the try block, so it is released even when a setter throws.
        ta.recycle();
    }

    /**
     * Showing posts SELECT_ADDRESS_FILLED with a null payload and reveals the clear button only in
     * suggest mode, leaving the detail container as it is; hiding removes both the clear button
     * and the detail container.
     */
    public void setDetailViewVisibility(boolean isVisible) {
        if (isVisible) {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_FILLED, null));
            if (isSuggestMode) {
                clear.setVisibility(VISIBLE);
            }
        } else {
            clear.setVisibility(GONE);
            vDetailContainer.setVisibility(GONE);
        }
    }

    private void setUnitHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            etUnit.setHint(hint);
        }
    }

    private void setPlaqueHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            etPlaque.setHint(hint);
        }
    }

    private void setLocationMainPart(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            etLocationMainPart.setHint(hint);
        }
    }

    public void setRightHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            rightHint.setText(hint);
        }
    }

    /**
     * Turning keys off nulls each field's key listener so the keyboard cannot edit them; the
     * fields still take touches and focus.
     */
    public void setKeyListener(boolean isEnable) {
        if (isEnable) {
            etLocationMainPart.setKeyListener(etLocationMainPartKeyListener);
            etPlaque.setKeyListener(etPlaqueKeyListener);
            etUnit.setKeyListener(etUnitKeyListener);
        } else {
            etLocationMainPart.setKeyListener(null);
            etPlaque.setKeyListener(null);
            etUnit.setKeyListener(null);
        }
    }

    public EditText getEtLocationMainPart() {
        return etLocationMainPart;
    }

    public EditText getEtPlaque() {
        return etPlaque;
    }

    public EditText getEtUnit() {
        return etUnit;
    }

    /**
     * Remembers the point for a retry, shows loading, and asks the server for the address at that
     * point; LOADING_DONE is posted on both success and failure so the loading state always ends.
     */
    private void reverseGeoAddress(final LatLng selectedLocation) {

        lastLatLng = selectedLocation;
        JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING, null));

        new HandleHttpRequest().getReverse(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                if (object instanceof GeoReverseResponse) {
                    isBusDataReverse = true;
                    GeoReverseResponse reverseResponse = (GeoReverseResponse) object;
                    // Uses only the first result, so the response must contain at least one entry.
                    GeoReverseResponse.GeoReverseResult reverseResult = reverseResponse.getResult().get(0);
                    setupGeoReverse(reverseResult);
                }

                JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));
            }

            @Override
            public void receiveError(Throwable th) {

                // Only a lost connection is acted on: it flags the retry and posts NETWORK_ERROR
                // with true; other errors are left to HandleError.
                new HandleError(th, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {

                        isReverseNetwork = true;
                        showNetworkError(true);
                    }
                });

                JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));
            }
        }, selectedLocation);
    }

    private void showNetworkError(boolean isClose) {
        JApplication.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, isClose));
    }

    /**
     * Replaces the model with the reverse result while keeping the previously stored plaque and
     * unit, then fills the views in a later message on this thread's looper.
     */
    public void setupGeoReverse(GeoReverseResponse.GeoReverseResult reverseResult) {
        GeoReverseResponse.GeoReverseResult.Address address = reverseResult.getAddressInfo();
        addressField = new AddressField(
                reverseResult.getId(),
                reverseResult.getAddress(),
                reverseResult.getAddressSuggest(),
                reverseResult.getAddressMap(),
                reverseResult.getAddressConfirm(),
                reverseResult.getAddressFull(),
                addressField.getPlaque(),
                addressField.getUnit(),
                address.getOstan(),
                address.getCity(),
                address.getName(),
                address.getDescription(),
                new LatLng(
                        reverseResult.getCoord().getLat(),
                        reverseResult.getCoord().getLon()
                ));

        // update the views through the current thread's looper
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                setDataView(true);
            }
        });
    }

    /**
     * Same as setupGeoReverse but for a chosen suggestion, keeping stored plaque and unit and
     * filling the views at once.
     */
    public void suggestGeoAddress(GeoSuggestResponse.GeoSuggestResult suggestResult) {
        GeoSuggestResponse.GeoSuggestResult.Address address = suggestResult.getAddress();
        addressField = new AddressField(
                suggestResult.getId(),
                suggestResult.getJustAddress(),
                suggestResult.getSuggestAddress(),
                suggestResult.getMapAddress(),
                suggestResult.getConfirmAddress(),
                suggestResult.getFullAddress(),
                addressField.getPlaque(),
                addressField.getUnit(),
                address.getOstan(),
                address.getCity(),
                address.getName(),
                address.getDescription(),
                new LatLng(suggestResult.getCoord().getLat(), suggestResult.getCoord().getLon()));

        setDataView(false);
    }

    /**
     * Fills the model from a saved favorite; unlike the other builders this one takes no id and
     * uses the favorite's own plaque and unit.
     */
    public void suggestTripFavorite(AddressFavoriteModel favoriteModel) {
        addressField = new AddressField(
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

        setDataView(false);
    }

    /**
     * Writes the model into the fields between setProgramSet(true) and setProgramSet(false) so the
     * text watcher keeps the new coordinates and sends no new suggest request; the isReverse
     * argument is not read.
     */
    @UiThread
    private void setDataView(boolean isReverse) {
        setProgramSet(true);
        etLocationMainPart.setText(addressField.getConfirmAddress());
        etPlaque.setText(addressField.getPlaque());
        etUnit.setText(addressField.getUnit());
        setDetailViewVisibility(true);
        // After an address is chosen, focus moves to the plaque field with the cursor at its end,
        // ready for the next input.
        etPlaque.requestFocus();
        etPlaque.setSelection(etPlaque.getText().length());
        isBusData = false;
        setProgramSet(false);
    }


    /**
     * Rewrites the main field from the model and announces fill mode; isProgramSet is not set
     * here, so this text change goes through the full text-watcher path and clears the stored
     * coordinates.
     */
    public void notifyAllData() {
        etLocationMainPart.setText(addressField.getConfirmAddress());
        JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_FILL_MODE, null));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Order of work: clear the coordinates for user edits, always report onChangeText, then for
     * user edits notify the callbacks, honor the clear flag, hide the details and start a suggest
     * request unless a reverse result is being consumed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Any user edit invalidates the chosen point, so isFill turns false until a new result is
        // applied.
        if (!isProgramSet) {
            addressField.setLatLng(null);

        }

        if (focusLocationViewCallback != null) {
            focusLocationViewCallback.onChangeText();
        }

        if (!isProgramSet) {
            if (focusLocationViewCallback != null) {
                focusLocationViewCallback.onEditInput(isEmptyLocationMain());
            }
            if (getTextChangedLocationViewCallback() != null) {
                getTextChangedLocationViewCallback().onTextChange(this);
                // The early return happens only when a text-changed callback is set; without one
                // the cleared flag stays true and the rest of the method runs.
                if (viewCleared) {
                    viewCleared = false;
                    return;
                }
            }
            setDetailViewVisibility(false);
            String strEditText = s.toString();

            if (isBusDataReverse) {
                isBusDataReverse = false;
            } else {
                // Example: erasing the last character hides the clear button and the following
                // handleSuggestRequest ends loading; typing "a" shows the button and posts
                // SELECT_ADDRESS_LOADING.
                if (strEditText.isEmpty()) {
                    setDetailViewVisibility(false);
                    clear.setVisibility(GONE);
                } else {
                    clear.setVisibility(VISIBLE);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING, null));
                }

                handleSuggestRequest();
            }
        }
    }

    boolean handler;
    private LatLng lastLatLng;

    /**
     * Debounces suggest requests: each call stamps lastUpdate, and a single polling runnable
     * (guarded by isRunning) fires only once more than waitTime has passed since the last call and
     * the text has at least 3 characters. An empty field stops polling by clearing isRunning.
     */
    private void handleSuggestRequest() {
        log("call handleSuggestRequest");

        lastUpdate = new Date().getTime();
        if (isEmptyLocationMain()) {
            isRunning = false;
            log("call handleSuggestRequest > SELECT_ADDRESS_LOADING_DONE");
            JApplication.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));
        } else {
            if (!isRunning) {
                isRunning = true;
                log("call handleSuggestRequest running");
                handler = new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRunning) {
                            long nowTime = new Date().getTime();
                            log("nowTime - lastUpdate > waitTime : " + (nowTime - lastUpdate > waitTime));
                            // Trace: a keystroke at 0 ms runs the runnable at once (0 is not >
                            // 500, re-post), again at 500 (500 is not > 500, re-post), then sends
                            // at 1000. Another keystroke at 700 moves lastUpdate, so 1000 gives
                            // 300 and the request goes out at 1500.
                            if ((nowTime - lastUpdate) > waitTime && getMainAddress().length() >= 3) {
                                JApplication.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST, getMainAddress()));
                                isRunning = false;
                            } else {
                                // Reposts the same runnable through this view; with 1 or 2
                                // characters it keeps polling every 500 ms until the text reaches
                                // 3 characters or becomes empty.
                                postDelayed(this, waitTime);
                            }
                        }
                    }
                });
            }
        }
    }

    private void log(String log) {
    }

    long lastUpdate = 0L;
    /**
     * Debounce interval in milliseconds, used both as the quiet period and as the polling delay.
     */
    int waitTime = 500;
    boolean isRunning = false;
    Timer suggestTimer;

    /**
     * Switches between the focused and normal look and, when selecting, shows the details only if
     * a point is already chosen. Selecting calls onSelected on the focus callback with no null
     * check, so setFocusListener must have been called before.
     */
    public void setSelectedMode(boolean selectMode) {
        isSelected = selectMode;
        if (selectMode) {
            if (addressField.getLatLng() != null) {
                setDetailViewVisibility(true);
            } else {
                setDetailViewVisibility(false);
            }

            setBackgroundResource(R.drawable.bg_et_focused);
            etLocationMainPart.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            etPlaque.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            etUnit.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            focusLocationViewCallback.onSelected(this);
        } else {

            setDetailViewVisibility(false);

            setBackgroundResource(R.drawable.bg_et_normal);
            etLocationMainPart.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            etPlaque.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            etUnit.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

        }
    }

    public boolean isSelectedMode() {
        return isSelected;
    }

    /**
     * On touch release, moves focus and the cursor to the end of the touched field, makes this
     * view the shared target and reports focus and emptiness to the callback.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_location_main_part:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        setFocusToEditText(etLocationMainPart);
                        break;
                }
                break;

            case R.id.et_plaque:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        setFocusToEditText(etPlaque);
                        break;
                }
                break;

            case R.id.et_unit:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        setFocusToEditText(etUnit);
                        break;
                }
                break;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ApplicationConstants.TARGET_ID = getId();

            if (focusLocationViewCallback != null) {
                focusLocationViewCallback.onFocus(this);
                focusLocationViewCallback.onEditInput(isEmptyLocationMain());
            }
        }
        // Returning false lets the EditText still handle the touch itself (cursor placement,
        // keyboard).
        return false;
    }

    public void setFocusToEditText(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    public void setFocusListener(FocusLocationViewCallback listener) {
        focusLocationViewCallback = listener;
    }

    /**
     * Filled means a point is stored, not that text is present; a typed but unconfirmed address
     * counts as not filled.
     */
    public boolean isFill() {
        return addressField.getLatLng() != null;
    }

    public boolean isEmptyLocationMain() {
        return etLocationMainPart.length() == 0;
    }

    /**
     * Selection here is global: a view is selected only when its id equals the shared TARGET_ID,
     * not by the standard View selected state.
     */
    @Override
    public boolean isSelected() {
        return ApplicationConstants.TARGET_ID == getId();
    }

    public void showKeyboard() {
        etLocationMainPart.requestFocus();
        etLocationMainPart.setSelection(etLocationMainPart.getText().length());
        new ViewUtils().showKeyboard(etLocationMainPart);
    }

    /**
     * Bus handler for all instances; coordinate results are applied only by the target view, while
     * mode switches and speech text act on every attached instance.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case NETWORK_CONNECTED:
                // Retries the failed reverse lookup only in the target view; the flag is reset in
                // every instance, so non-target views drop their pending retry.
                if (isReverseNetwork) {
                    if (ApplicationConstants.TARGET_ID == getId()) {
                        reverseGeoAddress(lastLatLng);
                    }
                }

                isReverseNetwork = false;
                break;
            case MAP_REVERSE:
                if (ApplicationConstants.TARGET_ID == getId()) {
                    LatLng model = (LatLng) event.getObject();

                    // Map positions are turned into addresses only in reverse mode; in suggest
                    // mode they are ignored.
                    if (!isSuggestMode) {
                        reverseGeoAddress(model);
                    }
                }
                break;
            case SUGGEST_RESULT:
                if (ApplicationConstants.TARGET_ID == getId()) {
                    // Marked as bus data before filling; setDataView resets it to false at its
                    // end.
                    isBusData = true;
                    GeoSuggestResponse.GeoSuggestResult model = (GeoSuggestResponse.GeoSuggestResult) event.getObject();
                    suggestGeoAddress(model);
                }
                break;
            case SUGGEST_TRIP_RESULT:
                if (ApplicationConstants.TARGET_ID == getId()) {
                    isBusData = true;
                    AddressFavoriteModel favoriteModel = (AddressFavoriteModel) event.getObject();
                    suggestTripFavorite(favoriteModel);
                }
                break;
            // Reverse mode: fields become read-only and the clear button is hidden, since the
            // address comes from the map.
            case SELECT_ADDRESS_REVERSE_MODE:
                setKeyListener(false);
                isSuggestMode = false;
                clear.setVisibility(GONE);
                break;
            // Back in suggest mode the fields are editable again, and the clear button comes back
            // only when the main field has text.
            case SELECT_ADDRESS_SUGGEST_MODE:
                setKeyListener(true);

                isSuggestMode = true;
                if (!etLocationMainPart.getText().toString().isEmpty()) {
                    clear.setVisibility(VISIBLE);
                }

                break;
            // Speech text is set as a normal user edit, so it clears the coordinates and starts
            // the debounced suggest request through afterTextChanged.
            case SPEECH_RES:
                etLocationMainPart.setText((String) event.getObject());
                etLocationMainPart.setSelection(etLocationMainPart.getText().length());
                break;
        }
    }

}
