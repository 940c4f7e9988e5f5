/*
 * Shows address suggestions for a typed or spoken search term, and shows saved and recent favorite
 * addresses when there is no term. Terms come in through the event bus or voiceSearch and go to
 * getDataFromServer. That method cancels any request in flight and asks the HTTP helper for
 * suggestions near the user's current location. Results and errors come back through receiveResult
 * and receiveError. Loading states and most user actions are posted as bus events rather than
 * handled here. The view listens to the bus only while attached to a window. The last term is kept
 * so that a search lost to a dropped connection can run again on reconnect.
 */
package ir.veldelor.passenger.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.GeoSuggestAdapter;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.FavoriteResponse;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.UserLocation;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.PermissionHelper;

import java.util.ArrayList;

public class GeoSuggestViewNew extends RelativeLayout implements ApiResponseCallback, View.OnClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_content_suggest_not_find)
    View notFoundView;
    @BindView(R.id.ll_content_reverse_map)
    View selectFromMap;
    @BindView(R.id.edit_content_favorite_location)
    View contentFavorite;

    @BindView(R.id.edit_content_favorite_home)
    View selectHome;
    @BindView(R.id.edit_content_favorite_office)
    View selectOffice;
    @BindView(R.id.edit_tv_detail_home)
    TextView tvHomeDetail;
    @BindView(R.id.edit_tv_title_home)
    TextView tvHomeTitle;
    @BindView(R.id.ready_tv_title)
    TextView tvReadyTitle;
    @BindView(R.id.location_map_pin_marker)
    ImageView imgLocationMarker;
    @BindView(R.id.edit_tv_detail_office)
    TextView tvOfficeDetail;
    @BindView(R.id.edit_tv_title_office)
    TextView tvOfficeTitle;
    @BindView(R.id.edit_tv_more_office)
    TextView tvMore;
    @BindView(R.id.nested)
    NestedScrollView nestedScrollView;
    @BindView(R.id.geo_suggest_fab_voice)
    View vVoiceFab;

    /**
     * A speech request is posted only when requestPermissionForAudio returns false; otherwise
     * nothing more happens on this click.
     */
    @OnClick(R.id.geo_suggest_fab_voice)
    void onClicked(View view) {
        PermissionHelper permissionHelper = new PermissionHelper(context);

        if (!permissionHelper.requestPermissionForAudio(1012)) {
            // has permission
            G.getBus().post(new OttoToken(BusActionEnum.SPEECH_REQ, null));
        }
    }

    /**
     * One helper per view, so cancelHttpRequest can cancel the suggestion request this view
     * started.
     */
    HandleHttpRequest httpRequest = new HandleHttpRequest();
    GeoSuggestAdapter mAdapter;
    /**
     * Null until the first non-empty search, and then kept after the list is cleared.
     */
    private String lastTerm; // retried when the network reconnects

    /**
     * When true, showContentFavorite hides the favorite block even when it is asked to show it.
     */
    boolean isAlwaysHideHome = false;
    /**
     * Passed along with every suggestion request.
     */
    boolean isFrom = false; // true for from content
    /**
     * The cached recent-favorite response, read from the shared data holder when the view is
     * built. It is replaced and written back when a FavoriteResponse arrives.
     */
    FavoriteResponse favoriteTrip = G.DATA_FIELD.getFavoriteTripResponse();
    /**
     * Set by receiveError on connection loss, and cleared by the next NETWORK_CONNECTED event.
     */
    private boolean isErrorNetwork = false;

    Context context;

    public GeoSuggestViewNew(Activity context) {
        super(context);
        init(context);
    }

    public GeoSuggestViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GeoSuggestViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only this four-argument constructor applies the home and office visibility attributes.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GeoSuggestViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        handleAttrs(context, attrs);
    }

    /**
     * Reads attribute indexes 0 and 1 of the LocationInputView styleable as the home and office
     * flags. Each defaults to false, which hides that row. An exception while reading is swallowed
     * and leaves the current visibility in place. The array is recycled afterwards in both cases.
     */
    private void handleAttrs(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LocationInputView, 0, 0);
        try {
            boolean isHome = a.getBoolean(0, false);
            if (isHome) {
                selectHome.setVisibility(VISIBLE);
            } else {
                selectHome.setVisibility(GONE);
            }
            boolean isOffice = a.getBoolean(1, false);
            if (isOffice) {
                selectOffice.setVisibility(VISIBLE);
            } else {
                selectOffice.setVisibility(GONE);
            }
        } catch (Exception e) {
        }
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Paired with unregister on detach, so bus events reach this view only while it is on
        // screen.
        G.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        G.getBus().unregister(this);
    }

    /**
     * NETWORK_CONNECTED reruns the last term only if the previous failure was a lost connection
     * and the term is not empty. SUGGEST_REQUEST carries the term as its payload and always starts
     * a new search.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case NETWORK_CONNECTED:
                try {
                    if (isErrorNetwork && !lastTerm.isEmpty()) {
                        getDataFromServer(lastTerm);
                    }
                    isErrorNetwork = false;
                } catch (Exception e) {
                }
                break;
            case SUGGEST_REQUEST:
                String term = (String) event.getObject();
                getDataFromServer(term);
                break;
        }
    }

    /**
     * Inflates the layout into this view, binds the fields and wires the list and click listeners.
     * Every other method relies on these bound views and on the adapter.
     */
    private void init(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.geo_suggest_view_new, this, true);
        ButterKnife.bind(this, view);

        // The adapter starts empty; suggestion and favorite lists are added to it later.
        mAdapter = new GeoSuggestAdapter(context, new ArrayList<>());

        nestedScrollView.setNestedScrollingEnabled(false);

        selectFromMap.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);

        selectHome.setOnClickListener(this);
        selectOffice.setOnClickListener(this);
        tvMore.setOnClickListener(this);

        setupFavoriteAddress();

        // After 300 ms the recent favorites are shown, taken from the cache or fetched. The
        // Handler posts to the looper of the thread that builds the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showJustLastTripFavorite(true);
            }
        }, 300);
    }

    /**
     * Nothing is drawn here; the loading state is posted as a bus event for another screen to
     * show.
     */
    private void setProgressBar(boolean isProgressBar) {
        if (isProgressBar)
            G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING, null));
        else
            G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));
    }

    /**
     * Every call first cancels the pending request and empties the list. A null or empty term
     * hides the not-found message and shows favorites instead of searching. For example, clearing
     * the search box goes down this path. Any other term is stored for retry, loading is
     * announced, and the request is sent.
     */
    private void getDataFromServer(String term) {
        cancelHttpRequest();
        if (TextUtils.isEmpty(term)) {
            setProgressBar(false);

            showNotFound(false);
            mAdapter.clearAdapter();
            // show last fav
            showContentFavorite(true);
        } else {
            lastTerm = term;

            setProgressBar(true);

            MapUtils mapUtils = new MapUtils();
            UserLocation userLocation = mapUtils.getUserLocation();

            Log.d("LEE", "call api after cancel");

            // The user's position is read at the moment of the search, so each request carries the
            // current location.
            httpRequest.getSuggestResult(this, term, new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), isFrom);
        }
    }

    /**
     * With true, the favorite block is shown unless isAlwaysHideHome is set. Recent favorites then
     * come from the cache, or are fetched when the cache or its result list is null. With false,
     * the block is only hidden.
     */
    public void showContentFavorite(boolean isOpenKeyboard) {
        log("call showContentFavorite - isOpenKeyboard > " + isOpenKeyboard);
        if (isOpenKeyboard) {
            if (!isAlwaysHideHome) {
                contentFavorite.setVisibility(VISIBLE);
            } else contentFavorite.setVisibility(GONE);

            if (favoriteTrip != null && favoriteTrip.getResult() != null) {
                displayLastTripFavorite();
            } else {
                apiGetLastFavoriteTrip();
            }
        } else contentFavorite.setVisibility(GONE);
    }

    /**
     * Loads favorites the same way as showContentFavorite but leaves the favorite block's
     * visibility as it is; false does nothing.
     */
    public void showJustLastTripFavorite(boolean isOpenKeyboard) {
        log("call showJustLastTripFavorite - isOpenKeyboard > " + isOpenKeyboard);
        if (isOpenKeyboard) {
            if (favoriteTrip != null && favoriteTrip.getResult() != null) {
                displayLastTripFavorite();
            } else {
                apiGetLastFavoriteTrip();
            }
        }
    }

    /**
     * Also clears loading and the list, so rows from the previous term are removed before a new
     * search.
     */
    private void cancelHttpRequest() {
        httpRequest.cancelGetSuggestResult();
        setProgressBar(false);
        mAdapter.clearAdapter();
    }

    /**
     * Chooses by response type. An empty suggestion list shows the not-found message and the
     * favorites. A non-empty list fills the adapter and hides the favorites. A favorite response
     * replaces the cache here and in the shared data holder, then is shown. Loading is cleared for
     * any result object.
     */
    @Override
    public void receiveResult(Object object) {
        log("receiveResult > " + new Gson().toJson(object));

        if (object instanceof GeoSuggestResponse) {
            GeoSuggestResponse result = (GeoSuggestResponse) object;
            if (result.getResult().size() == 0) {
                showNotFound(true);
                mAdapter.clearAdapter();
                showContentFavorite(true);
            } else {
                showNotFound(false);
                mAdapter.addItems(result.getResult());
                showContentFavorite(false);
            }
        } else if (object instanceof FavoriteResponse) {
            favoriteTrip = (FavoriteResponse) object;
            G.DATA_FIELD.setFavoriteTripResponse(favoriteTrip);

            displayLastTripFavorite();
        }

        setProgressBar(false);
    }

    /**
     * Expects favoriteTrip and its result list to be set. Copies at most the first three
     * favorites, because the loop adds item i and stops once i is 2. For example, five favorites
     * give items 0, 1 and 2.
     */
    private void displayLastTripFavorite() {
        log("call displayLastTripFavorite");

        ArrayList<AddressFavoriteModel> itemTempList = new ArrayList<>();
        for (int i = 0; i < favoriteTrip.getResult().size(); i++) {
            itemTempList.add(favoriteTrip.getResult().get(i));

            if (i == 2) break;
        }
        mAdapter.addItemsFavorite(itemTempList);
    }

    /**
     * On a lost connection the view is marked so that the next NETWORK_CONNECTED runs lastTerm
     * again, and a network error is posted with closeOnConnect set to true. Loading is cleared for
     * every error.
     */
    @Override
    public void receiveError(Throwable e) {
        log(e.getMessage());

        new HandleError(e, new OnHandleErrorCallback() {
            @Override
            public void onConnectionLost() {
                isErrorNetwork = true;
                showNetworkError(true); // close on connection set
            }
        });

        log("call receiveError > SELECT_ADDRESS_LOADING_DONE");
        G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING_DONE, null));

        setProgressBar(false);
    }

    private void showNetworkError(boolean closeOnConnect) {
        G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, closeOnConnect));
    }

    /**
     * Announces loading before the request; the reply comes back to receiveResult or receiveError,
     * because this view is the callback.
     */
    public void apiGetLastFavoriteTrip() {
        G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_LOADING, null));
        log("call apiGetLastFavoriteTrip");

        httpRequest.getLastAddressFavorite(this);
    }

    private void log(String toString) {
        LogUtils.d("login", "" + getClass().getName() + ":::: " + toString);
    }

    private void showNotFound(boolean isNotFound) {
        if (isNotFound)
            notFoundView.setVisibility(VISIBLE);
        else
            notFoundView.setVisibility(GONE);
    }

    /**
     * Each click becomes a bus event. Map selection also turns off keyboard resizing. Home and
     * office send the saved favorite of that type, or null. The more link also hides the keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_content_reverse_map:
                G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
                G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_REVERSE_MODE, null));
                break;
            case R.id.edit_content_favorite_home:
                G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_HOME_FAVORITE, getAddressFavorite(AddressFavoriteModel.TYPE.HOME)));
                break;
            case R.id.edit_content_favorite_office:
                G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_OFFICE_FAVORITE, getAddressFavorite(AddressFavoriteModel.TYPE.OFFICE)));
                break;
            case R.id.edit_tv_more_office:
                G.getBus().post(new OttoToken(BusActionEnum.SELECT_ADDRESS_MORE_FAVORITE, null));
                G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                break;
        }
    }

    /**
     * Fills the home and office rows from the saved favorites and falls back to fixed placeholder
     * text when none is stored. The more link is made visible only when an office favorite exists,
     * and it is never hidden here.
     */
    private void setupFavoriteAddress() {
        AddressFavoriteModel async = getAddressFavorite(AddressFavoriteModel.TYPE.HOME);
        tvHomeDetail.setVisibility(VISIBLE);
        if (async != null) {
            tvHomeTitle.setText(async.getTitle());
            tvHomeDetail.setText(async.getFullAddress());
        } else {
            tvHomeTitle.setText("\u062e\u0627\u0646\u0647");
            tvHomeDetail.setText("\u0622\u062f\u0631\u0633 \u0646\u062f\u0627\u0631\u062f");
        }

        async = getAddressFavorite(AddressFavoriteModel.TYPE.OFFICE);
        tvOfficeDetail.setVisibility(VISIBLE);
        if (async != null) {
            tvOfficeTitle.setText(async.getTitle());
            tvOfficeDetail.setText(async.getFullAddress());
            tvMore.setVisibility(VISIBLE);
        } else {
            tvOfficeTitle.setText("\u0645\u062d\u0644 \u06a9\u0627\u0631");
            tvOfficeDetail.setText("\u0622\u062f\u0631\u0633 \u0646\u062f\u0627\u0631\u062f");
        }
    }

    /**
     * Returns the first saved favorite whose type equals typeFilter, or null when the list is
     * missing or has no match.
     */
    private AddressFavoriteModel getAddressFavorite(AddressFavoriteModel.TYPE typeFilter) {
        if (G.DATA_FIELD.getAddressFavorite() != null) {
            for (AddressFavoriteModel async : G.DATA_FIELD.getAddressFavorite()) {
                if (async.getType().equals(typeFilter)) return async;
            }
        }

        return null;
    }

    /**
     * Spoken text takes the same path as typed text, so an empty result shows the favorites.
     */
    public void voiceSearch(String voiceText) {
        getDataFromServer(voiceText);
    }

    /**
     * Applies the favorite visibility at once, so the new setting shows without another search.
     */
    public void setAlwaysHideHome(boolean alwaysHideHome) {
        isAlwaysHideHome = alwaysHideHome;
        showContentFavorite(true);
    }

    public ImageView getImgLocationMarker() {
        return imgLocationMarker;
    }

    public View getVoiceFab() {
        return vVoiceFab;
    }
}
