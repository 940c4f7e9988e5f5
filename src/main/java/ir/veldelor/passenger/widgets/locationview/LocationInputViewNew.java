/*
 * A custom LinearLayout that inflates an address entry row made of a hint label, an editable
 * address field and a clear button. It talks to the rest of the app mostly through the Otto bus
 * from G: it registers on attach, receives OttoToken events in answerAvailable, and posts loading,
 * suggest-request, fill-state and network-error tokens. Typed text goes from afterTextChanged into
 * a debounced suggest request. Suggestion, favourite and map-reverse results arrive as bus events,
 * become a new AddressField, and are written back into the field. The isProgramSet flag is raised
 * around those code-made setText calls so afterTextChanged does not treat them as typing and send
 * another request.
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

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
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
import ir.veldelor.passenger.utils.LogUtils;

import java.util.Date;
import java.util.Timer;

public class LocationInputViewNew extends LinearLayout implements View.OnClickListener, View.OnTouchListener, TextWatcher {

    Context context;
    /**
     * The key listener the edit text had at inflation, captured in init so setKeyListener(true)
     * can restore it after reverse mode has set it to null.
     */
    private KeyListener etLocationMainPartKeyListener;

    View locationInputView;
    View rlLocationInputView;
    TextView rightHint;
    EditText etLocationMainPart;

    View viewMain;
    View clear;
    TextChangedLocationViewCallback textChangedLocationViewCallback;
    FocusLocationViewCallback focusLocationViewCallback;

    /**
     * Last point sent for reverse geocoding; NETWORK_CONNECTED re-sends it when the previous
     * reverse call failed on a lost connection.
     */
    private LatLng lastLatLng;
    boolean viewCleared = false;
    /**
     * While true, afterTextChanged skips its suggest logic; it is raised around setText calls made
     * by code rather than by the user.
     */
    boolean isProgramSet = false;
    /**
     * Replaced with a new instance, never mutated here, by each suggestion, favourite or reverse
     * result, and reset to an empty AddressField by clear().
     */
    AddressField addressField = new AddressField();
    /**
     * Read only by isSelectedMode; the isSelected() override compares the view id with
     * ApplicationConstants.TARGET_ID instead.
     */
    private boolean isSelected = false;

    /**
     * False after SELECT_ADDRESS_REVERSE_MODE: MAP_REVERSE points are then reverse-geocoded, and
     * tapping the field posts SELECT_ADDRESS_SUGGEST_MODE.
     */
    private boolean isSuggestMode = true;
    private boolean isBusData = false;
    /**
     * Set when a reverse result arrives; the next text change seen with isProgramSet false is then
     * skipped once and the flag cleared.
     */
    private boolean isBusDataReverse = false;
    /**
     * Set when a reverse call fails with a lost connection; NETWORK_CONNECTED retries with
     * lastLatLng and clears it.
     */
    private boolean isReverseNetwork = false;

    //******************************************************************** callback field
    OnLocationChange onLocationChange;

    /**
     * Called through setupOnLocationChange after setAddressField, suggestGeoAddress,
     * suggestTripFavorite and setupGeoReverse replace addressField; clear() does not call it.
     */
    public interface OnLocationChange {
        void onLocationChange(LocationInputViewNew locationInputView);
    }

    OnLocationTextChange textChangeCallback;

    /**
     * Called at the start of every afterTextChanged, programmatic changes included, before the
     * isProgramSet check.
     */
    public interface OnLocationTextChange {
        void onTextChange(LocationInputViewNew locationInputView);
    }

    //******************************************************************** constructor

    public LocationInputViewNew(Context context) {
        super(context);
        // Without attributes handleAttrs is skipped, so the hints stay as in the layout and the
        // background and colour set by setSelectedMode are not applied.
        init(context);
    }

    public LocationInputViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // init must run first, because handleAttrs writes into the views that init looks up.
        handleAttrs(context, attrs);
    }

    public LocationInputViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        handleAttrs(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LocationInputViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        handleAttrs(context, attrs);
    }

    //******************************************************************** getters/setters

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
     * The held instance itself, with the plaque and unit it was given (a favourite's).
     */
    public AddressField getAddressField() {
        return addressField;
    }

    public void setAddressField(AddressField addressField) {
        this.addressField = addressField;
        setupOnLocationChange();
        // With isProgramSet true the confirm address is written into the field at once; otherwise
        // only the listener is told and the text stays as it is.
        if (isProgramSet)
            setDataView(false);
    }

    public void setVoiceWord(String voiceWord) {
        // Cleared first so the setText below goes down the typing path in afterTextChanged and
        // starts a suggest request.
        isProgramSet = false;
        etLocationMainPart.setText(voiceWord);
        // Runs after afterTextChanged has hidden the clear button, so the button shows again and
        // SELECT_ADDRESS_FILLED is posted.
        setDetailViewVisibility(true);
    }


    //******************************************************************** override method

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // answerAvailable only gets events while the view is attached; onDetachedFromWindow holds
        // the matching unregister.
        G.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        G.getBus().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_location_main_part:
                setFocusToEditText(etLocationMainPart);
                break;
            case R.id.clear:
                clear();
                break;
        }
    }

    public void clear() {
        viewCleared = true;
        // With isProgramSet false, this setText goes through afterTextChanged with empty text,
        // which hides the clear button and runs handleSuggestRequest.
        etLocationMainPart.setText("");
        clear.setVisibility(GONE);
        etLocationMainPart.requestFocus();
        setDetailViewVisibility(false);
        // Also drops plaque and unit, since later suggestion and reverse results copy those from
        // the current addressField.
        addressField = new AddressField();
        // getMainAddress() is empty at this point, so the SUGGEST_REQUEST carries an empty string.
        G.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST, getMainAddress()));
        // With the field empty this sets isRunning false and posts SELECT_ADDRESS_LOADING_DONE, so
        // a pending debounce runnable does nothing when it next runs.
        handleSuggestRequest();
        // Posts this view's id as payload, while setDetailViewVisibility(true) posts the same
        // action with null.
        G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_FILLED, getId()));
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false; addView at the end of init adds it to this layout.
        locationInputView = inflater.inflate(R.layout.location_input_view_new, this, false);
        rlLocationInputView = locationInputView.findViewById(R.id.rl_location_main_part);
        rightHint = locationInputView.findViewById(R.id.right_hint);
        etLocationMainPart = locationInputView.findViewById(R.id.et_location_main_part);
        viewMain = locationInputView.findViewById(R.id.choice_content_location_address);
        clear = locationInputView.findViewById(R.id.clear);
        clear.setVisibility(GONE);
        etLocationMainPartKeyListener = etLocationMainPart.getKeyListener();
        clear.setOnClickListener(this);
        etLocationMainPart.addTextChangedListener(this);
        etLocationMainPart.setOnTouchListener(this);
        // onLocationChange is still null during construction, so this call does nothing here.
        setupOnLocationChange();
        addView(locationInputView);
    }

    private void handleAttrs(Context context, AttributeSet attributeSet) {
        // Indexes 0, 1, 4 and 5 are read by position: right hint, edit-text hint, detail
        // visibility and selected mode.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.LocationInputView, 0, 0);
        try {
            setRightHint(a.getString(0));
            setLocationMainPart(a.getString(1));
            setDetailViewVisibility(a.getBoolean(4, false));
            setSelectedMode(a.getBoolean(5, false));
            // The click listener is set only when attributes are given and nothing above threw.
            etLocationMainPart.setOnClickListener(this);

        } catch (Exception ex) {
            //ignore
        }
        // Placed after the try/catch, so the TypedArray is recycled even when reading an attribute
        // throws.
        a.recycle();

    }

    public void setDetailViewVisibility(boolean visible) {
        // Only showing posts SELECT_ADDRESS_FILLED, with a null payload; hiding posts nothing.
        if (visible) {
            G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_FILLED, null));
            clear.setVisibility(VISIBLE);
        } else {
            clear.setVisibility(GONE);
        }
    }

    private void setLocationMainPart(String mainPart) {
        // Empty or null leaves the layout's hint unchanged; setRightHint below follows the same
        // rule.
        if (!TextUtils.isEmpty(mainPart)) {
            etLocationMainPart.setHint(mainPart);
        }
    }

    public void setRightHint(String newHint) {
        if (!TextUtils.isEmpty(newHint)) {
            this.rightHint.setText(newHint);
        }
    }

    public void setKeyListener(boolean enable) {
        // Disabling sets the key listener to null so keyboard input no longer edits the field;
        // enabling restores the listener saved in init.
        if (enable) {
            etLocationMainPart.setKeyListener(etLocationMainPartKeyListener);
        } else {
            etLocationMainPart.setKeyListener(null);
        }
    }


    private void reverseGeoAddress(LatLng latLng) {
        // Stored before the request so a NETWORK_CONNECTED event can retry with the same point.
        lastLatLng = latLng;
        G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING, null));
        new HandleHttpRequest().getReverse(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                // Only a GeoReverseResponse is applied, using the first entry of its result list.
                if (object instanceof GeoReverseResponse) {
                    // Set before setupGeoReverse so afterTextChanged can skip one later change
                    // after this result.
                    isBusDataReverse = true;
                    GeoReverseResponse res = (GeoReverseResponse) object;
                    GeoReverseResponse.GeoReverseResult result = res.getResult().get(0);
                    setupGeoReverse(result);
                }
                // Both callbacks post SELECT_ADDRESS_LOADING_DONE, pairing the
                // SELECT_ADDRESS_LOADING posted above.
                G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));
            }

            @Override
            public void receiveError(Throwable e) {
                LogUtils.d("DEVELOPER", "REVERSE --------> 6");
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        isReverseNetwork = true;
                        showNetworkError(true);
                    }
                });
                log("call reverseGeoAddress receiveError > SELECT_ADDRESS_LOADING_DONE");
                G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));
            }
        }, latLng);
    }

    private void showNetworkError(boolean show) {
        G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, show));
    }

    public void setupGeoReverse(GeoReverseResponse.GeoReverseResult result) {

        GeoReverseResponse.GeoReverseResult.Address geoAddress = result.getAddressInfo();
        // isProgramSet stays true until the posted runnable below runs, so text changes in between
        // skip the suggest logic.
        setProgramSet(true);
        // Plaque and unit are carried over from the current addressField; the rest comes from the
        // reverse result and its address info.
        addressField = new AddressField(
                result.getId(),
                result.getAddress(),
                result.getAddressSuggest(),
                result.getAddressMap(),
                result.getAddressConfirm(),
                result.getAddressFull(),
                addressField.getPlaque(),
                addressField.getUnit(),
                geoAddress.getOstan(),
                geoAddress.getCity(),
                geoAddress.getName(),
                geoAddress.getDescription(),
                new LatLng(result.getCoord().getLat(), result.getCoord().getLon())
        );

        setupOnLocationChange();
        // The field is updated on a later pass of the current thread's Looper, after this method
        // has returned.
        Handler handler = new Handler(Looper.myLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                setProgramSet(true);
                setDataView(true);
                // setDataView already leaves isProgramSet false, so the flag ends false either
                // way.
                setProgramSet(false);
            }
        });
    }

    public void suggestGeoAddress(GeoSuggestResponse.GeoSuggestResult result) {
        GeoSuggestResponse.GeoSuggestResult.Address geoAddress = result.getAddress();
        // Same shape as setupGeoReverse, reading the suggest result's own getters and again
        // keeping the current plaque and unit.
        addressField = new AddressField(
                result.getId(),
                result.getJustAddress(),
                result.getSuggestAddress(),
                result.getMapAddress(),
                result.getConfirmAddress(),
                result.getFullAddress(),
                addressField.getPlaque(),
                addressField.getUnit(),
                geoAddress.getOstan(),
                geoAddress.getCity(),
                geoAddress.getName(),
                geoAddress.getDescription(),
                new LatLng(result.getCoord().getLat(), result.getCoord().getLon())
        );
        setupOnLocationChange();
        // Writes the confirm address with isProgramSet raised, so no new suggest request follows.
        setDataView(false);
    }

    public void suggestTripFavorite(AddressFavoriteModel addressFavoriteModel) {
        // Unlike the suggest and reverse paths, plaque and unit come from the favourite; the id is
        // taken from its reverse object.
        addressField = new AddressField(
                addressFavoriteModel.getReverse().getId(),
                addressFavoriteModel.getAddress(),
                addressFavoriteModel.getSuggestAddress(),
                addressFavoriteModel.getMapAddress(),
                addressFavoriteModel.getConfirmAddress(),
                addressFavoriteModel.getFullAddress(),
                addressFavoriteModel.getPlaque(),
                addressFavoriteModel.getUnit(),
                addressFavoriteModel.getProvince(),
                addressFavoriteModel.getCity(),
                addressFavoriteModel.getName(),
                addressFavoriteModel.getDescription(),
                new LatLng(addressFavoriteModel.getLatitude(), addressFavoriteModel.getLongitude())
        );

        setupOnLocationChange();
        setDataView(false);
    }

    public TextChangedLocationViewCallback getTextChangedLocationViewCallback() {
        return textChangedLocationViewCallback;
    }

    public void setTextChangedLocationViewCallback(TextChangedLocationViewCallback textChangedLocationViewCallback) {
        this.textChangedLocationViewCallback = textChangedLocationViewCallback;
    }

    public FocusLocationViewCallback getFocusLocationViewCallback() {
        return focusLocationViewCallback;
    }

    public void setFocusLocationViewCallback(FocusLocationViewCallback focusLocationViewCallback) {
        this.focusLocationViewCallback = focusLocationViewCallback;
    }

    @UiThread
    private void setDataView(boolean isReverse) {
        // Writes the confirm address, not the full one that notifyAllData uses, shows the clear
        // button, and leaves isProgramSet false on return whatever it was before.
        setProgramSet(true);
        etLocationMainPart.setText(addressField.getConfirmAddress());
        setDetailViewVisibility(true);
        isBusData = false;
        setProgramSet(false);
    }

    public void notifyAllData() {
        // isProgramSet is not raised here, so when it is false this setText goes through
        // afterTextChanged and can start a suggest request.
        etLocationMainPart.setText(addressField.getFullAddress());

        G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_FILL_MODE, null));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeCallback != null)
            textChangeCallback.onTextChange(LocationInputViewNew.this);
        // Code-made changes stop here after notifying textChangeCallback.
        if (!isProgramSet) {
            setDetailViewVisibility(false);
            String strEditText = s.toString();
            // After a reverse result, one change is consumed: the flag is cleared and neither the
            // clear button nor a suggest request is touched.
            if (isBusDataReverse) {
                isBusDataReverse = false;
            } else {
                if (strEditText.isEmpty()) {
                    setDetailViewVisibility(false);
                    clear.setVisibility(GONE);
                } else {
                    clear.setVisibility(VISIBLE);
                }
                handleSuggestRequest();
            }
        }
    }

    /**
     * Time in ms of the latest handleSuggestRequest call; the debounce runnable measures the pause
     * from it.
     */
    long lastUpdate = 0;
    /**
     * Debounce gap in ms, also used as the delay before the runnable checks again.
     */
    int waitTime = 500;
    /**
     * Holds the boolean returned by Handler.post, which tells whether the runnable was queued.
     */
    boolean handler;
    Timer suggestTimer;
    /**
     * True while a debounce runnable is pending; it stops a second one being queued and is cleared
     * when the request is posted or the field is emptied.
     */
    boolean isRunning = false;

    private void handleSuggestRequest() {
        log("call handleSuggestRequest");
        // Each call moves lastUpdate forward, even when a runnable is already pending, so further
        // typing pushes the send time back.
        lastUpdate = (new Date()).getTime();
        if (isEmptyLocationMain()) {
            isRunning = false;
            log("call handleSuggestRequest > SELECT_ADDRESS_LOADING_DONE");
            G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));
        } else if (!isRunning) {
            isRunning = true;
            log("call handleSuggestRequest running");
            // Debounce: post the suggest request once typing has paused for waitTime
            handler = new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isRunning) {
                        long nowTime = (new Date()).getTime();
                        log("nowTime - lastUpdate > waitTime : " + (nowTime - lastUpdate > waitTime));
                        if ((nowTime - lastUpdate) > waitTime) {
                            // Under 3 characters nothing is sent; the runnable keeps checking
                            // every waitTime until the text grows or an empty field clears
                            // isRunning.
                            if (getMainAddress().length() >= 3) {
                                G.getBus().post(new OttoToken(BusActionEnum.SUGGEST_REQUEST, getMainAddress()));
                                isRunning = false;
                            } else {
                                // postDelayed here is this view's method and reposts the same
                                // runnable.
                                postDelayed(this, waitTime);
                            }
                        } else {
                            postDelayed(this, waitTime);
                        }
                    }
                }
            });
        }
    }


    private void log(String txt) {
        LogUtils.d("login", "LocationInput::::: " + txt);
    }

    public void setSelectedMode(boolean isSelected) {
        this.isSelected = isSelected;
        // When selected, the clear button shows only if addressField has coordinates; both
        // branches also set the background and text colour.
        if (isSelected) {
            if (addressField.getLatLng() != null) {
                setDetailViewVisibility(true);
            } else {
                setDetailViewVisibility(false);
            }
            setBackgroundResource(R.drawable.bg_et_focused);
            etLocationMainPart.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        } else {
            setDetailViewVisibility(false);
            setBackgroundResource(R.drawable.bg_et_normal);
            etLocationMainPart.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
        }
    }

    public boolean isSelectedMode() {
        return isSelected;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.et_location_main_part:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        setFocusToEditText(etLocationMainPart);
                        break;
                }
                break;
        }
        // Returning false lets the EditText still handle the touch itself; only ACTION_UP on the
        // edit text moves focus.
        return false;
    }

    public void setFocusToEditText(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        // In reverse mode a tap posts SELECT_ADDRESS_SUGGEST_MODE, which also reaches this view's
        // answerAvailable and restores the key listener.
        if (!isSuggestMode)
            G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_SUGGEST_MODE, null));
    }

    public boolean isEmptyLocationMain() {
        return etLocationMainPart.length() == 0 ? true : false;
    }

    @Override
    public boolean isSelected() {
        // The selection state is shared: the view is selected when its id equals the global
        // TARGET_ID.
        return (ApplicationConstants.TARGET_ID == getId());
    }

    public void showKeyboard(){
        // Focuses the field with the cursor at the end; unlike setFocusToEditText it posts no mode
        // event.
        etLocationMainPart.requestFocus();
        etLocationMainPart.setSelection(etLocationMainPart.getText().length());
    }
    //******************************************************************** otto events

    @Subscribe
    public void answerAvailable(OttoToken data) {

        // Every attached instance gets each token posted on the bus, including ones it posted
        // itself.
        switch (data.getAction()) {

            case NETWORK_CONNECTED:
                // Retries only after a reverse call that failed on a lost connection.
                if (isReverseNetwork) {
                    reverseGeoAddress(lastLatLng);
                }
                isReverseNetwork = false;
                break;


            case MAP_REVERSE:
                LatLng model = (LatLng) (data.getObject());
                // Map points are reverse-geocoded only in reverse mode.
                if (!isSuggestMode)
                    reverseGeoAddress(model);
                break;

            case SUGGEST_RESULT:
                isBusData = true;
                // The payload is cast straight to the type each action carries.
                GeoSuggestResponse.GeoSuggestResult result = (GeoSuggestResponse.GeoSuggestResult) data.getObject();
                suggestGeoAddress(result);
                break;

            case SUGGEST_TRIP_RESULT:
                isBusData = true;
                AddressFavoriteModel addressFavoriteModel = (AddressFavoriteModel) data.getObject();
                suggestTripFavorite(addressFavoriteModel);
                break;

            case SELECT_ADDRESS_REVERSE_MODE:
                setKeyListener(false);
                isSuggestMode = false;
                // Entering either mode shows the clear button when there is text but does not hide
                // it when there is none.
                if (!etLocationMainPart.getText().toString().isEmpty()) {
                    clear.setVisibility(VISIBLE);
                }
                break;

            case SELECT_ADDRESS_SUGGEST_MODE:
                setKeyListener(true);
                isSuggestMode = true;
                if (!etLocationMainPart.getText().toString().isEmpty()) {
                    clear.setVisibility(VISIBLE);
                }
                break;

            case KEYBOARD_SHOW:
                setFocusToEditText(etLocationMainPart);
                break;

            case SPEECH_RES:
                // Unlike setVoiceWord, isProgramSet is left as it is, so whether this text starts
                // a suggest request depends on its current value.
                etLocationMainPart.setText(data.getObject().toString());
                etLocationMainPart.setSelection(etLocationMainPart.getText().length());
                break;
        }
    }

    public void setOnLocationChange(OnLocationChange onLocationChange) {
        this.onLocationChange = onLocationChange;
    }

    private void setupOnLocationChange() {
        if (onLocationChange != null) {
            onLocationChange.onLocationChange(LocationInputViewNew.this);
        }
    }

    public void setOnTextChangeListender(OnLocationTextChange onLocationChange) {
        // Fills textChangeCallback, not onLocationChange, despite the parameter name.
        this.textChangeCallback = onLocationChange;
    }

    public TextView getRightHint() {
        // Returns the live TextView, so callers can change the label directly.
        return rightHint;
    }
}
