/*
 * Shows a read-only summary of the current trip inside the expanded bottom sheet: date, vehicle,
 * plate, driver, route stops, options, distance, duration and fare breakdown, all taken from
 * G.DATA_FIELD's trip result. Like the chat panel, it initialises at once if the sheet is
 * expanded, or asks for full expansion and waits for SHEET_EXPANDED. Closing hides content and
 * requests collapse; on SHEET_COLLAPSED it either removes itself or, when the ACCEPT_EXIST
 * argument was true, clears the map and opens TripAcceptedFragmentNew in its place.
 */
package ir.veldelor.passenger.fragments.trip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.map.NamaAddressResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BundleKeyEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.utils.JalaliCalendar;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.TripInfoLocationView;

import java.util.ArrayList;

public class TripInfoFragment extends BaseFragment implements View.OnClickListener {
    LayoutInflater mInflator;
    View myFragmentView;
    @BindView(R.id.ll_container)
    View vContentFragment;

    @BindView(R.id.row_report_trip_info_iv_map)
    ImageView ivMap;
    @BindView(R.id.row_report_trip_info_tv_date)
    ChistaTextView tvDate;
    @BindView(R.id.row_report_trip_info_tv_car)
    ChistaTextView tvCar;
    @BindView(R.id.row_report_trip_info_tv_car_code)
    ChistaTextView tvCarCode;
    @BindView(R.id.row_report_trip_info_ll_map_loading)
    View ivMapLoading;
    @BindView(R.id.row_report_trip_info_rl_map)
    View rlMap;
    @BindView(R.id.row_report_trip_info_tv_fare_user)
    ChistaTextView tvFare;
    @BindView(R.id.row_report_trip_info_tv_fare)
    ChistaTextView tvFareFull;
    @BindView(R.id.row_report_trip_info_tv_time_accept)
    ChistaTextView tvTimeStart;
    @BindView(R.id.row_report_trip_info_ll_option)
    View llOptopn;
    @BindView(R.id.row_report_trip_info_tv_option)
    ChistaTextView tvOption;
    @BindView(R.id.row_report_trip_info_tv_profile)
    ChistaTextView tvProfile;
    @BindView(R.id.row_report_trip_info_iv_profile)
    ImageView ivProfile;
    @BindView(R.id.row_report_trip_info_tv_car_plate)
    ChistaTextView tvCarPlate;
    @BindView(R.id.row_report_trip_info_tv_time_complete)
    ChistaTextView tvTimeEnd;
    @BindView(R.id.row_report_trip_info_tv_distance)
    ChistaTextView tvDistance;
    @BindView(R.id.row_report_trip_info_factor_content)
    View vContentFactor;
    @BindView(R.id.row_report_trip_info_tv_offer)
    ChistaTextView tvOffer;
    @BindView(R.id.row_report_trip_info_tv_duration)
    ChistaTextView tvDuration;
    @BindView(R.id.row_report_trip_info_tv_duration_title)
    ChistaTextView tvDurationTitle;
    @BindView(R.id.location_view)
    LinearLayout vLocationView;
    @BindView(R.id.row_report_trip_info_rl_offer)
    View llOffer;

    /**
     * Prevents a second close request while the collapse is in progress.
     */
    boolean isLockAction = false;
    /**
     * Read from the ACCEPT_EXIST argument in initFragment; it decides where fragmentClosed goes
     * after the sheet collapses.
     */
    boolean isTripAccepted = false;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflator = inflater;
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_trip_info_new, container, false));
        ButterKnife.bind(this, myFragmentView);
        // The fare-breakdown block, the map area and the main content start hidden. Content is
        // only shown by initFragment once the sheet is expanded.
        vContentFactor.setVisibility(View.GONE);
        setRightIcon(R.string.ic_material_back);
        setTitleText(getString(R.string.fragment_trip_info));
        rlMap.setVisibility(View.GONE);
        showHeader();
        forceHideContent(vContentFragment);
        // If the sheet is not expanded yet, a full expansion is requested and initFragment runs
        // later, from SHEET_EXPANDED.
        if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            initFragment();
        } else {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
        }

        return myFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
    }

    /**
     * The overlay-closed notice is posted when the fragment is destroyed, whichever path removed
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
    }

    /**
     * Binds the back button, locks the menu and fills the views. The accepted flag is reset to
     * false first, so a missing argument means a plain close.
     */
    public void initFragment() {
        getRightButton().setOnClickListener(this);
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        showHeader();
        loadData();
        isTripAccepted = false;
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey(BundleKeyEnum.ACCEPT_EXIST.name())) {
                isTripAccepted = bundle.getBoolean(BundleKeyEnum.ACCEPT_EXIST.name());
            }
        }
        showContent(vContentFragment);
    }

    /**
     * Copies fields of the stored trip result into the bound views. The location list is appended
     * to: origin first, then each middle stop, then the destination.
     */
    private void loadData() {
        TripResultResponse tripModel = G.DATA_FIELD.getTripResultResponse();
        tvDate.setText(tripModel.getCreatedTimeFa() + "");
        tvCar.setText(getCarInfo(tripModel).trim() + "");
        tvCarCode.setText(" ، ایران " + tripModel.getVehicleLicensePlateCode() + " - ");
        tvCarPlate.setText(tripModel.getVehicleLicensePlateSecond() + tripModel.getVehicleLicensePlateLetter() + tripModel.getVehicleLicensePlateFirst());
        tvFare.setText(Utils.getCurrencySeprated(tripModel.getFare()) + " تومان");

        ArrayList<NamaAddressResponse> middls = tripModel.getTripMiddleDests();
        // The origin and destination rows pass different flag pairs from the middle-stop rows,
        // which lets TripInfoLocationView style the ends differently from intermediate stops.
        vLocationView.addView(new TripInfoLocationView(getActivity(), tripModel.getNamaFrom().getFullAddress(), true, false));

        if (middls.size() > 0) {
            for (NamaAddressResponse middle : middls) {
                vLocationView.addView(new TripInfoLocationView(getActivity(), middle.getFullAddress(), false, true));
            }
        }

        vLocationView.addView(new TripInfoLocationView(getActivity(), tripModel.getNamaaTo().getFullAddress(), false, false));

        String strOption = tripModel.getTripOptionsStr() + "";
        // The option row is hidden when the option text is empty or contains the given placeholder
        // word. Otherwise that text is shown.
        if (TextUtils.isEmpty(strOption) || strOption.contains("گزینه"))
            llOptopn.setVisibility(View.GONE);
        else
            tvOption.setText(strOption);

        tvProfile.setText("سفیر شما : " + tripModel.getDriverName());
        ViewUtils.loadImage(getContext(), tripModel.getDriverProfile(), ivProfile, R.drawable.icon_profile);
        tvTimeStart.setText(JalaliCalendar.getTime(Long.valueOf(tripModel.getTimeAccepted())));
        tvTimeEnd.setText("در حال انجام");
        // The raw distance is divided by 1000 and the raw duration by 60, and each is followed by
        // a unit label.
        tvDistance.setText((tripModel.getDistance() / 1000) + " کیلومتر");
        tvDuration.setText((tripModel.getDuration() / 60) + " دقیقه");
        // The full fare is the paid fare plus the discount. For example, a fare of 45000 with a
        // decrease of 5000 shows 50000 as the full fare, and the offer row shows 5000. With no
        // decrease, the offer row is hidden.
        tvFareFull.setText(Utils.getCurrencySeprated(tripModel.getFare() + tripModel.getFareDecrease()) + " تومان");

        if (tripModel.getFareDecrease() > 0)
            tvOffer.setText(tripModel.getFareDecrease() + " تومان");
        else llOffer.setVisibility(View.GONE);

        tvDurationTitle.setText("زمان حدودی سفر");

        forceShowContent(myFragmentView.findViewById(R.id.svContent));
    }

    /**
     * Builds the vehicle description as brand, separator and colour, plus a trailing space. For
     * example, brand "X" and colour "white" give "X، white ". A null brand or a brand of "0" keeps
     * the "--" placeholder, and a null colour becomes "- ".
     */
    private String getCarInfo(TripResultResponse tripReportModel) {
        String str = "--";

        if (tripReportModel.getVehicleBrandName() != null)
            if (!tripReportModel.getVehicleBrandName().equals("0"))
                str = tripReportModel.getVehicleBrandName();

        str += (str != "--" ? "، " : "");

        str += (tripReportModel.getVehicleColor() == null ? "- " : tripReportModel.getVehicleColor());

        return str + " ";
    }

    @Override
    public void onClick(View v) {
        // Ignored once a close has started.
        if (!isLockAction) {
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    fragmentClose();
                    break;
            }
        }
    }

    /**
     * First close phase: hides content and the header, and asks the sheet to collapse. The rest
     * happens in fragmentClosed.
     */
    private void fragmentClose() {
        isLockAction = true;
        forceHideContent(vContentFragment);
        hideHeader();
        G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
    }

    /**
     * Runs after the sheet has collapsed. The menu is unlocked in both branches, before the
     * fragment is either replaced or removed.
     */
    private void fragmentClosed() {
        G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        if (isTripAccepted) {
            goToAccepted();
        } else {
            this.removeFragment(getActivity());
        }
    }

    /**
     * Clears the map and the temporary address before swapping in the accepted-trip fragment, so
     * that fragment starts without the previous route state.
     */
    private void goToAccepted() {
        if (isTripAccepted) {
            new MapUtils().clearMap();
            G.DATA_FIELD.setAddressFieldTemp(null);
            this.removeFragment(getActivity());
            new TripAcceptedFragmentNew().commitFragment(getActivity());
        }
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            // Back is routed through the right button's click, so the isLockAction check in
            // onClick also covers it.
            case BACK: {
                getRightButton().performClick();
                break;
            }
            case SHEET_EXPANDED: {
                initFragment();
                break;
            }
            case SHEET_COLLAPSED: {
                fragmentClosed();
                break;
            }
        }
    }
}
