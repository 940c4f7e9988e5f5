/*
 * Shows the user's current credit and a paged list of payment transactions from
 * NavPaymentHistoryPresenter. The presenter pushes each page through pAddItemsToAdapter, which
 * appends it to the adapter and records the server's total count. When the adapter reports through
 * onFinishedItem that its end was reached, another page is requested only while that total exceeds
 * the loaded count. The fragment listens on the app bus only between onResume and onPause and
 * forwards every OttoToken to the presenter.
 */
package ir.veldelor.passenger.mvp.fragments.nav;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.PaymentHistoryAdapter;
import ir.veldelor.passenger.api.models.TransactionModelResponse;
import ir.veldelor.passenger.callback.OnRecycleViewCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.nav.NavPaymentHistoryPresenter;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

public class NavPaymentHistoryFragment extends BaseFragment implements NavPaymentHistoryPresenter.NavPaymentHistoryView, View.OnClickListener, OnRecycleViewCallback {
    @BindView(R.id.nav_payment_rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.rl_message)
    RelativeLayout rlMessage;
    @BindView(R.id.fragment_nav_payment_add)
    View vAdd;
    @BindView(R.id.nav_payment_tv_credit)
    TextView tvCredit;
    @BindView(R.id.content)
    View vContent;

    private NavPaymentHistoryPresenter presenter;
    private PaymentHistoryAdapter adapter;

    /**
     * The total number of transactions reported by the latest page, not the number loaded so far.
     */
    private int total;
    /**
     * Set by the back button and never cleared, so later taps are ignored.
     */
    private boolean isLockAction = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = setViewContent(inflater.inflate(R.layout.fragment_nav_payment_history, container, false));
        ButterKnife.bind(this, view);

        // initFragment runs before the presenter exists, so the adapter is in place before any
        // page arrives.
        initFragment();
        presenter = new NavPaymentHistoryPresenter(this, getActivity());
        presenter.onCreate();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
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

        // Any exception is ignored, including the one from a null presenter when no view was
        // created.
        try {
            presenter.onDestroy();
        } catch (Exception e) {

        }
    }


    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }


    @Override
    public void pShowProgress() {
        this.showProgress();
    }

    @Override
    public void pHideProgress() {
        this.hideProgress();
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {
        new ViewUtils();
        ViewUtils.showToast(getActivity(), strMessage);
    }

    @Override
    public void getUserCredit(String credit) {
        // Wraps the credit string in a fixed label and unit text without formatting the value
        // itself.
        tvCredit.setText("اعتبار فعلی: " + credit + " تومان");
    }

    @Override
    public void pShowEmptyMsg() {
        forceShowContent(rlMessage);
    }

    @Override
    public void pAddItemsToAdapter(TransactionModelResponse transactionModelResponse) {
        addItemsToAdapter(transactionModelResponse);
    }

    private void initFragment() {
        showHeader();
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setOnClickListener(this);
        vAdd.setOnClickListener(this);

        setRightIcon(R.string.ic_material_back);
        setDarkHeaderTheme();
        setTitleText(getString(R.string.fragment_title_payment_history));

        // Posts MENU_LOCK on the bus while this screen is set up.
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));

        initListView();
    }

    private void initListView() {
        // Skipped when the fragment is not attached, in which case adapter stays null.
        if (isAdded()) {
            hideProgress();
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);

            //Init Adapter
            adapter = new PaymentHistoryAdapter(getActivity(), new ArrayList<>(), this);
            // The adapter starts empty and is filled page by page through addItemsToAdapter.
            recyclerView.setAdapter(adapter);
        }
    }

    private void addItemsToAdapter(TransactionModelResponse transactionModelResponse) {
        // Each page overwrites total, so the latest server count decides whether onFinishedItem
        // loads more.
        total = transactionModelResponse.getTotal();
        adapter.addItems(transactionModelResponse.getResult());
    }

    @Override
    public void onClick(View view) {
        if (!isLockAction) {
            switch (view.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    presenter.backPressed();
                    break;
                case R.id.fragment_nav_payment_add:
                    // The add button posts the navPayment operation on the bus.
                    G.getBus().post(AppOperation.navPayment);
                    break;
            }
        }
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }

    @Override
    public void onFinishedItem() {
        // For example, with total 45 and 20 items loaded another page is requested; once 45 are
        // loaded the callback does nothing.
        if (total > adapter.getItemCount()) {
            presenter.loadMoreItem();
        }
    }
}
