/*
 * Shows the user's saved favorite addresses, fetched from the server, and lets them pick, edit or
 * delete one. A picked favorite fills the origin or destination in the shared
 * JApplication.TRIP_FIELD and DATA_FIELD state. The fragment then moves on to the confirm screen
 * or the address-select screen. Moves to the confirm or add screens take two steps through the
 * event bus: the fragment sets a pending flag and posts SHEET_CLOSE. SHEET_CLOSED answers with
 * SHEET_EXPAND_FULL, and SHEET_EXPANDED commits the next fragment. Bus events arrive only between
 * onResume and onPause, where the fragment registers and unregisters itself.
 */
package ir.veldelor.passenger.fragments.address;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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

import ir.veldelor.passenger.JApplication;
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
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.fragments.newfragments.NewAddressSelectFragment;
import ir.veldelor.passenger.fragments.trip.TripRateFragment;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

/**
 * دریافت یک تپ ، یک ادیت ، یک حذف
 */

public class FavoriteLocationListFragment extends BaseFragment implements View.OnClickListener, BaseAdapterItemActionListener {

    @BindView(R.id.fav_fab_add_location)
    FloatingActionButton fabAddLocation;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fav_content_not_exist)
    View listIsEmptyView;
    @BindView(R.id.content)
    View vContent;

    /**
     * Created again on every initFragment call, starting empty; filled only by the server callback
     * in getDataFromServer.
     */
    FavoriteAddressRecyclerAdapter adapter;
    /**
     * Set only when the header back button starts closing, so later back clicks or BACK events do
     * nothing once closing has begun.
     */
    boolean isLockAction = false;
    /**
     * isSelectAddress is true when a temporary address field exists in DATA_FIELD. isEdit is also
     * true when the trip already has an origin or at least one destination; fragmentClose uses it
     * to write the pick into that temporary field.
     */
    private boolean isSelectAddress = false, isEdit = false;
    View myFragmentView;
    Bundle bundle = new Bundle();
    /**
     * isAddFragmentClick and isCommitConfirm record which screen is pending while the sheet closes
     * and re-expands; isCommitAddress makes fragmentClosed go to the select screen.
     */
    boolean isAddFragmentClick = false, isCommitAddress, isCommitConfirm, isOnTrip = false;
    /**
     * True only after an item click, so fragmentClose can tell a chosen favorite from a plain back
     * press.
     */
    boolean isFavClicked = false;
    private boolean isFromAddress;
    /**
     * Built from the last clicked favorite; read by fragmentClose when it fills the trip or the
     * temporary field.
     */
    private AddressField addressField;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle bnd) {
        super.onCreateView(inf, grp, bnd);
        myFragmentView = setViewContent(inf.inflate(R.layout.fragment_favorite_location_list, grp, false));
        ButterKnife.bind(this, myFragmentView);

        // Arguments may set the on-trip and from-address modes; checkTripState runs afterwards and
        // replaces isOnTrip whenever a trip status is known.
        if (getArguments() != null) {
            isOnTrip = getArguments().getBoolean(BundleKeyEnum.SELECTION_ADDRESS_TRIP_ON_TRIP.getValue(), false);
            isFromAddress = getArguments().getBoolean("isFromAddress", false);
        }

        hideHeader();
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));

        initFragment();
        checkTripState();

        return this.myFragmentView;
    }

    private void initFragment() {
        getDataFromServer();
        setDarkHeaderTheme();

        // A non-null temporary address means an address is being chosen, which also allows item
        // clicks during a trip (see onItemClick).
        if (JApplication.DATA_FIELD.getAddressFieldTemp() != null) {
            isSelectAddress = true;
            if (JApplication.TRIP_FIELD.getFromAddress() != null || JApplication.TRIP_FIELD.getToAddress().size() > 0)
                isEdit = true;
        }

        /**
         * Header
         */
        setTitleText(getString(R.string.fragment_favorite_location_list));
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);

        listIsEmptyView.setVisibility(View.GONE);
        fabAddLocation.setOnClickListener(this);
        adapter = new FavoriteAddressRecyclerAdapter(getActivity(), new ArrayList<AddressFavoriteModel>(), this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // initFragment runs again on SHEET_EXPANDED when nothing is pending, so the menu lock is
        // posted here too, not only in onCreateView.
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        showHeader();
        forceShowContent(vContent);
    }

    private void checkTripState() {
        if (JApplication.TRIP_FIELD.getTripStatus() != null) {
            // Only arrive, start and accept count as on-trip; any other non-null status clears the
            // flag, and a null status leaves the argument value.
            switch (JApplication.TRIP_FIELD.getTripStatus()) {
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

    /**
     * Shows progress until the callback runs. When the delete callback reloads the list, the
     * progress it showed stays up until this request finishes.
     */
    private void getDataFromServer() {
        showProgress();
        new HandleHttpRequest().getAddressFavorite(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgress();
                adapter.clearAdapter();

                ArrayList<AddressFavoriteModel> tmp = (ArrayList<AddressFavoriteModel>) object;

                //save data in trip field .
                JApplication.TRIP_FIELD.setAddressFavorite(tmp);

                // An empty list skips sorting, so it stays empty and the empty view is shown; a
                // non-empty list always gains a trailing blank entry.
                if (tmp.size() > 0)
                    tmp = sortList(tmp);

                if (tmp != null && tmp.size() < 1) {
                    showEmptyView();
                } else {
                    //data is exist ..
                    hideEmptyView();
                    adapter.addItems(tmp);
                }
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                // Lost connection shows the network error view; a permission failure also shows
                // the server's message as a long toast.
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        showNetworkError(true);
                    }

                    @Override
                    public void onNotPermission(String message) {
                        super.onNotPermission(message);
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * sort list for home and office keys . always must be first .
     *
     * @param tmp
     * @return list
     */
    private ArrayList<AddressFavoriteModel> sortList(ArrayList<AddressFavoriteModel> tmp) {
        // Example: the server returns [A, HOME H, OFFICE O, B]. That gives [H, O, A, B, blank].
        // Any extra HOME or OFFICE entries are skipped in the loop, so only the first of each type
        // is kept.
        ArrayList<AddressFavoriteModel> sorted = new ArrayList<>();

        AddressFavoriteModel favHome = getAddressFavorite(AddressFavoriteModel.TYPE.HOME);
        AddressFavoriteModel favOffice = getAddressFavorite(AddressFavoriteModel.TYPE.OFFICE);
        //first home
        if (favHome != null) {
            sorted.add(favHome);
        }
        //second office
        if (favOffice != null) {
            sorted.add(favOffice);
        }

        for (int i = 0; i < tmp.size(); i++) {
            AddressFavoriteModel favItem = tmp.get(i);
            if (favItem.getType() == AddressFavoriteModel.TYPE.HOME || favItem.getType() == AddressFavoriteModel.TYPE.OFFICE) {
                continue;
            }
            sorted.add(favItem);
        }

        // A default-constructed model is appended after every real entry, so the adapter receives
        // one item more than the server sent.
        AddressFavoriteModel tmpLastModel = new AddressFavoriteModel();
        sorted.add(tmpLastModel);

        return sorted;
    }

    /**
     * get favorite address by type .
     *
     * @param type
     * @return
     */
    private AddressFavoriteModel getAddressFavorite(AddressFavoriteModel.TYPE type) {
        AddressFavoriteModel addressFavoriteModel = null;

        if (JApplication.TRIP_FIELD.getAddressFavorite() != null) {
            for (AddressFavoriteModel model : JApplication.TRIP_FIELD.getAddressFavorite()) {
                if (model.getType().equals(type)) {
                    addressFavoriteModel = model;
                    break;
                }
            }
        }

        return addressFavoriteModel;
    }

    /**
     * A 200 response code clears the adapter and reloads the whole list. Any other code only hides
     * the progress and leaves the list as it was.
     */
    private void listenerDeleteAddressFavorite(long favoriteId) {
        showProgress();
        new HandleHttpRequest().deleteFavoriteLocation(favoriteId, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                LoginErrorResponse response = (LoginErrorResponse) object;
                if (response.getResponseCode() == 200) {
                    adapter.clearAdapter();
                    getDataFromServer();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        showNetworkError(true);
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so bus events are handled only while this
        // fragment is resumed.
        JApplication.getBus().unregister(this);
        hideFragment();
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
        JApplication.getBus().register(this);
        showFragment();
        Log.d("LEE", "onResume");
        // Runs on each resume, so a trip cancelled or completed while the fragment was in the
        // background is handled on return.
        checkTripChangeState();
    }

    @Override
    public void onClick(View view) {
        if (!isLockAction) {
            switch (view.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    fragmentClose();
                    break;
                case R.id.fav_fab_add_location:
                    // Passing false only starts the sheet-close step; the add screen itself is
                    // committed on SHEET_EXPANDED.
                    gotoAddFragment(false);
                    break;
            }
        }
    }

    @Override
    public void onItemClick(Object item) {
        // During a trip, clicks are ignored unless an address is being selected; otherwise the
        // favorite becomes an AddressField and closing starts.
        if (!isOnTrip || isSelectAddress) {
            AddressFavoriteModel favorite = (AddressFavoriteModel) item;

            addressField = new AddressField(favorite.getId(),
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
                    new LatLng(
                            favorite.getLatitude(),
                            favorite.getLongitude()));
            isFavClicked = true;
            fragmentClose();
        }
    }

    @Override
    public void onItemDelete(final Object item) {

        final AddressFavoriteModel favorite = (AddressFavoriteModel) item;
        // Asks for confirmation with the favorite's title; only accepting sends the delete
        // request, and rejecting does nothing.
        new ViewUtils().showDialogAlarm(getContext(), getString(R.string.title_alarm), "ایا از حذف " + favorite.getTitle() + " اطمینان دارید؟", "بله", true, new OnResultCallback() {
            @Override
            public void onAccept() {
                // yes
                listenerDeleteAddressFavorite(favorite.getId());
            }

            @Override
            public void onReject() {
                // no

            }
        });
    }

    @Override
    public void onItemEdit(Object item) {
        AddressFavoriteModel favorite = (AddressFavoriteModel) item;
        Bundle bundle = new Bundle();
        // The whole favorite is passed to the detail screen as JSON, keyed by the enum constant's
        // name. That screen is committed at once, without the sheet steps.
        bundle.putString(BundleKeyEnum.UPDATE_FAVORITE.name(), new Gson().toJson(favorite));
        FavoriteDetailFragment favoriteDetailFragment = new FavoriteDetailFragment();
        favoriteDetailFragment.commitFragment(getActivity(), bundle);
    }

    private void gotoAddFragment(boolean isAdd) {
        // Two-step add flow: false sets the pending flag and closes the sheet; the SHEET_EXPANDED
        // handler calls again with true to commit AddNewFavoriteFragment and clear the flag.
        if (isAdd) {
            final AddNewFavoriteFragment fav = new AddNewFavoriteFragment();
            fav.commitFragment(getActivity());
            isAddFragmentClick = false;
        } else {
            isAddFragmentClick = true;
            hideHeader();
            forceHideContent(vContent);
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
        }

    }

    private void fragmentClose() {
        hideHeader();
        forceHideContent(vContent);

        // A picked favorite in edit mode goes into the temporary field. Otherwise, with GPS on and
        // a filled current location, the favorite becomes the destination and the current location
        // the origin, but only when no temporary field exists. The fallback fills the origin when
        // it came from the origin picker and none is set, else the destination when it is empty.
        // It then goes to confirm if both ends are set, else to the select screen.
        if (isFavClicked) {
            if (isEdit) {
                JApplication.DATA_FIELD.getAddressFieldTemp().setAddressField(addressField);
                gotoConfirmFragment();
            } else {
                if (new MapUtils().IsEnabledHardWareGPS(false) && JApplication.TRIP_FIELD.getAddressMyLocation() != null && JApplication.TRIP_FIELD.getAddressMyLocation().isFill()) {
                    if (JApplication.DATA_FIELD.getAddressFieldTemp() == null) {
                        JApplication.TRIP_FIELD.addToAddress(addressField);
                        JApplication.TRIP_FIELD.setFromAddress(JApplication.TRIP_FIELD.getAddressMyLocation());
                    }
                    gotoConfirmFragment();
                } else {
                    if (isFromAddress && JApplication.TRIP_FIELD.getFromAddress() == null) {
                        JApplication.TRIP_FIELD.setFromAddress(addressField);
                    } else if (JApplication.TRIP_FIELD.getToAddress().size() == 0) {
                        JApplication.TRIP_FIELD.addToAddress(addressField);
                    }

                    if (JApplication.TRIP_FIELD.getFromAddress() == null || JApplication.TRIP_FIELD.getToAddress().size() <= 0) {
                        //if one of them not set ...
                        gotoNewSelectAddress();
                    } else {
                        //both set.
                        gotoConfirmFragment();
                    }
                }

            }
        } else {
            // Without a pick, a plain close calls fragmentClosed in both trip states, while select
            // mode returns to the address-select screen.
            if (!isSelectAddress) {
                // no select address
                if (isOnTrip) {
                    fragmentClosed();
                } else {
                    fragmentClosed();
                }
            } else {
                //select address
                gotoNewSelectAddress();
            }
        }
    }

    private void fragmentClosed() {
        // When the select screen has already been committed once, it is opened again. Otherwise
        // the fragment records which screen is current, by trip state, and removes itself.
        if (isCommitAddress) {
            gotoNewSelectAddress();
        } else {
            if (isOnTrip) {
                JApplication.TRIP_FIELD.setCurrentFragment("TripAcceptedFragment");
            } else {
                JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");
            }
            removeFragment(getActivity());
        }
    }

    private void selfRemove() {
        removeFragment(getActivity());
    }

    private void gotoConfirmFragment() {
        // First call only sets the flag and closes the sheet. The SHEET_EXPANDED handler calls
        // again, and the second call removes this fragment and commits the confirm screen.
        if (isCommitConfirm) {
            selfRemove();
            final ConfirmAddressFragmentNew confirm = new ConfirmAddressFragmentNew();
            confirm.commitFragment(getActivity());
        } else {
            isCommitConfirm = true;
            hideHeader();
            forceHideContent(vContent);
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
        }


    }

    private void gotoNewSelectAddress() {
        // Unlike the confirm and add screens, this move is immediate: the fragment removes itself
        // and commits the select screen without waiting for sheet events.
        isCommitAddress = true;
        hideHeader();
        forceHideContent(vContent);
        selfRemove();
        new NewAddressSelectFragment().commitFragment(getActivity());
    }

    private void checkTripChangeState() {
        // A cancelled trip shows a message. Only on accept are the trip addresses and temporary
        // fields reset, the current screen set to the start screen, and removeFragment called
        // twice.
        if (isTripCanceled()) {
            showBaseCancelMessage(new OnResultCallback() {
                @Override
                public void onAccept() {
                    JApplication.TRIP_FIELD.setCancelShowed(true);
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
                    JApplication.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
                    JApplication.TRIP_FIELD.setFromAddress(null);
                    JApplication.TRIP_FIELD.setToAddress(new ArrayList<AddressField>());
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_FORCE_CLOSE, null));
                    JApplication.DATA_FIELD.clearAddressFieldTemps();
                    JApplication.TRIP_FIELD.setCurrentFragment("NewStartFragment");

                    new MapUtils().animateToUserLocation();
                    removeFragment(getActivity());
                    removeFragment(getActivity());
                }

                @Override
                public void onReject() {

                }
            });
        }
        // A completed trip clears the map and temporary fields without asking, calls
        // removeFragment twice and opens the rating screen.
        if (isTripCompleted()) {
            new MapUtils().clearMap();
            JApplication.DATA_FIELD.clearAddressFieldTemps();
            removeFragment(getActivity());
            removeFragment(getActivity());
            new TripRateFragment().commitFragment(getActivity());
        }
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK:
                // Clicking the header button routes the back event through onClick, so it obeys
                // the same isLockAction guard.
                getRightButton().performClick();
                break;
            case NETWORK_CONNECTED:
                getDataFromServer();
                break;
            case MQTT_RES_COMPLETE:
            case MQTT_RES_CANCEL:
                // The trip is over, so item clicks work again in every mode.
                isOnTrip = false;
                checkTripChangeState();
                break;
            case SHEET_COLLAPSE_ACCEPT:
                selfRemove();
                break;
            case SHEET_CLOSED:
                // Part of the two-step move: when the confirm or add screen is pending, the closed
                // sheet is asked to expand fully.
                if (isCommitConfirm || isAddFragmentClick) {
                    JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
                }
                break;
            case SHEET_EXPANDED:
                // Add takes priority over confirm. With nothing pending, the expanded sheet
                // rebuilds the list screen and fetches the favorites again.
                if (isAddFragmentClick) {
                    gotoAddFragment(true);
                } else if (isCommitConfirm) {
                    gotoConfirmFragment();
                } else {
                    initFragment();
                }
                break;

        }
    }

}
