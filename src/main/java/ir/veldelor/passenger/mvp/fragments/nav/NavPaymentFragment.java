/*
 * Lets the user pick one of three bank gateways and an amount, then hands both to
 * NavPaymentPresenter. The presenter supplies the amount list back through pSetAmountNpList and
 * drives the progress, error and message callbacks. The fragment is registered on the app bus only
 * between onResume and onPause, and it forwards every OttoToken it receives to the presenter. Once
 * the back button is pressed, isLockAction blocks all further clicks.
 */
package ir.veldelor.passenger.mvp.fragments.nav;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BankNameEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.mvp.fragments.BaseFragment;
import ir.veldelor.passenger.mvp.presenters.nav.NavPaymentPresenter;
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaBankIcon;
import ir.veldelor.passenger.widgets.ChistaNumberPicker;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.ArrayList;

public class NavPaymentFragment extends BaseFragment implements NavPaymentPresenter.NavPaymentView, View.OnClickListener {
    @BindView(R.id.cbi_nav_payment_ap)
    ChistaBankIcon cbiAp;
    @BindView(R.id.cbi_nav_payment_saman)
    ChistaBankIcon cbiSaman;
    @BindView(R.id.cbi_nav_payment_jiring)
    ChistaBankIcon cbiJiring;
    @BindView(R.id.txt_nav_payment_pay)
    ChistaTextView txtPay;

    @BindView(R.id.np_nav_payment_amount)
    ChistaNumberPicker npAmount;

    private NavPaymentPresenter presenter;
    /**
     * Kept parallel to the picker: the picker's index is the index into this list, and each
     * entry's id is the amount.
     */
    private ArrayList<IdName> idNames;

    private final String FRAGMENT_TAG = "NavPaymentFragment";
    /**
     * Set once back is pressed and never reset, so later taps are ignored while leaving.
     */
    private boolean isLockAction = false;

    public NavPaymentFragment() {

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return this.FRAGMENT_TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = setViewContent(inflater.inflate(R.layout.fragment_nav_payment_new, container, false));

        ButterKnife.bind(this, view);

        setupListener();
        setupFragment();

        // The presenter is built after the views are bound and the listeners attached, so any
        // callbacks it makes during onCreate can reach the picker and the pay button.
        presenter = new NavPaymentPresenter(this, getActivity());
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
        // The presenter is only created in onCreateView, so it can still be null here if no view
        // was ever made.
        if (presenter != null)
            presenter.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void pShowProgress() {
        // Disables and greys the pay button while a request runs. Any exception, such as from
        // getResources after the fragment has detached, is ignored.
        try {
            txtPay.setEnabled(false);
            txtPay.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
            showProgress();
        } catch (Exception e) {

        }
    }

    @Override
    public void pHideProgress() {
        try {
            // Restores the button's enabled state and normal color, mirroring pShowProgress.
            txtPay.setEnabled(true);
            txtPay.setBackgroundColor(getResources().getColor(R.color.colorButton));
            hideProgress();
        } catch (Exception e) {

        }
    }

    @Override
    public void pShowNetworkError(boolean canClose) {
        baseShowNetworkError(canClose);
    }

    @Override
    public void pShowMessage(String strMessage) {
        new ViewUtils();
        ViewUtils.showToast(getActivity(),strMessage);
    }

    @Override
    public void pSetAmountNpList(ArrayList<IdName> idNames) {
        this.idNames = idNames;

        // The picker shows the names while the ids stay in idNames. For three entries the range is
        // 0 to 2, and choosing index 1 later pays idNames.get(1).getId().
        ArrayList<String> mylist = new ArrayList<>();
        for (IdName idName : idNames) {
            mylist.add(idName.getName());
        }
        String[] myNumberList = mylist.toArray(new String[0]);

        npAmount.setMinValue(0);
        npAmount.setMaxValue(myNumberList.length - 1);
        // Wrapping is off, so scrolling stops at the first and last amounts.
        npAmount.setWrapSelectorWheel(false);
        npAmount.setDisplayedValues(myNumberList);
    }


    private void setupFragment() {
        getLeftButton().setVisibility(View.GONE);
        getRightButton().setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        setTitleText(getString(R.string.add_payment));
        setDarkHeaderTheme();

        // Posts MENU_LOCK on the bus while this screen is set up.
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
    }

    private void setupPayment(long amount) {
        BankNameEnum bankNameEnum;
        // The first enabled icon wins, checked in the order Ap, Saman, Jiring; if none is enabled,
        // BANK_ASAN is the default.
        if (cbiAp.isEnable())
            bankNameEnum = BankNameEnum.BANK_ASAN;
        else if (cbiSaman.isEnable())
            bankNameEnum = BankNameEnum.BANK_SAMAN;
        else if (cbiJiring.isEnable())
            bankNameEnum = BankNameEnum.BANK_JIRING;
        else
            bankNameEnum = BankNameEnum.BANK_ASAN;

        presenter.setupPayment(bankNameEnum, amount);
    }

    private void setupListener() {
        cbiAp.setOnClickListener(this);
        cbiSaman.setOnClickListener(this);
        cbiJiring.setOnClickListener(this);
        txtPay.setOnClickListener(this);
    }

    private void setupEnabledBankIcon(View view) {
        // Makes the icons act as a radio group: the tapped icon is enabled and the other two are
        // disabled. Views that are not bank icons, such as the pay and back buttons, leave the
        // selection unchanged.
        if (view instanceof ChistaBankIcon) {
            ((ChistaBankIcon) view).setEnable(true);

            switch (view.getId()) {
                case R.id.cbi_nav_payment_ap:
                    cbiSaman.setEnable(false);
                    cbiJiring.setEnable(false);
                    break;
                case R.id.cbi_nav_payment_saman:
                    cbiAp.setEnable(false);
                    cbiJiring.setEnable(false);
                    break;
                case R.id.cbi_nav_payment_jiring:
                    cbiAp.setEnable(false);
                    cbiSaman.setEnable(false);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (!isLockAction) {
            // Runs for every click; views that are not bank icons pass through untouched.
            setupEnabledBankIcon(view);

            switch (view.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    presenter.backPressed();
                    break;
                case R.id.txt_nav_payment_pay:
                    // Without a connection, a NETWORK_ERROR token is posted and the click ends
                    // before the amount is read.
                    if (!Connectivity.isConnected(G.context)) {
                        G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, true));
                        return;
                    }
                    // Until the presenter has delivered the amount list, the pay button does
                    // nothing.
                    if (idNames != null) {
                        long amountValue = idNames.get(npAmount.getValue()).getId();
                        setupPayment(amountValue);
                    }
                    break;
            }
        }
    }


    @Subscribe
    public void answerAvailable(OttoToken event) {
        presenter.answerAvailable(event);
    }


}
