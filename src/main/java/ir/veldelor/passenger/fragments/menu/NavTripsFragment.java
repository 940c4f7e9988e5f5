/*
 * Shows the signed-in passenger's trip history as a paged list, which can be narrowed to one day
 * picked in a Persian date dialog. On creation it sets up the header and the list, then either
 * restores trips cached in G.DATA_FIELD or requests the first page from the server. Further pages
 * are requested when the adapter signals the end of the list. The static offset and
 * countMaxCanLoad, the trip list and the date range are shared by every loading path. Going back
 * posts a back operation on the event bus and clears the cache.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.NewReportTripRecyclerAdapter;
import ir.veldelor.passenger.api.models.TripReportResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnRecycleViewCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.widgets.persindatepicker.PersianDatePicker;
import ir.veldelor.passenger.widgets.persindatepicker.util.PersianCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NavTripsFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return this.getTag();
    }

    /**
     * Page size sent with each request. countMaxCanLoad holds the total the server reports, and
     * paging stops once tripListAll reaches it. It is static like offset, so a list restored from
     * the cache keeps paging.
     */
    final int countMaxLoad = 20;
    static int countMaxCanLoad = 0;

    public static int offset = 0;

    /**
     * Request range in epoch seconds. The defaults run from second 1 to the moment this fragment
     * was created, so unfiltered requests cover all trips up to then; doTripsLimit narrows both
     * ends to a single day.
     */
    long filterFromTime = 1;
    long filterToTime = new Date().getTime() / 1000;

    View myFragmentView;
    NewReportTripRecyclerAdapter reportAdapter;

    @BindView(R.id.nav_trip_rv_list)
    RecyclerView recyclerView;

    ArrayList<TripResultResponse> tripListAll = new ArrayList<>();

    @BindView(R.id.rl_message)
    View rlMessageNoResult;
    @BindView(R.id.content)
    View vContent;

    /**
     * Last date confirmed in the picker, as a Persian short date string; it stays empty until one
     * is chosen and is used to reopen the dialog on that date.
     */
    String strSelectedPersianDate = "";

    /**
     * Set once the back button is handled, so any later taps on header buttons are ignored.
     */
    boolean isLockAction = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_nav_my_trip, container, false));

        ButterKnife.bind(this, myFragmentView);

        hideHeader();

        initNavMyTrips();

        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bus is registered only while resumed, so answerAvailable receives events only
        // between onResume and onPause.
        G.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
    }


    private void initNavMyTrips() {

        setRightIcon(R.string.ic_material_back);
        getRightButton().setOnClickListener(this);

        getLeftButton().setVisibility(View.GONE);

        setDarkHeaderTheme();

        setTitleText(getString(R.string.fragment_title_my_trip));

        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));

        showHeader();
        forceShowContent(vContent);

        initRecyclerView();

        // Paging state is reset before choosing a source; loadFromHistory then replaces offset
        // with the cached value, while a server load starts at zero.
        offset = 0;

        tripListAll.clear();

        if (G.DATA_FIELD.getTripReportResponse().size() > 0) {
            loadFromHistory();
        } else {

            // The request reads the user's id, so user info is restored from preferences when it
            // is missing in memory, and no request is sent if neither source has it.
            if (G.DATA_FIELD.getUserInfo() == null && AppPreferences.getUserInfo() != null) {
                G.DATA_FIELD.setUserInfo(AppPreferences.getUserInfo());
            }

            if (G.DATA_FIELD.getUserInfo() != null)
                apiGetDataFromServer();

        }
    }

    /**
     * Fills the list from the cached trips and resumes paging at the cached offset, without
     * contacting the server.
     */
    private void loadFromHistory() {

        tripListAll.addAll(G.DATA_FIELD.getTripReportResponse());

        if (G.DATA_FIELD.getTripReportResponse().size() != 0)
            offset = G.DATA_FIELD.getTripListOffset();

        reportAdapter.addItems(tripListAll);

        if (tripListAll.size() == 0) rlMessageNoResult.setVisibility(View.VISIBLE);
        else rlMessageNoResult.setVisibility(View.GONE);

    }

    /**
     * Requests one page of countMaxLoad trips for the current user, date range and offset. On
     * success the page is appended to both tripListAll and the adapter, the server total replaces
     * countMaxCanLoad, and offset advances. A lost connection shows the network error.
     */
    private void apiGetDataFromServer() {
        showProgress();

        new HandleHttpRequest().getMyTripList(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {

                hideProgress();

                TripReportResponse tripResponse = (TripReportResponse) object;
                countMaxCanLoad = tripResponse.getTotal();

                tripListAll.addAll(tripResponse.getResult());

                if (tripResponse.getResult().size() != 0)
                    reportAdapter.addItems(tripResponse.getResult());

                if (tripListAll.size() == 0) rlMessageNoResult.setVisibility(View.VISIBLE);
                else rlMessageNoResult.setVisibility(View.GONE);


                // Offset grows by one per response, even an empty one, so it counts requests made
                // rather than trips received.
                offset++;
            }

            @Override
            public void receiveError(Throwable e) {
                hideProgress();
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void onBadError(String message) {

                    }
                });
            }
        }, "" + G.DATA_FIELD.getUserInfo().getId(), filterFromTime, filterToTime, offset, countMaxLoad);

    }


    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        reportAdapter = new NewReportTripRecyclerAdapter(getActivity(), new OnRecycleViewCallback() {
            @Override
            public void onFinishedItem() {
                // Example: with a server total of 45 and 40 trips held, one more page is
                // requested; once 45 are held, no further request is made.
                if (tripListAll.size() < countMaxCanLoad) apiGetDataFromServer();
            }
        });

        recyclerView.setAdapter(reportAdapter);
    }


    private void showDialogNavTripsLimit() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_trips_limit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        RelativeLayout rlAcceptChangeTripValue = (RelativeLayout) dialog.findViewById(R.id.rl_accept_change_trip_value);


        ImageView icClose = (ImageView) dialog.findViewById(R.id.ic_close);

        final PersianDatePicker persianDatePicker = (PersianDatePicker) dialog.findViewById(R.id.dp_trip_limit);

        // The stored string is read by position: characters 0 to 3 are the year, 5 to 6 the month
        // and 8 to 9 the day, with positions 4 and 7 skipped. It must be at least ten characters
        // long, with digits at those positions.
        if (!strSelectedPersianDate.equals("")) {

            int year = Integer.parseInt(strSelectedPersianDate.substring(0, 4));
            int month = Integer.parseInt(strSelectedPersianDate.substring(5, 7));
            int day = Integer.parseInt(strSelectedPersianDate.substring(8, 10));

            PersianCalendar pc = new PersianCalendar();
            pc.setPersianDate(year, month, day);

            persianDatePicker.setDisplayPersianDate(pc);
        }


        rlAcceptChangeTripValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's date is taken as epoch milliseconds, and doTripsLimit turns it into
                // the bounds of that day.
                long selectTimeFrom = persianDatePicker.getDisplayDate().getTime();
                String strPersianDate = persianDatePicker.getDisplayPersianDate().getPersianShortDate();
                strSelectedPersianDate = strPersianDate;
                doTripsLimit(selectTimeFrom);
                dialog.dismiss();
            }
        });

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Limits the list to the calendar day containing longData, in the device's time zone. Example:
     * a pick at 14:30 gives filterFromTime at 00:00:00 that day and filterToTime at 00:00:00 the
     * next day, both in seconds, which is 86400 seconds apart on a normal day.
     */
    private void doTripsLimit(long longData) {
        filterFromTime = longData;

        Date date = new Date();
        date.setTime(longData);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.HOUR, 24);
        filterToTime = calendar.getTimeInMillis() / 1000;

        date.setTime(filterFromTime);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are not cleared on the calendar, but the division by 1000 drops them.
        filterFromTime = calendar.getTime().getTime() / 1000;

        offset = 0;

        LogUtils.d("tripLimit", "from :" + filterFromTime + "  to : " + filterToTime);

        // The list, the adapter and the offset are all reset, so the first filtered page replaces
        // the old results instead of being appended to them.
        tripListAll = new ArrayList<>();
        reportAdapter.clearData();
        apiGetDataFromServer();
    }

    /**
     * The back operation is posted before the cached trips and offset are cleared, so the next
     * time this page opens it starts with a fresh server load.
     */
    private void backpress() {
        G.getBus().post(AppOperation.back);

        G.DATA_FIELD.setTripReportResponse(new ArrayList<TripResultResponse>());
        G.DATA_FIELD.setTripListOffset(0);
    }

    @Override
    public void onClick(View v) {

        if (!isLockAction) {
            switch (v.getId()) {
                case R.id.base_left_iv_button:
                    showDialogNavTripsLimit();
                    break;
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    backpress();
                    break;
            }
        }

    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {

            // Unlike onClick, this path neither checks nor sets isLockAction.
            case BACK_PRESSED:
                backpress();
                break;

            // When connectivity returns, a load is retried at the current offset and appended to
            // what is already shown.
            case NETWORK_CONNECTED:
                if (G.DATA_FIELD.getUserInfo() != null)
                    apiGetDataFromServer();
                break;
        }
    }
}
