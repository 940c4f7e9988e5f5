/*
 * Runs the post-trip rating screen: onCreateView inflates and binds the layout, posts bus tokens
 * that expand the sheet, and calls initFragment. initFragment fills the driver card from
 * G.DATA_FIELD's trip result and then runs initTripRate, which wires five star areas, the comment
 * watcher and the violation list. Each input change goes through buttonManager, which recolours
 * the accept button from the current rating. Sending is done by submitRate, reached from the
 * NETWORK_CONNECTED bus event. On success backToFirstFragment resets the map and trip data and
 * asks the sheet to close, and SHEET_CLOSED then removes this fragment; bus events arrive only
 * between onResume and onPause.
 */
package ir.veldelor.passenger.fragments.trip;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.api.models.RateBodyModel;
import ir.veldelor.passenger.api.models.RateResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaEditText;
import ir.veldelor.passenger.widgets.ResizeAnimation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Lets the passenger rate the driver after a trip.
 */
public class TripRateFragment extends BaseFragment implements View.OnClickListener {

    View myFragmentView;
    /**
     * Kept from onCreateView so addViolationRate can inflate rows after view creation.
     */
    LayoutInflater mInflater;
    @BindView(R.id.ll_container)
    View vRateBody;
    @BindView(R.id.rate_bar)
    RatingBar ratingBar;
    @BindView(R.id.rate_iv_profile)
    ImageView ivProfileRate;
    @BindView(R.id.rate_iv_star_verygood)
    ImageView icStarVeryGoodRate;
    @BindView(R.id.rate_iv_star_good)
    ImageView icStarGoodRate;
    @BindView(R.id.rate_iv_star_mid)
    ImageView icStarMidRate;
    @BindView(R.id.rate_iv_star_bad)
    ImageView icStarBadRate;
    @BindView(R.id.rate_iv_star_verybad)
    ImageView icStarVeryBadRate;
    @BindView(R.id.rate_rl_star_verygood)
    View rlStarVeryGoodRate;
    @BindView(R.id.rate_rl_star_good)
    View rlStarGoodRate;
    @BindView(R.id.rate_rl_star_mid)
    View rlStarMidRate;
    @BindView(R.id.rate_rl_star_bad)
    View rlStarBadRate;
    @BindView(R.id.rate_rl_star_verybad)
    View rlStarVeryBadRate;
    @BindView(R.id.rate_tv_driver_info1)
    TextView tvDriverInfo1;
    @BindView(R.id.rate_tv_driver_info2)
    TextView tvDriverInfo2;
    @BindView(R.id.rate_tv_driver_info3)
    TextView tvDriverInfo3;
    @BindView(R.id.rate_tv_name)
    TextView tvName;
    @BindView(R.id.rate_value)
    TextView tvRateValue;
    @BindView(R.id.rate_ll_group2)
    LinearLayout llRateGroup1Rate;
    @BindView(R.id.rate_ll_group1)
    LinearLayout llRateGroup2Rate;
    @BindView(R.id.rate_et_comment)
    ChistaEditText etCommentRate;
    @BindView(R.id.rate_et_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.rate_ll_reason_box)
    RelativeLayout llReasonBoxRate;
    @BindView(R.id.tvRateText)
    TextView tvRateText;
    @BindView(R.id.rate_ll_groups)
    LinearLayout llRateGroups;
    @BindView(R.id.scrollview)
    ScrollView scrollview;
    @BindView(R.id.rate_rl_accept)
    RelativeLayout rlAccept;

    /**
     * Set in initTripRate to the value list of the first entry the config violation map's iterator
     * yields; stays an empty list when the map is null or empty.
     */
    private ArrayList<IdName> arrayReasen = new ArrayList<>();
    /**
     * Violations the passenger has ticked; a row's click adds its item when the box becomes
     * checked and removes it when unchecked.
     */
    private ArrayList<IdName> arrayViolation = new ArrayList<>();

    /**
     * Both fields are overwritten on each KEYBOARD_SHOW event, so removeRunnable cancels only the
     * most recently posted scroll.
     */
    Handler handlerKeyPad;
    Runnable runnableKeyPad;
    /**
     * 0 means no star chosen; the star handlers set 1 to 5, buttonManager shows the disabled
     * colour at 0 and submitRate refuses to send at 0.
     */
    private double rateValueRate = 0.0f;
    private String rateTextRate = "";
    /**
     * Reason box height in pixels: reset in initTripRate to the trip_rate_violation_height_space
     * dimension, grown by sizeOfReasonBoxPlus for each row addViolationRate adds, and used as the
     * expand size in expandOrCollapse.
     */
    private int sizeOfReasonBox = 0;
    /**
     * The 50 is replaced at the start of initTripRate with the trip_rate_violation_height
     * dimension in pixels.
     */
    private int sizeOfReasonBoxPlus = 50;
    boolean isVisibleRateText = false;
    /**
     * When true, onClick skips its body for every tap it receives.
     */
    boolean isLockAction = false;




    /**
     * Rate
     */
    private void initTripRate() {
        // Clears any loading indicator before the screen becomes usable.
        hideProgress();
        sizeOfReasonBoxPlus = (int) getResources().getDimensionPixelSize(R.dimen.trip_rate_violation_height);
        if (G.DATA_FIELD.getConfigResponse().getListVio() == null) {
        }

        // Each of the five star areas sets a value and label, fills the stars up to itself and
        // empties the rest; tapping the middle area, for example, gives 3 with the first three
        // stars filled and the last two empty.
        rlStarVeryBadRate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateValueRate = 1;
                        rateTextRate = "بد";
                        setRateName(rateTextRate);
                        icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        // Ratings 1 to 4 go through openReasonBox and rating 5 through
                        // closeReasonBox; both only refresh the accept button.
                        openReasonBox();
                    }
                });

        rlStarBadRate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateValueRate = 2;
                        rateTextRate = "ضعیف";
                        setRateName(rateTextRate);
                        icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        openReasonBox();
                    }
                });

        rlStarMidRate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateValueRate = 3;
                        rateTextRate = "متوسط";
                        setRateName(rateTextRate);
                        icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        openReasonBox();
                    }
                });

        rlStarGoodRate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateValueRate = 4;
                        rateTextRate = "خوب";
                        setRateName(rateTextRate);
                        icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_empty));
                        openReasonBox();
                    }
                });

        rlStarVeryGoodRate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateValueRate = 5;
                        rateTextRate = "عالی";
                        setRateName(rateTextRate);
                        icStarVeryBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarBadRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarMidRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        icStarVeryGoodRate.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_fill));
                        closeReasonBox();
                    }
                });


        // only the first violation list is used
        Map<Long, ArrayList<IdName>> map = G.DATA_FIELD.getConfigResponse().getListVio();
        if (map != null) {
            Iterator<Map.Entry<Long, ArrayList<IdName>>> iterator = map.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Long, ArrayList<IdName>> pair = iterator.next();
                arrayReasen = pair.getValue();
            }
        }

        // Reset after the listeners are wired, so the expand size starts from the base spacing
        // before any violation row adds its height.
        sizeOfReasonBox = (int) getResources().getDimensionPixelSize(R.dimen.trip_rate_violation_height_space);
        // First call paints the disabled colour because rateValueRate is still 0 here.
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
                try {
                    // Shows the current length against 300, e.g. 42 characters display "42 / 300";
                    // this line only displays the figure and sets no limit.
                    tvCommentCount.setText("" + etCommentRate.getText().length() + " / " + "300");

                    // limit the comment to 6 lines
                    if (etCommentRate.getLayout() != null && etCommentRate.getLayout().getLineCount() > 6) {
                        etCommentRate.getText().delete(etCommentRate.getText().length() - 1, etCommentRate.getText().length());
                    }
                    buttonManager();
                } catch (Exception e) {
                }

                // Runs even when the try block threw, because the catch swallows the exception and
                // falls through.
                buttonManager();
            }
        });
    }

    /**
     * Cancels the pending scroll-to-bottom; does nothing if no KEYBOARD_SHOW has created a
     * handler.
     */
    private void removeRunnable() {
        log("call removeRunnable");
        if (handlerKeyPad != null) {
            handlerKeyPad.removeCallbacks(runnableKeyPad);
        }
    }

    /**
     * Inflates one checkbox row for a violation and appends it to llRateGroups; the whole row is
     * the click target and toggles the box, keeping arrayViolation in step with what is ticked.
     */
    private void addViolationRate(int listType, IdName violation) {
        View v = mInflater.inflate(R.layout.row_violation, null);
        TextView tvText = (TextView) v.findViewById(R.id.tv_rate_item);
        final CheckBox chkBox = (CheckBox) v.findViewById(R.id.chk_rate_item);
        RelativeLayout tlItem = (RelativeLayout) v.findViewById(R.id.rl_rate_item);
        tvText.setText(violation.getName());
        tlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chkBox.setChecked(!chkBox.isChecked());
                if (chkBox.isChecked()) {
                    arrayViolation.add(violation);
                } else {
                    // ArrayList.remove(Object) matches by equals and drops only the first match.
                    arrayViolation.remove(violation);
                }
                buttonManager();
            }
        });
        llRateGroups.addView(v);
        // Each row raises the expand size by one row height, e.g. a base of 100 px with two 50 px
        // rows gives 200 px.
        sizeOfReasonBox = sizeOfReasonBox + sizeOfReasonBoxPlus;

    }

    /**
     * The colour follows rateValueRate: any value above 0 paints colorButton and 0 paints
     * colorButtonDisable; this is a visual cue only, since submitRate does its own check.
     */
    private void buttonManager() {
        if (rateValueRate > 0) {
            rlAccept.setBackgroundColor(getResources().getColor(R.color.colorButton));
        } else if (rateValueRate > 0 && !etCommentRate.getText().toString().isEmpty()) {
            rlAccept.setBackgroundColor(getResources().getColor(R.color.colorButton));
        } else if (rateValueRate > 0 && arrayViolation.size() > 0) {
            rlAccept.setBackgroundColor(getResources().getColor(R.color.colorButton));
        } else {
            rlAccept.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
        }
    }

    /**
     * hide the text of driver's rate star
     *
     * @param strName name
     */
    private void setRateName(String strName) {
        tvRateText.setVisibility(View.GONE);
    }

    /**
     * update the accept button when a low rate is chosen.
     */
    private void openReasonBox() {
        buttonManager();
    }

    /**
     * update the accept button when the top rate is chosen.
     */
    private void closeReasonBox() {
        buttonManager();
    }

    /**
     * set animation to expand or collapse of reason box.
     *
     * @param v             view to animation
     * @param exp_or_colpse type for animation is expand or collapse
     */
    public void expandOrCollapse(final View v, String exp_or_colpse) {
        // "expand" passes sizeOfReasonBox to ResizeAnimation; any other string passes 0.
        int sizeOfStart = 0;
        if (exp_or_colpse.equals("expand")) {
            sizeOfStart = sizeOfReasonBox;
        }
        ResizeAnimation resizeAnimation = new ResizeAnimation(v, sizeOfStart);
        // Resize runs for 200 ms.
        resizeAnimation.setDuration(200);
        v.startAnimation(resizeAnimation);
    }

    /**
     * Constructor
     */
    public TripRateFragment() {
    }


    /**
     * return instance of current fragment.
     *
     * @return instance of this
     */
    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * on create veiw.
     *
     * @param inf  inflater layout
     * @param grp  view group contained layout fragment
     * @param icic icicle
     * @return fragment view.
     */
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icic) {
        super.onCreateView(inf, grp, icic);

        // Keyboard resize mode is switched on here and off again in backToFirstFragment.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));

        mInflater = inf;
        myFragmentView = setViewContent(inf.inflate(R.layout.fragment_trip_rate, grp, false));
        // Binding has to follow inflation and precede initFragment, which reads the bound views.
        ButterKnife.bind(this, myFragmentView);

        // Sends the full-expand request only when the sheet is not already expanded.
        if (G.DATA_FIELD.getSheetState() != BottomSheetStateEnum.STATE_EXPANDED) {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND_FULL, null));
        }
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
        initFragment();
        return myFragmentView;
    }

    /**
     * on pause method to calls e.g.: unregister to otto.
     */
    @Override
    public void onPause() {
        super.onPause();
        // KEYBOARD_HIDE is posted before unregister; after unregister this fragment gets no
        // NETWORK_CONNECTED, SHEET_CLOSED or KEYBOARD_SHOW until onResume registers it again.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        G.getBus().unregister(this);
    }

    /**
     * on resume method to register to otto.
     */
    @Override
    public void onResume() {
        super.onResume();
        G.getBus().register(this);
    }

    /**
     * on destroy method to remove callback.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a delayed scroll that would otherwise run on scrollview after destroy.
        removeRunnable();
    }

    /**
     * initialize the fragment
     */
    public void initFragment() {
        setTitleText(getString(R.string.fragment_trip_rate));
        // Both title bar buttons and the accept area share this fragment's onClick.
        getLeftButton().setOnClickListener(this);
        getRightButton().setOnClickListener(this);
        rlAccept.setOnClickListener(this);


        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        // The rate body starts fully transparent before ViewUtils.showLayout is called on it.
        vRateBody.setAlpha(0.0f);
        new ViewUtils().showLayout(vRateBody);

        String strCarColor = G.DATA_FIELD.getTripResultResponse().getVehicleColor();
        if (!TextUtils.isEmpty(strCarColor)) {
            // A non-empty colour gets a separator prefix; an empty or null colour is left as it
            // is.
            strCarColor = "، " + strCarColor;
        }

        // icon_profile is the placeholder drawable passed for the profile image.
        ViewUtils.loadImage(
                getContext(),
                G.DATA_FIELD.getTripResultResponse().getDriverProfile(),
                ivProfileRate,
                R.drawable.icon_profile);

        tvName.setText(G.DATA_FIELD.getTripResultResponse().getDriverName() + "، " + G.DATA_FIELD.getTripResultResponse().getVehicleBrandName());
        tvDriverInfo1.setText("");
        tvDriverInfo2.setText("");
        tvDriverInfo3.setText("");

        // The same driver rate feeds the bar and the text, e.g. 4.5 shows "( 4.5 )".
        ratingBar.setRating(G.DATA_FIELD.getTripResultResponse().getDriverRate());
        tvRateValue.setText("( " + G.DATA_FIELD.getTripResultResponse().getDriverRate() + " )");
        // Runs last because its listeners and dimension reads need the views bound and filled
        // above.
        initTripRate();
    }

    /**
     * go back to first fragment
     */
    private void backToFirstFragment() {
        // Resets the map and view state in order: clear and recentre the map, switch off keyboard
        // resize, hide the content and header, clear the trip data, hide the keyboard, then close
        // the sheet.
        new MapUtils().clearMap();
        new MapUtils().animateToUserLocation();
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
        forceHideContent(vRateBody);
        hideHeader();
        G.DATA_FIELD.clearTripData();
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        // SHEET_CLOSE is posted 100 ms later; the resulting SHEET_CLOSED event removes this
        // fragment in answerAvailable if it is still registered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                G.getBus().post(new OttoToken(BusActionEnum.SHEET_CLOSE, null));
            }
        }, 100);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // With isLockAction false the handler only reads the view id, so no branch follows from a
        // tap.
        if (!isLockAction) {
            v.getId();
        }
    }

    private void submitRate() {
        boolean isError = false;
        // A rating of 0 means no star was tapped, and nothing is sent.
        if (rateValueRate == 0) {
            isError = true;
        }
        if (!isError) {
            showProgress();
            ArrayList<IdName> submitArrayViolation = new ArrayList<>();
            RateBodyModel rateBodyModel = new RateBodyModel(rateValueRate, etCommentRate.getText().toString(), submitArrayViolation);
            // The trip id is turned into a string by concatenation and used with the rate body in
            // postRate.
            new HandleHttpRequest().postRate(rateBodyModel, "" + G.DATA_FIELD.getTripResultResponse().getTripId(), new ApiResponseCallback() {
                @Override
                public void receiveResult(Object object) {
                    // On success the progress indicator is hidden before the screen resets through
                    // backToFirstFragment.
                    hideProgress();
                    RateResponse rateResponse = (RateResponse) object;
                    backToFirstFragment();
                }

                @Override
                public void receiveError(Throwable throwable) {
                    // On failure the progress indicator is hidden, and a lost connection shows the
                    // network error; a later NETWORK_CONNECTED event runs submitRate again.
                    hideProgress();
                    HandleError handleError = new HandleError(throwable, new OnHandleErrorCallback() {
                        @Override
                        public void onConnectionLost() {
                            showNetworkError(true);
                        }
                    });
                }
            });
        }
    }

    /**
     * Message received from OTTO
     *
     * @param event token accepted
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        // NETWORK_CONNECTED sends the rating, SHEET_CLOSED removes the fragment, and KEYBOARD_SHOW
        // schedules a scroll to the bottom; other actions are ignored.
        switch (event.getAction()) {
            case NETWORK_CONNECTED:
                submitRate();
                break;
            case SHEET_CLOSED:
                removeFragment(getActivity());
                break;
            case KEYBOARD_SHOW:
                // A new Handler is created per keyboard show, and the scroll to the bottom of
                // scrollview runs 600 ms later unless removeRunnable cancels it first.
                handlerKeyPad = new Handler();
                handlerKeyPad.postDelayed(runnableKeyPad = new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(View.FOCUS_DOWN);
                    }

                }, 600);
                break;
        }
    }
}
