/*
 * Shows a list of campaign entries in a RecyclerView inside the app's base fragment shell, loading
 * them from the server for the user's current position. onCreateView inflates and binds the
 * layout, posts MENU_LOCK on the shared Otto bus and runs initNavMessage. initNavMessage sets up
 * the header, attaches a CampaignAdapter seeded from the list cached in G.DATA_FIELD, and starts
 * the request. The response callback turns the response's info block into up to two leading
 * entries and appends the result items. It then stores the list back in G.DATA_FIELD and hands it
 * to the adapter. Bus events arrive only between onResume and onPause; they let the back key close
 * the screen and let a restored connection retry a request that failed for lack of one.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.CampaignAdapter;
import ir.veldelor.passenger.api.models.CampaignInfo;
import ir.veldelor.passenger.api.models.CampingListResponse;
import ir.veldelor.passenger.api.models.CampingModel;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.MapUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class NavCampignFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.nav_message_rv_list) RecyclerView recyclerView;
    @BindView(R.id.content) View vContent;

    View myFragmentView;
    CampaignAdapter adapter;

    /**
     * Set true on the first accepted tap of the back button, so further taps do not post another
     * back operation; nothing in this class resets it.
     */
    boolean isLockAction = false;
    /**
     * Set only when HandleError reports a lost connection, so NETWORK_CONNECTED triggers a reload
     * only after such a failure.
     */
    boolean isNetworkError = false;

    @Override public Fragment getFragment() {
        return this;
    }

    @Override public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState );
        myFragmentView = inflater.inflate( R.layout.fragment_nav_campaign, container, false );
        // setViewContent may return a different root than the inflated one, so its result replaces
        // myFragmentView; binding has to run on that final view so both bound IDs are found.
        myFragmentView = setViewContent( myFragmentView );
        ButterKnife.bind( this, myFragmentView );
        // The header stays hidden until initNavMessage has set its buttons, title and theme, and
        // then shows it again.
        hideHeader();

        // Posted before onResume registers this fragment, so only other subscribers receive this
        // lock event.
        G.getBus().post( new OttoToken( BusActionEnum.MENU_LOCK, null ) );

        initNavMessage();

        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Must stay paired with the unregister in onPause, since the bus rejects unregistering an
        // object that is not registered.
        G.getBus().register( this );
    }

    @Override
    public void onPause() {
        super.onPause();

        G.getBus().unregister( this );
    }

    /**
     * Runs from onCreateView and again on every SHEET_EXPANDED event; each run builds a new
     * adapter and sends a new request.
     */
    private void initNavMessage () {
        getRightButton().setOnClickListener( this );
        setRightIcon( R.string.ic_material_back );
        getLeftButton().setVisibility( View.GONE );

        setTitleText( getString( R.string.fragment_title_campaign ) );
        setDarkHeaderTheme();

        G.getBus().post( new OttoToken( BusActionEnum.MENU_LOCK, null ) );

        recyclerView.setHasFixedSize( true );
        recyclerView.setLayoutManager( new LinearLayoutManager( getActivity() ) );
        // Seeding with the cached list shows entries from an earlier load before the new response
        // arrives.
        adapter = new CampaignAdapter( getActivity(), G.DATA_FIELD.getCampaignList() );
        recyclerView.setAdapter( adapter );

        // Started only after the adapter is attached, because the response callback writes into
        // adapter.
        listenerGetCampaignList();

        showHeader();
        forceShowContent( vContent );
    }

    private void listenerGetCampaignList() {
        // Both the result and the error callbacks hide this progress indicator.
        showProgress();

        // Falls back to 0.0, 0.0 when MapUtils reports no user position; otherwise the second
        // getUserLatLng call supplies the value.
        LatLng lng = new LatLng( 0.0, 0.0 );

        if (new MapUtils().getUserLatLng() != null) {
            lng = new MapUtils().getUserLatLng();
        }

        new HandleHttpRequest().getCampingList( lng,
                new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object result) {
                        hideProgress();
                        // Relies on HandleHttpRequest delivering a CampingListResponse here; any
                        // other type throws ClassCastException.
                        CampingListResponse campingListResponse = (CampingListResponse) result;

                        ArrayList<CampingModel> campingList = new ArrayList<>();

                        // Example: info with title "A", no message, invite "B" and text "C" yields
                        // ("A", "", "") flagged as message, then ("B", "C", "") flagged as invite,
                        // both ahead of the result items.
                        if (campingListResponse.getInfo() != null) {
                            CampaignInfo campaignInfo = campingListResponse.getInfo();

                            // The message entry is added only for a non-empty title, and a missing
                            // or empty message becomes "".
                            if (campaignInfo.getTitle() != null && !TextUtils.isEmpty( campaignInfo.getTitle() )) {
                                CampingModel campingModel = new CampingModel(campaignInfo.getTitle(),
                                        (campaignInfo.getMessage() != null && !TextUtils.isEmpty( campaignInfo.getMessage() ) ?
                                                campaignInfo.getMessage() : ""), "");
                                campingModel.setMessage( true );
                                campingList.add( campingModel );
                            }

                            // The invite entry is added only for a non-empty invite string, with a
                            // missing or empty text becoming "".
                            if (campaignInfo.getInvite() != null && !TextUtils.isEmpty( campaignInfo.getInvite() )) {
                                CampingModel campingModel = new CampingModel(campaignInfo.getInvite(),
                                        (campaignInfo.getText() != null && !TextUtils.isEmpty( campaignInfo.getText() ) ?
                                                campaignInfo.getText() : ""), "");
                                campingModel.setInvite( true );
                                campingList.add( campingModel );
                            }
                        }


                        // Server items are appended after the info entries, so those entries
                        // always lead the list.
                        if (campingListResponse.getResult() != null && campingListResponse.getResult().size() > 0) {
                            campingList.addAll( campingListResponse.getResult() );
                        }

                        // The cache is replaced before the adapter is updated; the next
                        // initNavMessage seeds its adapter from this stored list.
                        G.DATA_FIELD.setCampaignList( campingList );
                        G.DATA_FIELD.setCampaignGet( true );

                        if (campingList.size() >= 0) {
                            adapter.addAllItems( campingList );

                        }

                    }

                    @Override
                    public void receiveError(Throwable error) {
                        hideProgress();
                        // Only the connection-lost case is handled here; it sets isNetworkError
                        // and shows the base network-error view so that a later NETWORK_CONNECTED
                        // can retry.
                        new HandleError( error, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                isNetworkError = true;
                                baseShowNetworkError(true);
                            }
                        });
                    }
                } );
    }

    /**
     * Builds three identical entries from fixed text and a fixed image address, stores them in the
     * cache and passes them to the adapter without any request.
     */
    private void loadMock () {
        ArrayList<CampingModel> campingList = new ArrayList<>( );

        campingList.add( new CampingModel( "\u06a9\u0645\u067e\u06cc\u0646 \u0628\u06cc \u062f\u0631 \u0648 \u067e\u06cc\u06a9\u0631", "\u0647\u06cc\u0686 \u062a\u0648\u0636\u062d\u06cc \u0646\u06cc\u0633\u062a \u0628\u0647 \u062a\u0648\u0645 \u0631\u0628\u0637\u06cc \u0646\u062f\u0627\u0631\u0647 ", "https://cdn.pbrd.co/images/GTUfn1f.png" ) );
        campingList.add( new CampingModel( "\u06a9\u0645\u067e\u06cc\u0646 \u0628\u06cc \u062f\u0631 \u0648 \u067e\u06cc\u06a9\u0631", "\u0647\u06cc\u0686 \u062a\u0648\u0636\u062d\u06cc \u0646\u06cc\u0633\u062a \u0628\u0647 \u062a\u0648\u0645 \u0631\u0628\u0637\u06cc \u0646\u062f\u0627\u0631\u0647 ", "https://cdn.pbrd.co/images/GTUfn1f.png" ) );
        campingList.add( new CampingModel( "\u06a9\u0645\u067e\u06cc\u0646 \u0628\u06cc \u062f\u0631 \u0648 \u067e\u06cc\u06a9\u0631", "\u0647\u06cc\u0686 \u062a\u0648\u0636\u062d\u06cc \u0646\u06cc\u0633\u062a \u0628\u0647 \u062a\u0648\u0645 \u0631\u0628\u0637\u06cc \u0646\u062f\u0627\u0631\u0647 ", "https://cdn.pbrd.co/images/GTUfn1f.png" ) );

        G.DATA_FIELD.setCampaignList( campingList );
        if (campingList.size() >= 0) {
            adapter.addAllItems( campingList );
        }
    }

    /**
     * Parses an embedded JSON array of three objects with note, pic and name keys into
     * CampingModel objects with Gson; how those keys fill the model depends on CampingModel's
     * fields.
     */
    private ArrayList<CampingModel> mockdata() {
        String json = "[{\"note\":\"\u0647\u0645\u06cc\u0646\u0637\u0648\u0631\u06cc\",\"pic\":\"image/139626/bb92bad9-b003-4b35-aa49-7f9d5389dbdd@1.jpeg\",\"name\":\"\u06a9\u0627\u0631\u0628\u0631 \u0646\u0645\u0648\u0646\u0647\"}\n" +
                ",\n" +
                "{\"note\":\"\u0645\u062d\u0635\u0648\u0644\u06cc \u06a9\u0647 \u0645\u06cc\u200c\u0628\u06cc\u0646\u06cc\u0645\u060c \u0635\u0646\u062f\u0644\u06cc \u062e\u0648\u062f\u0631\u0648\u06cc \u06a9\u0648\u062f\u06a9 \u0628\u0631\u0646\u062f \u00ab\u06af\u0648\u062f\u200c\u0628\u06cc\u0628\u06cc\u00bb \u0645\u062f\u0644 \u00abCS800E\u00bb \u0627\u0633\u062a. \u0627\u06cc\u0646 \u0645\u062d\u0635\u0648\u0644 \u06a9\u0647 \u062f\u0631 \u0686\u0646\u062f \u0631\u0646\u06af\u200c\u0628\u0646\u062f\u06cc \u0645\u062a\u0646\u0627\u0633\u0628 \u0628\u0627 \u0633\u0644\u06cc\u0642\u0647\u200c\u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641 \u0627\u0631\u0627\u0626\u0647 \u0634\u062f\u0647\u060c \u0627\u0628\u0639\u0627\u062f\u06cc \u0628\u0631\u0627\u0628\u0631 \u0628\u0627 67 \u00d7 51  \u00d7 49 \u0633\u0627\u0646\u062a\u06cc\u200c\u0645\u062a\u0631 \u062f\u0627\u0631\u062f. \u0627\u06cc\u0646 \u0635\u0646\u062f\u0644\u06cc \u062f\u0627\u0631\u0627\u06cc \u0641\u0631\u06cc\u0645 \u067e\u0644\u0627\u0633\u062a\u06cc\u06a9\u06cc \u0628\u0627 \u0631\u0648\u06a9\u0634\u06cc \u0627\u0632 \u062c\u0646\u0633 \u067e\u0644\u06cc\u200c\u0627\u0633\u062a\u0631 \u0627\u0633\u062a. \u0642\u0633\u0645\u062a \u067e\u0634\u062a\u06cc \u0646\u0634\u06cc\u0645\u0646\u06af\u0627\u0647 \u0635\u0646\u062f\u0644\u06cc \u062f\u0631 \u0633\u0647 \u062d\u0627\u0644\u062a \u0645\u062a\u0641\u0627\u0648\u062a \u0642\u0627\u0628\u0644\u200c\u062a\u0646\u0638\u06cc\u0645 \u0627\u0633\u062a. \u0628\u062e\u0634\u06cc \u0627\u0632 \u0633\u06cc\u0633\u062a\u0645 \u0627\u06cc\u0645\u0646\u06cc \u0627\u06cc\u0646 \u0645\u062d\u0635\u0648\u0644 \u0628\u0647 \u06a9\u0645\u0631\u0628\u0646\u062f \u0627\u06cc\u0645\u0646\u06cc \u067e\u0646\u062c\u200c\u0646\u0642\u0637\u0647\u200c\u0627\u06cc \u0628\u0631\u0645\u06cc\u200c\u06af\u0631\u062f\u062f\",\"pic\":\"image/139626/bb92bad9-b003-4b35-aa49-7f9d5389dbdd@1.jpeg\",\"name\":\"\u0645\u0648\u0627\u0631\u062f \u062f\u06cc\u06af\u0631 \"}\n" +
                "\n" +
                ",\n" +
                "{\"note\":\"\u0645\u062d\u0635\u0648\u0644\u06cc \u06a9\u0647 \u0645\u06cc\u200c\u0628\u06cc\u0646\u06cc\u0645\u060c \u0635\u0646\u062f\u0644\u06cc \u062e\u0648\u062f\u0631\u0648\u06cc \u06a9\u0648\u062f\u06a9 \u0628\u0631\u0646\u062f \u00ab\u06af\u0648\u062f\u200c\u0628\u06cc\u0628\u06cc\u00bb \u0645\u062f\u0644 \u00abCS800E\u00bb \u0627\u0633\u062a. \u0627\u06cc\u0646 \u0645\u062d\u0635\u0648\u0644 \u06a9\u0647 \u062f\u0631 \u0686\u0646\u062f \u0631\u0646\u06af\u200c\u0628\u0646\u062f\u06cc \u0645\u062a\u0646\u0627\u0633\u0628 \u0628\u0627 \u0633\u0644\u06cc\u0642\u0647\u200c\u0647\u0627\u06cc \u0645\u062e\u062a\u0644\u0641 \u0627\u0631\u0627\u0626\u0647 \u0634\u062f\u0647\u060c \u0627\u0628\u0639\u0627\u062f\u06cc \u0628\u0631\u0627\u0628\u0631 \u0628\u0627 67 \u00d7 51  \u00d7 49 \u0633\u0627\u0646\u062a\u06cc\u200c\u0645\u062a\u0631 \u062f\u0627\u0631\u062f. \u0627\u06cc\u0646 \u0635\u0646\u062f\u0644\u06cc \u062f\u0627\u0631\u0627\u06cc \u0641\u0631\u06cc\u0645 \u067e\u0644\u0627\u0633\u062a\u06cc\u06a9\u06cc \u0628\u0627 \u0631\u0648\u06a9\u0634\u06cc \u0627\u0632 \u062c\u0646\u0633 \u067e\u0644\u06cc\u200c\u0627\u0633\u062a\u0631 \u0627\u0633\u062a. \u0642\u0633\u0645\u062a \u067e\u0634\u062a\u06cc \u0646\u0634\u06cc\u0645\u0646\u06af\u0627\u0647 \u0635\u0646\u062f\u0644\u06cc \u062f\u0631 \u0633\u0647 \u062d\u0627\u0644\u062a \u0645\u062a\u0641\u0627\u0648\u062a \u0642\u0627\u0628\u0644\u200c\u062a\u0646\u0638\u06cc\u0645 \u0627\u0633\u062a. \u0628\u062e\u0634\u06cc \u0627\u0632 \u0633\u06cc\u0633\u062a\u0645 \u0627\u06cc\u0645\u0646\u06cc \u0627\u06cc\u0646 \u0645\u062d\u0635\u0648\u0644 \u0628\u0647 \u06a9\u0645\u0631\u0628\u0646\u062f \u0627\u06cc\u0645\u0646\u06cc \u067e\u0646\u062c\u200c\u0646\u0642\u0637\u0647\u200c\u0627\u06cc \u0628\u0631\u0645\u06cc\u200c\u06af\u0631\u062f\u062f\",\"pic\":\"image/139626/bb92bad9-b003-4b35-aa49-7f9d5389dbdd@1.jpeg\",\"name\":\"\u0645\u0648\u0627\u0631\u062f \u062f\u06cc\u06af\u0631 \"}\n" +
                "]\n";

        CampingModel[] responses = new Gson().fromJson(json, CampingModel[].class);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size.
        return new ArrayList<>(Arrays.asList( responses));
    }

    @Override
    public void onClick(View v) {
        // Once isLockAction is set, every click is ignored.
        if (!isLockAction)
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    // Posts the AppOperation value itself rather than an OttoToken, so whichever
                    // subscriber handles AppOperation carries out the navigation.
                    G.getBus().post(AppOperation.back);
                    break;
            }
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            // Reruns the full setup, including the header, a new adapter and a fresh request.
            case SHEET_EXPANDED:
                initNavMessage();
                break;
            case BACK_PRESSED:
                // Routed through the right button so that the same isLockAction guard applies to
                // hardware back presses.
                getRightButton().performClick();
                break;

            case NETWORK_CONNECTED:
                // The flag is cleared before the retry, so a repeated NETWORK_CONNECTED event does
                // not start a second request.
                if (isNetworkError){
                    isNetworkError = false;
                    listenerGetCampaignList();
                }
                break;
            default:
                break;
        }
    }

}
