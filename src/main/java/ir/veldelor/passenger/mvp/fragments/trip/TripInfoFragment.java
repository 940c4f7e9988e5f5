/*
 * Shows the details of one trip. The presenter is built once the views are bound, and it drives
 * the screen by calling back into the view methods: toggling visibility, reporting a network
 * error, or handing over a trip to render. While the fragment is resumed, it listens on the shared
 * event bus and forwards each token to the presenter. pLoadData fills the bound labels and appends
 * location rows. It also hides the option, offer or map sections when the data or the on-trip mode
 * calls for it. The header's right button asks the presenter to go back.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.app.Fragment;
import android.os.Bundle;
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
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.trip.TripInfoPresenter;
import ir.veldelor.passenger.utils.JalaliCalendar;
import ir.veldelor.passenger.utils.Utils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.TripInfoLocationView;

import java.util.ArrayList;

public class TripInfoFragment extends BaseFragment implements TripInfoPresenter.TripInfoView, View.OnClickListener {

    TripInfoPresenter presenter;
    @BindView(R.id.ll_container)
    View llContainer;
    @BindView(R.id.row_report_trip_info_iv_map)
    ImageView ivMap;
    @BindView(R.id.row_report_trip_info_ll_map_loading)
    View ivMapLoading;
    @BindView(R.id.row_report_trip_info_tv_date)
    ChistaTextView tvDate;
    @BindView(R.id.row_report_trip_info_tv_fare_user)
    ChistaTextView tvFare;

    @BindView(R.id.row_report_trip_info_tv_car)
    ChistaTextView tvCar;

    @BindView(R.id.row_report_trip_info_tv_car_code)
    ChistaTextView tvCarCode;
    @BindView(R.id.row_report_trip_info_tv_car_plate)
    ChistaTextView tvCarPlate;

    @BindView(R.id.row_report_trip_info_tv_option)
    ChistaTextView tvOption;
    @BindView(R.id.row_report_trip_info_ll_option)
    View llOptopn;

    @BindView(R.id.row_report_trip_info_iv_profile)
    ImageView ivProfile;
    @BindView(R.id.row_report_trip_info_tv_profile)
    ChistaTextView tvProfile;

    @BindView(R.id.row_report_trip_info_tv_distance)
    ChistaTextView tvDistance;
    @BindView(R.id.row_report_trip_info_tv_duration)
    ChistaTextView tvDuration;
    @BindView(R.id.row_report_trip_info_tv_duration_title)
    ChistaTextView tvDurationTitle;
    @BindView(R.id.row_report_trip_info_tv_time_accept)
    ChistaTextView tvTimeStart;
    @BindView(R.id.row_report_trip_info_tv_time_complete)
    ChistaTextView tvTimeEnd;

    @BindView(R.id.row_report_trip_info_tv_fare)
    ChistaTextView tvFareFull;
    @BindView(R.id.row_report_trip_info_tv_offer)
    ChistaTextView tvOffer;

    @BindView(R.id.row_report_trip_info_rl_offer)
    View llOffer;

    @BindView(R.id.row_report_trip_info_rl_map)
    View rlMap;

    @BindView(R.id.row_report_trip_info_factor_tv_btn)
    View vBtnFactor;
    @BindView(R.id.location_view)
    LinearLayout vLocationView;

    View mFragmentView;

    /**
     * Set by the first click, after which onClick ignores every further click.
     */
    boolean isLock=false;


    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to run before any annotated field is touched, so the header setup and the
        // presenter both come after it.
        mFragmentView = setViewContent(inflater.inflate(R.layout.fragment_trip_info_new, container, false));
        ButterKnife.bind(this, mFragmentView);
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setVisibility(View.VISIBLE);

        setTitleText(getString(R.string.fragment_trip_info));
        showHeader();
        getRightButton().setOnClickListener(this);


        // The presenter is created only after binding and header setup, so the views already exist
        // if it calls back into this view from onCreate.
        presenter = new TripInfoPresenter(this, getActivity());
        presenter.onCreate();

        return mFragmentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed, so bus events reach answerAvailable only between
        // onResume and onPause, where it is undone.
        G.getBus().register(this);
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
        presenter.onPause();
    }

    @Override
    public void onDestroy() {

        // The presenter is torn down before the superclass finishes destroying the fragment.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void pSetViewVisibility(boolean isVisible) {
        // GONE takes the container out of layout rather than just making it invisible.
        llContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pSetHeaderVisibility(boolean isVisible) {
        if (isVisible)
            showHeader();
        else
            hideHeader();
    }

    @Override
    public void pShowNetworkError() {
        baseShowNetworkError(true);
    }

    @Override
    public void pLoadData(TripResultResponse tripModel, boolean isOnTrip) {
        // Runs before getNamaFrom, getNamaaTo and getTripMiddleDests are read below.
        tripModel.initNama();
        // During an ongoing trip, the map section is hidden and the label shows the remaining
        // fare; otherwise it shows the full fare.
        if (isOnTrip) {
            rlMap.setVisibility(View.GONE);
            tvFare.setText(Utils.getCurrencySeprated(tripModel.getRemainedFare()) + " تومان");
        } else tvFare.setText(Utils.getCurrencySeprated(tripModel.getFare()) + " تومان");
        tvDate.setText(tripModel.getCreatedTimeFa());
        // The brand counts only when it is non-null and not "0", and a separator follows it only
        // then. The colour, or "- " when null, is appended and the result trimmed. For example,
        // brand X and colour Y give "X، Y".
        String car = "--";
        if (tripModel.getVehicleBrandName() != null && !tripModel.getVehicleBrandName().equals("0"))
            car = tripModel.getVehicleBrandName();

        car += car != "--" ? "، " : "";
        car += tripModel.getVehicleColor() == null ? "- " : tripModel.getVehicleColor();
        tvCar.setText(car.trim());
        tvCarCode.setText(" ، ایران " + tripModel.getVehicleLicensePlateCode() + " - ");
        // The plate parts are joined as second, letter, first, with no separators between them.
        tvCarPlate.setText(tripModel.getVehicleLicensePlateSecond() + tripModel.getVehicleLicensePlateLetter() + tripModel.getVehicleLicensePlateFirst());

        // Must be non-null, since its size is read right below.
        ArrayList<NamaAddressResponse> middls = tripModel.getTripMiddleDests();

        // Rows are appended in order: origin, each middle stop, then destination. The two boolean
        // flags mark which kind each row is.
        vLocationView.addView(new TripInfoLocationView(getActivity(), tripModel.getNamaFrom().getFullAddress(), true, false));
        if (middls.size() > 0)
            for (NamaAddressResponse middle : middls)
                vLocationView.addView(new TripInfoLocationView(getActivity(), middle.getFullAddress(), false, true));
        vLocationView.addView(new TripInfoLocationView(getActivity(), tripModel.getNamaaTo().getFullAddress(), false, false));

        //region Factor
        String strOption = "" + tripModel.getTripOptionsStr();
        // The option section is hidden when the text is empty or contains a fixed marker word;
        // otherwise the text is shown.
        if (TextUtils.isEmpty(strOption) || strOption.contains("گزینه"))
            llOptopn.setVisibility(View.GONE);
        else
            tvOption.setText(strOption);

        tvProfile.setText("سفیر شما : " + tripModel.getDriverName());
        ViewUtils.loadImage(getActivity(), tripModel.getDriverProfile(), ivProfile, R.drawable.icon_profile);

        // The end-time label always gets the same fixed text, whatever the trip state.
        tvTimeStart.setText(JalaliCalendar.getTime(tripModel.getTimeAccepted()));
        tvTimeEnd.setText("در حال انجام");

        // Distance is divided by 1000 and duration by 60 before labelling. With integer getters,
        // 2500 and 390 would show 2 and 6.
        tvDistance.setText((tripModel.getDistance() / 1000) + " کیلومتر");
        tvDuration.setText((tripModel.getDuration() / 60) + " دقیقه");

        // The undiscounted total is fare plus decrease; for example, fare 45000 with decrease 5000
        // gives 50000 before currency formatting.
        tvFareFull.setText(Utils.getCurrencySeprated(tripModel.getFare() + tripModel.getFareDecrease()) + " تومان");
        tvOffer.setText(tripModel.getFareDecrease() + " تومان");

        // The offer row stays only for a positive decrease; zero or negative hides it.
        if (tripModel.getFareDecrease() > 0)
            tvOffer.setText(tripModel.getFareDecrease() + " تومان");
        else llOffer.setVisibility(View.GONE);
        tvDurationTitle.setText("زمان حدودی سفر");

        //endregion
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void onClick(View v) {
        // Only the header's right button is handled; clicks from other ids still set the lock.
        if (!isLock) {
            isLock=true;
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    presenter.backPressed();
                    break;
            }
        }
    }

}
