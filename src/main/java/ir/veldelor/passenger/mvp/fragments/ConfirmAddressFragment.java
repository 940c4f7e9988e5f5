/*
 * Lists addresses for confirmation inside the BaseFragment frame and forwards every user action to
 * a ConfirmPresenter. onCreateView builds the frame, binds its own layout, sets up the header,
 * hides the list container and creates the presenter. The presenter then drives the screen through
 * the p-prefixed callbacks, such as pSetupAdapter, pSetViewVisibility and the submit-button
 * toggles. Bus events reach the presenter through answerAvailable only between onResume and
 * onPause, while the fragment is registered on the app bus.
 */
package ir.veldelor.passenger.mvp.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.AddressConfirmAdapter;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.fields.AddressField;
import ir.veldelor.passenger.mvp.presenters.ConfirmPresenter;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.ArrayList;

public class ConfirmAddressFragment
        extends BaseFragment
        implements ConfirmPresenter.ConfirmView, AddressConfirmAdapter.OnActionListener, View.OnClickListener {
    View mFragmentView;
    @BindView(R.id.address_confirm_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.edit_tv_btn_text)
    ChistaTextView btnSubmit;
    @BindView(R.id.iv_back)
    View vBack;
    @BindView(R.id.ll_container)
    View llContainer;
    ConfirmPresenter presenter;
    private AddressConfirmAdapter adapter;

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
        // Must run first, so the base frame and its header fields exist before setViewContent and
        // the header helpers use them.
        super.onCreateView(inflater, container, savedInstanceState);
        // mFragmentView is the base frame returned by setViewContent. Binding against it still
        // finds the appended layout's views, because they are now its descendants.
        mFragmentView = setViewContent(inflater.inflate(R.layout.fragment_confirm_address_new, container, false));
        ButterKnife.bind(this, mFragmentView);

        getRightButton().setVisibility(View.GONE);
        getLeftButton().setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.fragment_title_confirm_address));
        showHeader();
        // The container stays hidden until the presenter calls pSetViewVisibility(true).
        llContainer.setVisibility(View.GONE);

        btnSubmit.setOnClickListener(this);
        // Both clicks go to this fragment, and onClick tells them apart by view id.
        getLeftButton().setOnClickListener(this);

        // The presenter is created only after binding, so any view callback it makes from onCreate
        // finds bound fields.
        presenter = new ConfirmPresenter(this, getActivity());
        presenter.onCreate();

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Otto needs register and unregister calls to pair up. Registering here and unregistering
        // in onPause keeps answerAvailable active only while the fragment is resumed.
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
        // The presenter is torn down before the superclass's onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void pShowProgress() {
    }

    @Override
    public void pHideProgress() {
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {
    }

    @Override
    public void pSetupAdapter(ArrayList<AddressField> addressFieldTemps, boolean isOnTrip) {
        // Each call builds a new adapter that replaces the earlier one. Edit and add clicks from
        // its rows come back through onClickEdit and onClickAdd.
        adapter = new AddressConfirmAdapter(getActivity(), addressFieldTemps, isOnTrip);
        adapter.setOnActionListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void pGoneBtnSubmit() {
        btnSubmit.setVisibility(View.GONE);
    }

    @Override
    public void pVisibleBtnSubmit() {
        btnSubmit.setVisibility(View.VISIBLE);
    }

    @Override
    public void pGoneRecyclerView() {

    }

    @Override
    public void pSetViewVisibility(boolean isVisible) {
        // Uses GONE when hidden, so the container releases its space.
        llContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void pSetHeaderVisibility(boolean isVisible) {

            if (isVisible) {
                showHeader();
            } else {
                hideHeader();
            }

    }

    @Override
    public void onClickEdit(int arrayIndex) {
        presenter.editAddress(arrayIndex);
    }

    @Override
    public void onClickAdd() {
        presenter.addAddress();
    }

    @Override
    public void ShowTutorial(int tuts) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.edit_tv_btn_text:
                presenter.confirmClicked();
                break;

            // This id belongs to the base frame's left header button, which shares this listener
            // with the submit text.
            case R.id.base_left_iv_button:
                presenter.backPressed();
                break;

            default:
        }

    }

    /**
     * Every OttoToken posted while the fragment is registered is handed to the presenter as is,
     * whatever its action.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }
}
