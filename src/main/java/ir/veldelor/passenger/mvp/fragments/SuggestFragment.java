/*
 * Drives the trip suggestion screen as the passive view of SuggestPresenter. onCreateView binds
 * the layout's views, wires their clicks to this fragment, then creates the presenter and hands it
 * the RecyclerView; from then on the presenter updates the screen through the p-prefixed
 * callbacks. onClick routes each click by view id either to a presenter action or to scrolling the
 * vehicle list. Bus events arrive only between onResume and onPause and go straight to the
 * presenter. Showing or hiding progress also posts a lock or unlock token on the same bus, and a
 * first-run tutorial highlights up to three views, remembering each one once it has been seen.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.SelectCarRecyclerAdapter;
import ir.veldelor.passenger.api.models.PreCallResultMap;
import ir.veldelor.passenger.api.models.VehicleTypeSearchResult;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.ItemTypePagerField;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.presenters.SuggestPresenter;
import ir.veldelor.passenger.utils.TapTargetPreferences;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;
import ir.veldelor.passenger.widgets.taptargetview.TapTarget;
import ir.veldelor.passenger.widgets.taptargetview.TapTargetSequence;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SuggestFragment extends BaseFragment
        implements SuggestPresenter.SuggestView, View.OnClickListener {

    @BindView(R.id.suggest_content_resize)
    View vSuggestContentResize;
    @BindView(R.id.fl_top_shadow)
    View flShadow;

    @BindView(R.id.suggest_v_close)
    View vSuggestClose;

    @BindView(R.id.suggest_fab_location)
    FloatingActionButton fabLocation;

    @BindView(R.id.suggest_fab_edit)
    FloatingActionButton fabEdit;

    @BindView(R.id.suggest_progress_bar)
    MaterialProgressBar pbSuggestWait;
    @BindView(R.id.suggest_content_body)
    View vSuggestContentBody;

    @BindView(R.id.ready_content_header)
    View vSuggestTabBody;
    @BindView(R.id.suggest_rl_option)
    View vSuggestRlOption;

    @BindView(R.id.suggest_rv_item_machine)
    RecyclerView recyclerView;

    @BindView(R.id.ready_tv_find_driver)
    TextView tvReadyCount;
    @BindView(R.id.suggest_tv_btn_text)
    TextView tvSuggestBtn;
    @BindView(R.id.ready_tv_ic_find_driver)
    View vReadyIconFindDriver;

    @BindView(R.id.ll_change_value)
    View vReadyContentChangeValue;
    @BindView(R.id.ready_ll_find_driver)
    View vReadyContentFindDriver;

    @BindView(R.id.ready_tv_title)
    TextView tvReadyTypeCurrent;
    @BindView(R.id.ready_tv_type_next)
    TextView tvReadyTypeNext;
    @BindView(R.id.ready_tv_type_back)
    TextView tvReadyTypeBack;
    @BindView(R.id.ready_ll_content_next)
    View vReadyContentItemNext;
    @BindView(R.id.ready_ll_content_back)
    View vReadyContentItemBack;

    @BindView(R.id.trip_suggest_rl_view)
    View rlView;

    @BindView(R.id.include_calculating)
    View vContentCalculating;

    @BindView(R.id.include_disable_service_area)
    View vDisableServiceAreaBody;
    @BindView(R.id.service_tv_message)
    ChistaTextView tvServiceMessage;
    @BindView(R.id.service_tv_title)
    View vServiceBackBtn;

    /**
     * Created in onCreateView, so it stays null if the view is never created; onDestroy checks for
     * that case.
     */
    private SuggestPresenter presenter;
    /**
     * Supplied by the presenter through pSetupAdapter. The next and back clicks in onClick read
     * its position, so those clicks need pSetupAdapter to have run first.
     */
    private SelectCarRecyclerAdapter carRecyclerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_suggest, container, false);
        // Binding has to come before setupListener, which dereferences the bound fields, and
        // before the presenter receives recyclerView.
        ButterKnife.bind(this, view);
        setupListener();
        presenter = new SuggestPresenter(getActivity(), this);
        // The presenter gets onCreate before setRecyclerView, so it cannot use the list inside
        // onCreate.
        presenter.onCreate();
        presenter.setRecyclerView(recyclerView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause come in pairs, so answerAvailable
        // receives events only while the fragment is resumed.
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
        // presenter is null when onCreateView never ran, for example if the fragment was destroyed
        // before its view was built.
        if (presenter != null)
            presenter.onDestroy();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        // Returns the tag the fragment was added with, which is null if it was added without one.
        return this.getTag();
    }

    @Override
    public void pShowProgress() {
        setupProgressView(true);
    }

    @Override
    public void pHideProgress() {
        setupProgressView(false);
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {
    }

    /**
     * Every clickable view shares this fragment as its listener. A new clickable view needs both a
     * listener line here and a matching case in onClick.
     */
    private void setupListener() {
        vSuggestClose.setOnClickListener(this);

        fabLocation.setOnClickListener(this);
        fabEdit.setOnClickListener(this);

        tvSuggestBtn.setOnClickListener(this);
        vServiceBackBtn.setOnClickListener(this);

        vReadyContentItemNext.setOnClickListener(this);
        vReadyContentItemBack.setOnClickListener(this);
        vReadyContentChangeValue.setOnClickListener(this);
        vReadyContentFindDriver.setOnClickListener(this);
    }

    @Override
    public void pContentVisibility(boolean isVisible) {
        // INVISIBLE keeps the content's layout space, unlike the GONE used by the other visibility
        // callbacks, so surrounding views do not shift.
        vSuggestContentResize.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        flShadow.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void pMainViewVisibility(boolean isVisible) {
        rlView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pFabLocationVisibility(boolean isVisible) {
        // The FloatingActionButton's show and hide are used instead of setVisibility so the button
        // animates in and out.
        if (isVisible)
            fabLocation.show();
        else
            fabLocation.hide();
    }

    @Override
    public void pCalculatingViewVisibility(boolean isVisible) {
        vContentCalculating.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pSuggestContentViewVisibility(boolean isVisible) {
        vSuggestContentBody.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pSuggestRlOptionVisibility(boolean isVisible) {
        vSuggestRlOption.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pSuggestTabVisibility(boolean isVisible) {
        vSuggestTabBody.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pDriversCountView(boolean isLoading, int count, PreCallResultMap currentClassTypes) {
        setupDriversCountAndSuggestBtnViews(isLoading, count, currentClassTypes);
    }

    @Override
    public void pSuggestTabView(int posOfVehicle, int adapterItemCount, ItemTypePagerField typePagerField) {
        // posOfVehicle indexes getVehicleTypesTitles, and each entry is cast to VehicleType. The
        // index must lie in 0..adapterItemCount-1, and the list must hold at least that many
        // entries. For example, with 3 items and pos 2, next is hidden and back shows item 1's
        // name. With pos 0, back is hidden and next shows item 1's name.
        tvReadyTypeCurrent.setText(((VehicleTypeSearchResult.VehicleType) typePagerField.getVehicleTypesTitles().get(posOfVehicle)).getName().trim());
        if (posOfVehicle == adapterItemCount - 1) {
            vReadyContentItemNext.setVisibility(View.GONE);
        } else {
            tvReadyTypeNext.setText(((VehicleTypeSearchResult.VehicleType) typePagerField.getVehicleTypesTitles().get(posOfVehicle + 1)).getName().trim());
            vReadyContentItemNext.setVisibility(View.VISIBLE);
        }

        if (posOfVehicle == 0) {
            vReadyContentItemBack.setVisibility(View.GONE);
        } else {
            tvReadyTypeBack.setText(((VehicleTypeSearchResult.VehicleType) typePagerField.getVehicleTypesTitles().get(posOfVehicle - 1)).getName().trim());
            vReadyContentItemBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pShowDisableServiceView(String message) {
        tvServiceMessage.setText(message);
        // The suggestion body is hidden before ViewUtils reveals the disabled-service layout, so
        // the two never show together.
        vSuggestContentBody.setVisibility(View.GONE);
        ViewUtils viewUtils = new ViewUtils();
        viewUtils.showLayout(vDisableServiceAreaBody);
    }

    @Override
    public void pSetupAdapter(SelectCarRecyclerAdapter carRecyclerAdapter) {
        this.carRecyclerAdapter = carRecyclerAdapter;
        // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if a fling listener is
        // already set. Clearing it first lets pSetupAdapter run more than once on the same list.
        recyclerView.setOnFlingListener(null);
        recyclerView.setHasFixedSize(true);
        // The list is horizontal with reverseLayout true, so adapter position 0 sits at the right
        // edge. Change animations are also turned off, so rebinding an item does not cross-fade
        // it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The snap helper settles exactly one item in place after each fling, giving the list
        // pager-like behaviour.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(carRecyclerAdapter);
    }

    @Override
    public void pShowTutorial() {
        tapTarget();
    }

    private void setupProgressView(boolean isVisible) {
        // VIEW_LOCK is posted while progress is shown and VIEW_UN_LOCK when it hides, with no
        // payload. Subscribers elsewhere receive these tokens on the shared bus.
        G.getBus().post(new OttoToken(isVisible ? BusActionEnum.VIEW_LOCK : BusActionEnum.VIEW_UN_LOCK, null));
        pbSuggestWait.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * This method picks the button's text, enabled state and background from three cases. While
     * loading, the button shows the calculating text and is disabled, and tvReadyCount and the
     * find-driver row keep their last state. When count is 0, the find-driver row is disabled and
     * its icon hidden, with fixed not-found texts built around the class name. With count 4, the
     * count text starts with 4 and the request button is enabled. When not loading,
     * currentClassTypes must be non-null because getName is called on it.
     */
    private void setupDriversCountAndSuggestBtnViews(boolean isLoading, int count, PreCallResultMap currentClassTypes) {
        boolean suggestBtnEnable;
        String sFindCount;
        String suggestBtnText;
        int suggestBtnBackground;
        int sdk = Build.VERSION.SDK_INT;
        if (isLoading) {
            suggestBtnText = getString(R.string.payment_calculating);
            suggestBtnEnable = false;
            suggestBtnBackground = R.drawable.bg_swipe_button_disable;
        } else {
            if (count == 0) {
                vReadyContentFindDriver.setEnabled(false);
                vReadyIconFindDriver.setVisibility(View.GONE);
                suggestBtnEnable = false;
                suggestBtnBackground = R.drawable.bg_swipe_button_disable;
                sFindCount = "موردی یافت نشد";
                suggestBtnText = currentClassTypes.getName().trim() + " در حوالی مبدا یافت نشد";
            } else {
                vReadyContentFindDriver.setEnabled(true);
                vReadyIconFindDriver.setVisibility(View.VISIBLE);
                suggestBtnEnable = true;
                suggestBtnBackground = R.drawable.bg_swipe_button;
                sFindCount = count + " مورد یافت شد";
                suggestBtnText = "درخواست " + currentClassTypes.getName().trim();
            }
            tvReadyCount.setText(sFindCount);
        }

        tvSuggestBtn.setText(suggestBtnText);
        // setBackground only exists from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN)
            tvSuggestBtn.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), suggestBtnBackground));
        else
            tvSuggestBtn.setBackground(ContextCompat.getDrawable(getActivity(), suggestBtnBackground));
        tvSuggestBtn.setEnabled(suggestBtnEnable);
    }

    private void tapTarget() {
        // A detached fragment has no activity to host the sequence or to resolve strings.
        if (getActivity() == null)
            return;
        // Returns without building a sequence when all three targets have already been seen.
        if (TapTargetPreferences.isTargetVisible("targetSix")
                && TapTargetPreferences.isTargetVisible("targetSeven")
                && TapTargetPreferences.isTargetVisible("targetEight"))
            return;

        // Only unseen targets are added, always in the order six, seven, eight, so a partly seen
        // tutorial resumes with the remaining ones.
        final TapTargetSequence tapTargetSequence = new TapTargetSequence(getActivity());

        if (!TapTargetPreferences.isTargetVisible("targetSix"))
            tapTargetSequence.target(TapTarget.forView(tvReadyTypeCurrent, getString(R.string.taptarget_six)).id(6));

        if (!TapTargetPreferences.isTargetVisible("targetSeven"))
            tapTargetSequence.target(TapTarget.forView(vReadyContentChangeValue, getString(R.string.taptarget_seven)).id(7));

        if (!TapTargetPreferences.isTargetVisible("targetEight"))
            tapTargetSequence.target(TapTarget.forView(fabEdit, getString(R.string.taptarget_eight)).id(8));

        tapTargetSequence.listener(new TapTargetSequence.Listener() {
            @Override
            public void onSequenceFinish() {
            }

            @Override
            public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                // Each target is marked seen as its step completes. The cases rely on the ids 6, 7
                // and 8 given to the targets above, so an id change must be made in both places.
                switch (lastTarget.id()) {
                    case 6:
                        TapTargetPreferences.setTargetVisible("targetSix");
                        break;
                    case 7:
                        TapTargetPreferences.setTargetVisible("targetSeven");
                        break;
                    case 8:
                        TapTargetPreferences.setTargetVisible("targetEight");
                        break;
                }
            }

            @Override
            public void onSequenceCanceled(TapTarget lastTarget) {
            }
        });
        tapTargetSequence.continueOnCancel(true);
        tapTargetSequence.considerOuterCircleCanceled(true);
        tapTargetSequence.start();
    }

    /**
     * Otto calls this for OttoToken posts only while the fragment is registered, that is, between
     * onResume and onPause.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ready_ll_content_next:
                // next scrolls to positionView + 1 and back to positionView - 1. Because the
                // layout is reversed, moving to a higher position moves the list toward the left.
                if (carRecyclerAdapter.getItemCount() > carRecyclerAdapter.getPositionView())
                    recyclerView.smoothScrollToPosition(carRecyclerAdapter.getPositionView() + 1);
                break;
            case R.id.ready_ll_content_back:
                if (carRecyclerAdapter.getPositionView() > 0)
                    recyclerView.smoothScrollToPosition(carRecyclerAdapter.getPositionView() - 1);
                break;
            case R.id.suggest_fab_location:
                presenter.animateCameraOnRoute(false);
                break;
            case R.id.suggest_fab_edit:
                presenter.editAddressClick();
                break;
            case R.id.suggest_tv_btn_text:
                presenter.requestDriver();
                break;
            case R.id.ready_ll_find_driver:
                presenter.gotoSearchFragment();
                break;
            case R.id.ll_change_value:
                presenter.gotoTripOptionFragment();
                break;
            // Both the disabled-service title view and the close view perform the same back action
            // through the presenter.
            case R.id.service_tv_title:
            case R.id.suggest_v_close:
                presenter.backPressed();
                break;
        }
    }
}
