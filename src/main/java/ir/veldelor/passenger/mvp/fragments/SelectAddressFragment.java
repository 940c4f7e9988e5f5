/*
 * Drives the screen where the passenger picks or edits a pickup or drop-off address. It acts as
 * the view for a SelectPresenter, which makes the decisions and calls back through the p-prefixed
 * methods. Views are bound when the layout is inflated, then the presenter is created and started,
 * and bus events received while resumed go straight to the presenter. Three flags shared across
 * methods coordinate a one-time keyboard request with a first-run tap-target tour. The tour hides
 * the keyboard, and the keyboard is requested over the app bus only after the tour ends.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.callback.OnAnimationCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.presenters.SelectPresenter;
import ir.veldelor.passenger.utils.AnimationUtils;
import ir.veldelor.passenger.utils.TapTargetPreferences;
import ir.veldelor.passenger.widgets.ChistaIconTextView;
import ir.veldelor.passenger.widgets.GeoSuggestViewNew;
import ir.veldelor.passenger.widgets.locationview.AddressInputView;
import ir.veldelor.passenger.widgets.taptargetview.TapTarget;
import ir.veldelor.passenger.widgets.taptargetview.TapTargetSequence;

public class SelectAddressFragment extends BaseFragment implements SelectPresenter.SelectView, View.OnClickListener {
    @BindView(R.id.geoSuggestView)
    GeoSuggestViewNew geoSuggestView;
    @BindView(R.id.ll_geo_suggest_view)
    View llGeoSuggestView;
    private SelectPresenter presenter;
    @BindView(R.id.choice_progress_bar)
    View progressBar;
    @BindView(R.id.address_input)
    AddressInputView addressInput;
    @BindView(R.id.tv_title_selection_address)
    TextView tvTitle;
    @BindView(R.id.bullet)
    ChistaIconTextView bullet;
    @BindView(R.id.ll_header_content)
    View viewHeader;
    @BindView(R.id.select_address_title)
    View viewHeaderTitle;
    @BindView(R.id.edit_content_back)
    View vBack;
    /**
     * Set once the keyboard has been requested. It is never reset, so each fragment instance asks
     * for the keyboard at most once.
     */
    private boolean isFirstKeyboard = false;
    /**
     * False while the tap-target tour is running. That blocks the keyboard request until the
     * tour's finish listener sets it back to true.
     */
    boolean isFinishTapTarget = true;
    /**
     * Tracks whether the header title is showing, so repeated show or hide requests don't restart
     * its animation.
     */
    private boolean isTitleVisible = true;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return SelectAddressFragment.this.getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_address, container, false);
        // Binding must come before the click listener and the presenter, because both use the
        // bound views.
        ButterKnife.bind(this, view);
        vBack.setOnClickListener(this);
        presenter = new SelectPresenter(this, getActivity());
        presenter.onCreate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only while resumed, so answerAvailable receives bus events
        // only between onResume and onPause.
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
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void pShowProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pHideProgress() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the views around it
        // don't shift.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void pShowNetworkError(boolean isOnlyMQTT) {
        baseShowNetworkError(isOnlyMQTT);
    }

    @Override
    public void pShowMessage(String strMessage) {
    }

    @Override
    public void pShowKeyboard() {
        showKeyBoard();
    }

    @Override
    public void pShowBaseCancelMessage() {
    }

    @Override
    public void pVisibilityReverse(boolean isShow) {
    }

    @Override
    public void pVisibilityHeaderView(boolean isShow) {
        setupHeaderVisibility(isShow);
    }

    @Override
    public void pVisibilityGSV(boolean isShow) {
        // Showing makes both the container and the suggest view visible. Hiding changes only the
        // container and leaves the suggest view's own visibility as it was.
        if (isShow) {
            llGeoSuggestView.setVisibility(View.VISIBLE);
            geoSuggestView.setVisibility(View.VISIBLE);
        } else {
            llGeoSuggestView.setVisibility(View.GONE);
        }
        // Runs on both branches, so any visibility change may start the tour. tapTarget returns
        // early once both steps are recorded as seen.
        tapTarget();
    }

    @Override
    public void pGSVShowContentFavorite(boolean isShow) {
        geoSuggestView.showContentFavorite(isShow);
    }

    @Override
    public void pLIsetProgramSet(boolean isSet) {
        addressInput.setProgramSet(isSet);
    }

    @Override
    public void pAddressInputSetText(String strText) {
        addressInput.setEditText(strText);
    }

    @Override
    public void pLIClear() {
        addressInput.clear();
    }

    /**
     * Picks the title, hint and bullet colour from the state. For example, isSourceState false,
     * isEdit false and inAddressList true give the add-destination title, the destination hint and
     * the red bullet. inAddressList only affects the destination title, and only when not editing.
     */
    @Override
    public void pSetupStateView(boolean isSourceState, boolean isEdit, boolean inAddressList) {
        int res;
        String title, hint;
        if (isSourceState) {
            title = isEdit ? "ویرایش مبدا" : "تعیین مبدا";
            hint = "از:";
            res = ContextCompat.getColor(getActivity(), R.color.colorMarkerFrom);
        } else {
            title = isEdit ? "ویرایش مقصد" : ((inAddressList) ? "افزودن مقصد" : "تعیین مقصد");
            res = ContextCompat.getColor(getActivity(), R.color.colorRed);
            hint = "به:";
        }
        tvTitle.setText(title);
        addressInput.setRightHint(hint);
        bullet.setTextColor(res);
    }

    private void showKeyBoard() {
        // Both the one-time flag and the tour flag must allow the request. A request made during
        // the tour is dropped, and the tour's finish listener retries it.
        if (!isFirstKeyboard && isFinishTapTarget) {
            isFirstKeyboard = true;
            G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_SHOW, null));
        }
    }

    private void setupHeaderVisibility(boolean isShow) {
        // Only a change of state animates: show when hidden, hide when shown. A request that
        // matches the current state does nothing.
        if (isShow && !isTitleVisible) {
            isTitleVisible = true;
            AnimationUtils.resizeScaleShow(viewHeaderTitle, getActivity(), new OnAnimationCallback() {
                @Override
                public void onStartAnimate() {
                    // The title is made visible when the scale-in starts so the animation can be
                    // seen. The hide case waits until its animation ends before setting GONE.
                    viewHeaderTitle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinishAnimate() {

                }
            });
        } else if (!isShow && isTitleVisible) {
            isTitleVisible = false;
            AnimationUtils.resizeScaleHide(viewHeaderTitle, getActivity(), new OnAnimationCallback() {
                @Override
                public void onStartAnimate() {

                }

                @Override
                public void onFinishAnimate() {
                    viewHeaderTitle.setVisibility(View.GONE);
                }
            });
        }
    }

    private void tapTarget() {
        // There is nothing to do without an activity, or when both tour steps are already recorded
        // as seen.
        if (getActivity() == null || (TapTargetPreferences.isTargetVisible("targetFour") && TapTargetPreferences.isTargetVisible("targetFive")))
            return;

        TapTargetSequence tapTargetSequence = new TapTargetSequence(getActivity());

        // Each unseen step is added with an id that matches the switch in onSequenceStep. If step
        // four was already seen, only step five runs.
        if (!TapTargetPreferences.isTargetVisible("targetFour")) {
            isFinishTapTarget = false;
            // The keyboard is hidden so it doesn't cover the targeted views during the tour.
            G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            tapTargetSequence.target(TapTarget.forView(addressInput.getRightHint()
                    , getString(R.string.taptarget_four)).id(4));
        }

        if (!TapTargetPreferences.isTargetVisible("targetFive")) {
            isFinishTapTarget = false;
            G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
            tapTargetSequence.target(TapTarget.forView(geoSuggestView.getVoiceFab(), getString(R.string.taptarget_five)).id(5));
        }


        tapTargetSequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
                isFinishTapTarget = true;
                // The 100 ms delay separates the keyboard request from the end of the tour.
                // showKeyBoard still checks isFirstKeyboard, so the request fires at most once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyBoard();
                    }
                }, 100);

            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                switch (lastTarget.id()) {
                    case 4:
                        // Each step is recorded as seen once it has been shown, so later calls to
                        // tapTarget skip it.
                        TapTargetPreferences.setTargetVisible("targetFour");
                        break;
                    case 5:
                        TapTargetPreferences.setTargetVisible("targetFive");
                        break;

                }
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {

            }
        });
        // The sequence moves on to the next step when one is cancelled. A tap outside a target's
        // outer circle also counts as a cancel.
        tapTargetSequence.continueOnCancel(true);
        tapTargetSequence.considerOuterCircleCanceled(true);


        tapTargetSequence.start();
    }


    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void onClick(View v) {
        // Only the back control has this listener set, and back handling is passed to the
        // presenter.
        switch (v.getId()) {
            case R.id.edit_content_back:
                presenter.backPressed();
                break;
        }
    }
}
