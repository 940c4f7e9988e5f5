/*
 * Shows a grid of apps through which the user can share an invite message fetched from the server.
 * Setup configures the header, locks the menu, sizes a grid layout by column count, and after 500
 * ms requests the invite text using the user's location. On success the grid gets a
 * ShareViaAdapter built from the installed share targets and that text. Closing removes the
 * fragment and posts MENU_UN_LOCK and FRAGMENT_OVER_CLOSED. Bus events, received only between
 * onResume and onPause, handle back, sheet closing, re-setup and a retry after reconnection.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.ShareViaAdapter;
import ir.veldelor.passenger.api.models.login.LoginErrorResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.IntentMaker;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.Utils;

import java.util.List;

public class NavShareFragment extends BaseFragment implements View.OnClickListener {

    View myFragmentView;
    @BindView(R.id.nav_share_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.content)
    View vContent;

    /**
     * Invite text from the last successful request, passed to the adapter for every share target.
     */
    String messageInvite = "";

    /**
     * Set when the close button is tapped, so later clicks are ignored while the fragment is being
     * removed.
     */
    boolean isLockAction = false;
    boolean isOnTrip = false;

    /**
     * True only after a request failed because the connection was lost; NETWORK_CONNECTED then
     * repeats the request.
     */
    boolean isNetworkError;


    @Override
    public Fragment getFragment() {
        return NavShareFragment.this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_nav_share, container, false));
        ButterKnife.bind(this, myFragmentView);
        initFragment();
        return myFragmentView;
    }

    /**
     * Opens the messaging app with the recipient in the "address" extra and the text in the
     * "sms_body" extra.
     */
    private void sendSms(String phoneNumber, String smsBody) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", phoneNumber);
        smsIntent.putExtra("sms_body", smsBody);
        startActivity(smsIntent);
    }

    /**
     * Runs on creation and again on SHEET_EXPANDED; each run starts a fresh request after the
     * delay.
     */
    private void initFragment() {
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        setDarkHeaderTheme();
        setTitleText(getString(R.string.fragment_title_share));
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));

        showHeader();
        forceShowContent(vContent);

        // The column count comes from the device screen, so the grid has as many columns as fit.
        int numberOfColumns = Utils.calculateNoOfColumns(getContext());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The Handler is created on the UI thread, so the request starts on that thread 500 ms
        // after setup.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                apiGetCampaignInvite();
            }
        }, 500);
    }

    /**
     * Lists the installed apps that can receive a share and gives each of them the same message.
     */
    private void initAdapter(String strMessage) {
        List<ResolveInfo> list = IntentMaker.getShareAppList();
        ShareViaAdapter adapter = new ShareViaAdapter(getActivity(), list, strMessage);
        recyclerView.setAdapter(adapter);
    }


    private void apiGetCampaignInvite() {
        // Cleared at the start, so a reconnect triggers at most one retry unless this request also
        // loses its connection.
        isNetworkError = false;
        showProgress();
        MapUtils mapUtils = new MapUtils();
        LatLng latLng = mapUtils.getUserLatLng();
        // Without a known location the request is sent with latitude and longitude 0.0.
        if (latLng == null)
            latLng = new LatLng(0.0, 0.0);

        new HandleHttpRequest().getCampaignInvite(latLng.latitude, latLng.longitude, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgress();
                // The invite text arrives in the message field of a LoginErrorResponse body.
                LoginErrorResponse body = (LoginErrorResponse) object;
                messageInvite = body.getMessage();
                initAdapter(messageInvite);
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                HandleError handleError = new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        // Only a lost connection is handled here; other errors just stop the
                        // progress indicator.
                        isNetworkError = true;
                        baseShowNetworkError(true);
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (isLockAction)
            return;

        switch (view.getId()) {
            case R.id.base_right_iv_button:
                // Locks before closing so a double tap can't remove the fragment twice.
                isLockAction = true;
                fragmentClose();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register bus events listener
        G.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
    }


    private void fragmentClose() {
        fragmentClosed();
    }

    /**
     * Removes the fragment, then unlocks the menu and announces that the overlay fragment closed.
     */
    private void fragmentClosed() {
        removeFragment(getActivity());
        G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));

    }


    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            // Routes the back action through the header button, so it obeys the click lock.
            case BACK:
                getRightButton().performClick();
                break;
            // Sheet close or collapse closes the fragment directly, without checking isLockAction.
            case SHEET_CLOSED:
            case SHEET_COLLAPSE_ACCEPT:
                fragmentClosed();
                break;
            case SHEET_EXPANDED: {
                initFragment();
                break;
            }

            case NETWORK_CONNECTED:
                if (isNetworkError)
                    apiGetCampaignInvite();
                break;

            case MQTT_RES_COMPLETE: {
                isOnTrip = true;
                break;
            }
        }
    }
}
