/*
 * Shows the user's transaction history as a paged list, with their current credit above it, inside
 * the base fragment's header. Creating the view binds the fields and locks the menu over the
 * shared bus. It then builds an empty adapter, which resets paging, and fetches the first page.
 * Each later page is requested when the adapter reports its last item and fewer items are loaded
 * than the server's total. The fragment hears bus events only between onResume and onPause.
 * Closing removes the fragment and posts unlock and closed events.
 */
package ir.veldelor.passenger.fragments.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.PaymentHistoryAdapter;
import ir.veldelor.passenger.api.models.TransactionModel;
import ir.veldelor.passenger.api.models.TransactionModelResponse;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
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
import ir.veldelor.passenger.utils.Connectivity;
import ir.veldelor.passenger.utils.JbjHelper;

import java.util.ArrayList;

public class NavPaymentHistoryFragment extends BaseFragment implements View.OnClickListener, OnRecycleViewCallback {
    @BindView(R.id.nav_payment_rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.rl_message)
    RelativeLayout rlMessage;
    /**
     * Created empty in initListView; each received page is appended to it.
     */
    PaymentHistoryAdapter adapter;
    @BindView(R.id.nav_payment_tv_credit)
    TextView tvCredit;
    @BindView(R.id.content)
    View vContent;
    @BindView(R.id.nav_payment_tv_add_btn)
    FloatingActionButton addFab;

    /**
     * Set when the back button is pressed, so every later click is ignored while the fragment
     * closes.
     */
    boolean isLockAction = false;
    boolean isOnTrip = false;

    /**
     * total is the item count from the latest response. offset advances by one per request, not by
     * max, and max is the page size sent with each request.
     */
    int total , offset =0,max=15;
    View myFragmentView;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String getTagName() {
        return getTag();
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
        super.onCreateView(inf, grp, icicle);

        myFragmentView = setViewContent(inf.inflate(R.layout.fragment_nav_payment_history, grp, false));
        // Binding must come before initFragment, which uses addFab and tvCredit.
        ButterKnife.bind(this, myFragmentView);
        hideHeader();
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        initFragment();
        return myFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration only while resumed means events posted while paused, such as
        // NETWORK_CONNECTED, are not received.
        G.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        G.getBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (!isLockAction) {
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    // The lock is set before closing, so a second tap cannot remove the fragment
                    // twice.
                    isLockAction = true;
                    fragmentClose();
                    break;
                // The add button has no lock of its own; it only checks isLockAction like the back
                // button.
                case R.id.nav_payment_tv_add_btn:
                    addPayment();
                    break;
            }
        }
    }
    void addPayment(){
        // When connected, the navPayment operation is posted for another subscriber to handle;
        // otherwise a NETWORK_ERROR token with true is posted.
        if (Connectivity.isConnected(G.context))
            G.getBus().post(AppOperation.navPayment);
        else
            G.getBus().post(new OttoToken(BusActionEnum.NETWORK_ERROR, true));
    }

    private void initFragment() {
        showHeader();

        getRightButton().setOnClickListener(this);
        addFab.setOnClickListener(this);
        setRightIcon(R.string.ic_material_back);
        setDarkHeaderTheme();
        setTitleText(getString(R.string.fragment_title_payment_history));
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        initListView();
        listenerGetDataFromServer();
        LoginFindUserResponse user= AppPreferences.getUserInfo();
        // The stored user's credit is formatted by JbjHelper and placed between a fixed label and
        // a currency word.
        tvCredit.setText("اعتبار فعلی: "+ JbjHelper.getCurrencySeprated(user.getCredit())+" تومان");

    }

    private void addItemsToAdapter(TransactionModelResponse response){

        // total is replaced on every page, and onFinishedItem compares the adapter's size against
        // it.
        total = response.getTotal();
        adapter.addItems(response.getResult());
    }

    private void listenerGetDataFromServer() {

        showProgress();
        // offset++ sends the current value and then advances it; for example, the first call sends
        // 0 and leaves offset at 1.
        new HandleHttpRequest().getPaymentHistory(offset++,max, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                hideProgress();
                TransactionModelResponse response=(TransactionModelResponse)object;
                // An empty page shows the message layout but still goes to the adapter, so total
                // is updated.
                if (response.getResult().size() == 0)
                    forceShowContent(rlMessage);
                addItemsToAdapter(response);


            }

            @Override
            public void receiveError(Throwable throwable) {
                hideProgress();
                // The page was not loaded, so the next request asks for the same offset again.
                offset--;
                // HandleError calls whichever callback matches the failure; each callback hides
                // the progress bar.
                new HandleError(throwable, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        getProgressBar().setVisibility(View.GONE);
                        baseShowNetworkError(true);
                    }

                    @Override
                    public void onBadError(String error) {
                        getProgressBar().setVisibility(View.GONE);
                    }

                    @Override
                    public void onNotPermission(String message) {
                        // The super call keeps the callback's default handling before the toast is
                        // shown.
                        super.onNotPermission(message);
                        getProgressBar().setVisibility(View.GONE);
                        Toast.makeText(NavPaymentHistoryFragment.this.getContext(), message, Toast.LENGTH_LONG).show();
                    }


                });
            }
        });
    }

    private void loadMock() {

        ArrayList<TransactionModel> mock = new ArrayList<>();

        mock.add(new TransactionModel(1L, 2000,123456L, 1, 2, 3, false, true,0,"test", "asdfasdf", "123000","sample","n2","n3","n4","n5"));
        mock.add(new TransactionModel(1L, 2000,123456L, 1, 2, 3, false, true,0,"test", "1397/14/15 - 22:30", "123000","sample","n2","n3","n4","n5"));
        mock.add(new TransactionModel(1L, 2000,123456L, 1, 2, 3, false, true,0,"test", "asdfasdf", "123000","sample","n2","n3","n4","n5"));
        mock.add(new TransactionModel(1L, 2000,123456L, 1, 2, 3, false, true,0,"test", "asdfasdf", "123000","sample","n2","n3","n4","n5"));
        mock.add(new TransactionModel(1L, 2000,123456L, 1, 2, 3, false, true,0,"test", "asdfasdf", "123000","sample","n2","n3","n4","n5"));

        TransactionModelResponse response = new TransactionModelResponse(5, mock);

        addItemsToAdapter(response);

    }

    private void initListView() {
        if (isAdded()) {
            hideProgress();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Passing this as the callback lets the adapter call onFinishedItem when the list
            // reaches its end.
            adapter = new PaymentHistoryAdapter(getActivity(), new ArrayList<TransactionModel>(),this);
            // Paging restarts from offset 0 whenever a new, empty adapter is created.
            offset=0;max=15;
            recyclerView.setAdapter(adapter);

        }
    }
    @Override
    public void onFinishedItem() {
        // Example: with total 40 and 15 items loaded, another page is fetched; after pages of 15,
        // 15 and 10, 40 > 40 is false and paging stops. With total 0, nothing more is requested.
        if (total>adapter.getItemCount())
            listenerGetDataFromServer();
    }

    private void fragmentClose() {
        hideHeader();
        // Hiding the header and content first means the screen clears before the fragment is
        // removed.
        forceHideContent(vContent);
        fragmentClosed();
    }


    private void fragmentClosed() {
        // The fragment is removed before the unlock and closed events go out, so subscribers see
        // it gone.
        removeFragment(getActivity());
        G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
    }

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK:
                // Back is routed through the right button, so it takes the same lock-and-close
                // path as a tap.
                getRightButton().performClick();
                break;
            case NETWORK_CONNECTED:
                // Requests the next offset; after a failed request the decrement in receiveError
                // means the same page is asked for again.
                listenerGetDataFromServer();
                break;
            case SHEET_COLLAPSE_ACCEPT:
            // Sheet events skip fragmentClose, so the header and content are not hidden and
            // isLockAction is not set.
            case SHEET_CLOSED:
                fragmentClosed();
                break;

            case MQTT_RES_COMPLETE:
                isOnTrip = true;
                break;
            default:
                break;
        }
    }
}
