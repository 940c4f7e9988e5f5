/*
 * Runs the post-trip rating screen, in which a presenter drives the screen through the RateView
 * callbacks and the fragment gathers the user's input and hands it back. onCreateView binds the
 * views, hides the content container, wires the click listeners and creates the presenter.
 * onResume and onPause tie both the Otto bus registration and the presenter to the visible period.
 * pLoadData fills in the driver details and attaches a comment watcher. Star taps set
 * rateValueRate, which buttonManager reads to gate the submit button and onClick sends with the
 * comment text to presenter.submitClicked.
 */
package ir.veldelor.passenger.mvp.fragments.trip;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.trip.TripRatePresenter;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaEditText;

import java.util.ArrayList;

public class TripRateFragment extends BaseFragment implements TripRatePresenter.RateView, View.OnClickListener {
    /**
     * Root view returned by setViewContent; it is also the source that ButterKnife searches for
     * every bound field.
     */
    View mFragmentView;
    TripRatePresenter presenter;

    @BindView(R.id.scrollview)
    View scrollview;
    @BindView(R.id.ll_container)
    View llContainer;
    @BindView(R.id.base_progress)
    View progressBar;
    @BindView(R.id.fragment_rate_tv_submit)
    View tvSubmit;
    @BindView(R.id.rate_rl_star_verybad)
    View rlStarVeryBadRate;
    @BindView(R.id.rate_rl_star_bad)
    View rlStarBadRate;
    @BindView(R.id.rate_rl_star_mid)
    View rlStarMidRate;
    @BindView(R.id.rate_rl_star_good)
    View rlStarGoodRate;
    @BindView(R.id.rate_rl_star_verygood)
    View rlStarVeryGoodRate;

    @BindView(R.id.rate_iv_star_verybad)
    ImageView icStarVeryBadRate;
    @BindView(R.id.rate_iv_star_bad)
    ImageView icStarBadRate;
    @BindView(R.id.rate_iv_star_mid)
    ImageView icStarMidRate;
    @BindView(R.id.rate_iv_star_good)
    ImageView icStarGoodRate;
    @BindView(R.id.rate_iv_star_verygood)
    ImageView icStarVeryGoodRate;

    @BindView(R.id.rate_et_comment)
    ChistaEditText etCommentRate;
    @BindView(R.id.rate_et_comment_count)
    TextView tvCommentCount;

    @BindView(R.id.rate_iv_profile)
    ImageView ivProfileRate;
    @BindView(R.id.rate_tv_name)
    TextView tvName;
    @BindView(R.id.rate_tv_driver_info1)
    TextView tvDriverInfo1;
    @BindView(R.id.rate_tv_driver_info2)
    TextView tvDriverInfo2;
    @BindView(R.id.rate_tv_driver_info3)
    TextView tvDriverInfo3;
    @BindView(R.id.rate_bar)
    RatingBar ratingBar;
    @BindView(R.id.rate_value)
    TextView tvRateValue;

    /**
     * Zero until a star is tapped, then 1 to 5. buttonManager reads it to gate submit, and the
     * submit click sends it to the presenter.
     */
    private int rateValueRate = 0;
    /**
     * Label string for the chosen star, set in each star case and passed to setRateName.
     */
    private String rateTextRate = "";
    private ArrayList<IdName> arrayReasen = new ArrayList<>();
    private ArrayList<IdName> arrayViolation = new ArrayList<>();

    /**
     * Tags the entry with the runtime simple class name and joins the parts with " ==> ", so
     * addLog("pLoadData", "x") logs "pLoadData ==> x".
     */
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    boolean isLock = false;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
        super.onCreateView(inf, grp, icicle);

        // Binding must come before any bound field is touched, because pSetViewVisibility(false)
        // reads llContainer straight after.
        mFragmentView = setViewContent(inf.inflate(R.layout.fragment_trip_rate, grp, false));
        ButterKnife.bind(this, mFragmentView);
        // Keeps the content hidden until something calls pSetViewVisibility(true).
        pSetViewVisibility(false);

        getLeftButton().setVisibility(View.GONE);
        getRightButton().setVisibility(View.GONE);
        setTitleText(getString(R.string.fragment_trip_rate));
        showHeader();

        // All five star rows and the submit view share this fragment's onClick, which dispatches
        // on the view id.
        rlStarVeryBadRate.setOnClickListener(this);
        rlStarBadRate.setOnClickListener(this);
        rlStarMidRate.setOnClickListener(this);
        rlStarGoodRate.setOnClickListener(this);
        rlStarVeryGoodRate.setOnClickListener(this);

        tvSubmit.setOnClickListener(this);

        // The presenter is built only after binding, since it gets this fragment as its RateView
        // and may call back into bound views from onCreate.
        presenter = new TripRatePresenter(this, getActivity());
        presenter.onCreate();

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means answerAvailable receives bus events
        // only while the fragment is resumed.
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
        // Any exception from presenter.onDestroy is swallowed, so super.onDestroy always runs.
        try {
            presenter.onDestroy();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void pSetViewVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden container also gives up its layout space.
        llContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pSetHeaderVisibility(boolean isVisible) {
        if (isVisible)
            showHeader();
        else
            hideHeader();
    }

    private void setRateName(String strName) {
    }

    @Override
    public void pLoadData(TripResultResponse trip) {
        addLog("pLoadData", "trip : " + trip.getDriverName());

        ViewUtils.loadImage(getActivity(), trip.getDriverProfile(), ivProfileRate, R.drawable.icon_profile);
        // Shows the driver name and vehicle brand joined by a comma and a space. The three info
        // lines are blanked.
        tvName.setText(trip.getDriverName() + "، " + trip.getVehicleBrandName());
        tvDriverInfo1.setText("");
        tvDriverInfo2.setText("");
        tvDriverInfo3.setText("");

        // Shows the driver's existing rating, separate from the rating being entered; a rate of
        // 4.5 reads as "( 4.5 )".
        ratingBar.setRating(trip.getDriverRate());
        tvRateValue.setText("( " + trip.getDriverRate() + " )");

        // Sets the initial submit state; with no star chosen yet, rateValueRate is 0 and the
        // button starts disabled.
        buttonManager();

        etCommentRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against 300, so 42 characters read "42 /
                // 300".
                tvCommentCount.setText(etCommentRate.getText().length() + " / 300");

                // Limit the comment to six lines by dropping the last character
                if (etCommentRate.getLayout() != null && etCommentRate.getLayout().getLineCount() > 6) {
                    etCommentRate.getText().delete(etCommentRate.getText().length() - 1, etCommentRate.getText().length());
                }

                // Submit state is recomputed after every edit.
                buttonManager();
            }
        });
    }

    @Override
    public void pShowRatedMsg(String msg) {
        // On accept the presenter handles the back navigation; reject does nothing.
        new ViewUtils().showDialogAlarm(getActivity(), "خطا", msg, "باشه", false, new OnResultCallback() {
            @Override
            public void onAccept() {
                presenter.backPressed();
            }

            @Override
            public void onReject() {

            }
        });
    }

    /**
     * Star values 1 to 4 arrive here and value 5 goes to closeReasonBox; both only refresh the
     * submit state.
     */
    private void openReasonBox() {
        buttonManager();
    }

    private void closeReasonBox() {
        buttonManager();
    }

    /**
     * In effect submit is enabled and colored whenever rateValueRate > 0. Any positive value
     * matches the first branch, so the comment and violation checks never change the outcome, and
     * 0 always falls through to the disabled state.
     */
    private void buttonManager() {
        if (rateValueRate > 0) {
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorButton));
            tvSubmit.setEnabled(true);
        } else if (rateValueRate > 0 && !etCommentRate.getText().toString().isEmpty()) {
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorButton));
            tvSubmit.setEnabled(true);
        } else if (rateValueRate > 0 && arrayViolation.size() > 0) {
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorButton));
            tvSubmit.setEnabled(true);
        } else {
            tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
            tvSubmit.setEnabled(false);
        }
    }

    /**
     * Otto delivers OttoToken events here only between register in onResume and unregister in
     * onPause. Each event is passed unchanged to the presenter.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_rate_tv_submit:
                // Sends the current star value and comment text; three stars with an empty comment
                // gives submitClicked(3, "").
                presenter.submitClicked(rateValueRate, etCommentRate.getText().toString());
                break;

            // Each star case sets the value, fills every star up to and including the tapped one
            // and empties the rest. Tapping the middle star sets 3 and fills the first three.
            case R.id.rate_rl_star_verybad:
                rateValueRate = 1;
                rateTextRate = "بد";
                setRateName(rateTextRate);

                icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));

                openReasonBox();
                break;

            case R.id.rate_rl_star_bad:
                rateValueRate = 2;
                rateTextRate = "ضعیف";
                setRateName(rateTextRate);

                icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));

                openReasonBox();
                break;

            case R.id.rate_rl_star_mid:
                rateValueRate = 3;
                rateTextRate = "متوسط";
                setRateName(rateTextRate);

                icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));

                openReasonBox();
                break;

            case R.id.rate_rl_star_good:
                rateValueRate = 4;
                rateTextRate = "خوب";
                setRateName(rateTextRate);

                icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));

                openReasonBox();
                break;

            case R.id.rate_rl_star_verygood:
                rateValueRate = 5;
                rateTextRate = "عالی";
                setRateName(rateTextRate);

                icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));

                // Only the top rating takes closeReasonBox instead of openReasonBox.
                closeReasonBox();
                break;
        }
    }

    @Override
    public void pShowProgress() {
        // Disabling submit while progress shows stops a second submit during the running request.
        tvSubmit.setEnabled(false);
        tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pHideProgress() {
        // Re-enables submit without checking rateValueRate, unlike buttonManager.
        tvSubmit.setEnabled(true);
        tvSubmit.setBackgroundColor(getResources().getColor(R.color.colorButton));
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {
        // The null callback means dismissing this dialog triggers nothing further.
        new ViewUtils().showDialogAlarm(getActivity(), "خطا", strMessage, "باشه", false, null);
    }

}
