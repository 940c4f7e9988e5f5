/*
 * Shows the user's saved favourite addresses in a list loaded from the server, with the home entry
 * first, then office, then the rest. onCreateView reads the optional arguments and posts
 * menu-lock, sheet-close and keyboard-hide events on the Otto bus. It then calls initFragment,
 * which starts the fetch and sets up the adapter, and then checkTripState. Bus events reach
 * answerAvailable only between onResume and onPause; they reload the list, route the back key and
 * drive a two-step hide/expand sequence kept in the boolean flags. Picking an item copies it into
 * an AddressField and posts a back operation; deleting asks first, then calls the server and
 * reloads.
 */
package ir.veldelor.passenger.fragments.address;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.FavoriteAddressRecyclerAdapter;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.login.LoginErrorResponse;
import ir.veldelor.passenger.baseclass.BaseAdapterItemActionListener;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.TripStatusIdEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives its own header and FAB clicks, plus the item click, delete and edit callbacks that the
 * recycler adapter forwards, since the fragment is passed to the adapter as its action listener.
 */
public class FavoriteLocationListFragmentNew extends BaseFragment implements View.OnClickListener, BaseAdapterItemActionListener {

    View myFragmentView;
    @BindView(R.id.fav_fab_add_location)
    FloatingActionButton fabAddLocation;
    @BindView(R.id.fav_content_not_exist)
    View listIsEmptyView;
    @BindView(R.id.content)
    View vContent;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    FavoriteAddressRecyclerAdapter adapter;
    /**
     * Set on the first back-button press so repeated taps cannot run fragmentClose twice; nothing
     * in this class sets it back to false.
     */
    boolean isLockAction = false;
    /**
     * True when a temporary address field exists in G.DATA_FIELD; it lets item clicks through even
     * during a trip.
     */
    private boolean isSelectAddress = false;
    private boolean isEdit = false;
    Bundle bundle = new Bundle();
    /**
     * Set when the FAB is pressed, and cleared by the SHEET_EXPANDED event that follows the
     * sheet's close-then-expand cycle.
     */
    boolean isAddFragmentClick = false;
    boolean isCommitAddress;
    boolean isCommitConfirm;
    /**
     * Starts from the arguments, is overwritten by checkTripState when a trip status is known, and
     * is cleared by trip-complete or trip-cancel bus events.
     */
    boolean isOnTrip = false;
    boolean isFavClicked = false;
    private AddressField addressField;
    private boolean isFromAddress;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return this.getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
        super.onCreateView(inf, grp, icicle);
        // The inflated layout goes through setViewContent first, and ButterKnife binds against the
        // view it returns, so the @BindView fields are only usable after this line.
        myFragmentView = setViewContent(inf.inflate(R.layout.fragment_favorite_location_list, grp, false));
        ButterKnife.bind(this, myFragmentView);

        // Arguments are optional; when they are absent, both flags keep their default of false.
        if (getArguments() != null) {
            isOnTrip = getArguments().getBoolean(BundleKeyEnum.SELECTION_ADDRESS_TRIP_ON_TRIP.getValue(), false);
            isFromAddress = getArguments().getBoolean("isFromAddress", false);
        }

        hideHeader();
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        G.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        initFragment();
        // Runs after the argument is read, so a recorded trip status overrides the argument; with
        // a null status, the argument value stands.
        checkTripState();
        return myFragmentView;
    }

    private void initFragment() {
        getDataFromServer();
        setDarkHeaderTheme();
        if (G.DATA_FIELD.getAddressFieldTemp() != null) {
            isSelectAddress = true;
            // getToAddress() is only dereferenced when the from-address is null, so it must not be
            // null in that case.
            if (G.DATA_FIELD.getFromAddress() != null || G.DATA_FIELD.getToAddress().size() > 0) {
                isEdit = true;
            }
        }
        setTitleText(getString(R.string.fragment_favorite_location_list));
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        listIsEmptyView.setVisibility(View.GONE);
        fabAddLocation.setOnClickListener(this);
        // The adapter starts with an empty list and is only filled by the server callback in
        // getDataFromServer.
        adapter = new FavoriteAddressRecyclerAdapter(getActivity(), new ArrayList<AddressFavoriteModel>(), FavoriteLocationListFragmentNew
                .this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // MENU_LOCK is posted again here because initFragment also runs on SHEET_EXPANDED, not
        // only from onCreateView.
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        showHeader();

        forceShowContent(vContent);
    }

    /**
     * ARRIVE, START and ACCEPT count as an active trip, and any other status clears the flag; a
     * null status leaves isOnTrip unchanged.
     */
    private void checkTripState() {
        if (G.DATA_FIELD.getTripStatus() != null) {
            switch (G.DATA_FIELD.getTripStatus()) {
                case TS_ARRIVE:
                case TS_START:
                case TS_ACCEPT:
                    isOnTrip = true;
                    break;
                default:
                    isOnTrip = false;
            }
        }
    }

    private void showEmptyView() {
        listIsEmptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        listIsEmptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void getDataFromServer() {
        showProgress();
        new HandleHttpRequest().getAddressFavorite(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgress();
                adapter.clearAdapter();
                // The raw list is stored globally before sorting because sortList looks up home
                // and office in G.DATA_FIELD, not in tmp. A non-empty list gains a trailing blank
                // item, so only an empty server list shows the empty view. For example, the server
                // list [A, OFFICE, HOME] becomes [HOME, OFFICE, A, blank].
                ArrayList<AddressFavoriteModel> tmp = (ArrayList<AddressFavoriteModel>) object;
                G.DATA_FIELD.setAddressFavorite(tmp);
                if (tmp.size() > 0) {
                    tmp = sortList(tmp);
                }
                if (tmp != null && tmp.size() < 1) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                    adapter.addItems(tmp);
                }
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                // On connection loss the base network error view is shown; a later
                // NETWORK_CONNECTED event repeats this fetch through answerAvailable.
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void onNotPermission(String message) {
                        super.onNotPermission(message);
                        Toast.makeText(FavoriteLocationListFragmentNew.this.getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    private ArrayList<AddressFavoriteModel> sortList(ArrayList<AddressFavoriteModel> tmp) {
        ArrayList<AddressFavoriteModel> sorted = new ArrayList<>();

        // Only the first HOME and the first OFFICE entry are kept, because the loop below skips
        // every entry of either type.
        AddressFavoriteModel favHome = getAddressFavorite(AddressFavoriteModel.TYPE.HOME);
        AddressFavoriteModel favOffice = getAddressFavorite(AddressFavoriteModel.TYPE.OFFICE);

        if (favHome != null) {
            sorted.add(favHome);
        }

        if (favOffice != null) {
            sorted.add(favOffice);
        }

        for (int i = 0; i < tmp.size(); i++) {
            AddressFavoriteModel favItem = tmp.get(i);
            if (favItem.getType() != AddressFavoriteModel.TYPE.HOME &&
                    favItem.getType() != AddressFavoriteModel.TYPE.OFFICE) {
                sorted.add(favItem);
            }
        }

        // trailing empty item at the end of the list
        AddressFavoriteModel tmpLastModel = new AddressFavoriteModel();
        sorted.add(tmpLastModel);

        return sorted;
    }

    /**
     * Scans the global favourites in order and returns the first entry whose type equals the given
     * one. It returns null when the list is null or nothing matches; each entry's type must be
     * non-null or equals throws.
     */
    private AddressFavoriteModel getAddressFavorite(AddressFavoriteModel.TYPE type) {
        if (G.DATA_FIELD.getAddressFavorite() != null) {
            Iterator<AddressFavoriteModel> iterator = G.DATA_FIELD.getAddressFavorite().iterator();
            while (iterator.hasNext()) {
                AddressFavoriteModel model = iterator.next();
                if (model.getType().equals(type)) {
                    return model;
                }
            }
        }
        return null;
    }

    private void listenerDeleteAddressFavorite(long favoriteId) {
        showProgress();
        new HandleHttpRequest().deleteFavoriteLocation(favoriteId, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                LoginErrorResponse response = (LoginErrorResponse) object;
                // On a 200 response the progress indicator stays up, because the reload's callback
                // hides it. On any other code it is hidden here and a toast is shown.
                if (response.getResponseCode() == 200) {
                    adapter.clearAdapter();
                    getDataFromServer();
                } else {
                    hideProgress();
                    Toast.makeText(FavoriteLocationListFragmentNew.this.getActivity(), "حذف آدرس انجام نشد", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so bus events reach answerAvailable only
        // while the fragment is resumed.
        G.getBus().unregister(this);
        Log.d("LEE", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("LEE", "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
        Log.d("LEE", "onResume");
    }

    @Override
    public void onClick(View v) {
        // Once the back button has locked actions, both the back button and the FAB stop
        // responding.
        if (!isLockAction) {
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    fragmentClose();
                    break;
                case R.id.fav_fab_add_location:
                    // Starts the add sequence: the flag is set, the sheet closes, SHEET_CLOSED
                    // asks for full expansion, and SHEET_EXPANDED then calls gotoAddFragment(true)
                    // to clear the flag.
                    gotoAddFragment(false);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(Object object) {
        // Clicks are ignored only while a trip is active and no address is being selected; for
        // example, isOnTrip=true with isSelectAddress=false does nothing.
        if (!isOnTrip || isSelectAddress) {
            AddressFavoriteModel favorite = (AddressFavoriteModel) object;
            // Copies every field of the favourite, including its latitude and longitude as a
            // LatLng, into the AddressField kept by the fragment.
            addressField = new AddressField(favorite.getId(), favorite.getAddress(), favorite.getSuggestAddress(), favorite.getMapAddress(), favorite.getConfirmAddress(), favorite.getFullAddress(),
                    favorite.getPlaque(), favorite.getUnit(), favorite.getProvince(), favorite.getCity(),
                    favorite.getName(), favorite.getDescription(), new LatLng(favorite.getLatitude(), favorite.getLongitude()));
            isFavClicked = true;
            fragmentClose();
        }
    }

    @Override
    public void onItemDelete(Object object) {
        final AddressFavoriteModel favoriteModel = (AddressFavoriteModel) object;
        // The delete request is sent only if the user accepts the dialog; rejecting does nothing.
        new ViewUtils().showDialogAlarm(getActivity(), getString(R.string.title_alarm),
                "ایا از حذف " + favoriteModel.getTitle() + " اطمینان دارید؟", "بله", true, new OnResultCallback() {
                    @Override
                    public void onAccept() {
                        listenerDeleteAddressFavorite(favoriteModel.getId());
                    }

                    @Override
                    public void onReject() {

                    }
                });
    }

    @Override
    public void onItemEdit(Object object) {
        AddressFavoriteModel favoriteModel = (AddressFavoriteModel) object;
        Bundle bundle = new Bundle();
        // Serialises the clicked favourite to JSON under the UPDATE_FAVORITE key, in a bundle
        // local to this method.
        bundle.putString(BundleKeyEnum.UPDATE_FAVORITE.name(), new Gson().toJson(favoriteModel));
    }

    private void gotoAddFragment(boolean isAdd) {
        if (isAdd) {
            isAddFragmentClick = false;
        } else {
            isAddFragmentClick = true;
            hideHeader();
            forceHideContent(vContent);
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
        }
    }

    /**
     * Hides the header and content first, then posts AppOperation.back on the bus for whatever
     * handles back navigation.
     */
    private void fragmentClose() {
        hideHeader();
        forceHideContent(vContent);
        G.getBus().post(AppOperation.back);
    }

    private void fragmentClosed() {
        if (isCommitAddress) {
            gotoNewSelectAddress();
        } else {
            removeFragment(getActivity());
        }
    }

    private void selfRemove() {
        removeFragment(getActivity());
    }

    /**
     * Works in two phases: the first call sets isCommitConfirm and closes the sheet. After
     * SHEET_CLOSED requests full expansion, SHEET_EXPANDED calls this again and the fragment
     * removes itself.
     */
    private void gotoConfirmFragment() {
        if (isCommitConfirm) {
            selfRemove();
        } else {
            isCommitConfirm = true;
            hideHeader();
            forceHideContent(vContent);
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
        }
    }

    private void gotoNewSelectAddress() {
        isCommitAddress = true;
        hideHeader();
        forceHideContent(vContent);
        selfRemove();
    }

    @Subscribe
    public void answerAvailable(OttoToken ottoToken) {
        switch (ottoToken.getAction()) {
            case MQTT_RES_COMPLETE:
            case MQTT_RES_CANCEL:
                // The trip is over, so item clicks work again in every mode.
                isOnTrip = false;
                break;
            case BACK_PRESSED: {
                // The back key is routed through the header's right button, so it obeys
                // isLockAction just as a tap would.
                getRightButton().performClick();
                break;
            }
            case NETWORK_CONNECTED: {
                getDataFromServer();
                break;
            }
            case SHEET_EXPANDED:
                // Pending actions are checked in order: add first, then confirm. Only when neither
                // is pending does the list re-initialise and fetch again.
                if (isAddFragmentClick) {
                    gotoAddFragment(true);
                    break;
                }
                if (isCommitConfirm) {
                    gotoConfirmFragment();
                    break;
                }
                initFragment();
                break;
            case SHEET_COLLAPSE_ACCEPT:
                selfRemove();
                break;
            case SHEET_CLOSED:
                // Closing the sheet during a pending add or confirm asks for full expansion, which
                // produces the SHEET_EXPANDED event handled above.
                if (isCommitConfirm || isAddFragmentClick) {
                    G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
                }
                break;
        }
    }

    public boolean isTripCanceled() {
        return false;
    }

    public boolean isTripCompleted() {
        // Counts as completed only when a trip result response exists and the trip status is
        // TS_COMPLETE.
        return (G.DATA_FIELD.getTripResultResponse() != null && G.DATA_FIELD.getTripStatus() != null && G.DATA_FIELD.getTripStatus() == TripStatusIdEnum.TS_COMPLETE);
    }

}
