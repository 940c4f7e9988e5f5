/*
 * Shows the user's credit and a paged list of payment transactions. onCreate and loadMoreItem both
 * request a page through apiGetPaymentHistory, which calls getPaymentHistory with the current
 * offset and max. Every result or error is fed back into setNavpaymentHistoryState, the single
 * place that updates the view, the state field and offset. networkConnect, reached through the
 * NETWORK_CONNECTED event, retries only after a connection-lost failure.
 */
package ir.veldelor.passenger.mvp.presenters.nav;

import android.content.Context;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.TransactionModelResponse;
import ir.veldelor.passenger.api.models.login.LoginFindUserResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.AppPreferences;
import ir.veldelor.passenger.utils.JbjHelper;

public class NavPaymentHistoryPresenter extends BasePresenter {

    private NavPaymentHistoryView navpaymentHistoryView;
    private Context mContext;
    /**
     * Filled by onNotPermission just before the permission state is dispatched, so the message is
     * ready when it is shown.
     */
    private String noPermissionMsg;

    /**
     * Latest page from the server, written in the callback and read by the completion branch.
     */
    private TransactionModelResponse response;
    /**
     * Incremented by one after each page is added, so after two successful loads the next request
     * sends offset 2 with max 15.
     */
    int offset = 0;
    int max = 15;

    /**
     * Only API_PAYMENT_HISTORY_FAILED has an effect, by making networkConnect retry.
     */
    private enum NavPaymentHistoryState {
        DEFAULT,
        API_PAYMENT_HISTORY_COMPLETE,
        API_PAYMENT_HISTORY_FAILED
    }

    private NavPaymentHistoryState navPaymentHistoryState = NavPaymentHistoryState.DEFAULT;

    public NavPaymentHistoryPresenter(NavPaymentHistoryView navpaymentHistoryView, Context context) {
        this.navpaymentHistoryView = navpaymentHistoryView;
        this.mContext = context;
    }

    @Override
    public void addLog(String strMethod, String strLog) {

    }

    /**
     * The credit is shown before the first page is requested.
     */
    @Override
    public void onCreate() {
        setUserCredit();
        setNavpaymentHistoryState(NavPaymentHistoryOpration.apiPaymentHistory);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void backPressed() {
        G.getBus().post(AppOperation.back);
    }

    @Override
    public void networkConnect() {
        // Any state other than connection-lost failure is ignored, so a reconnect after a
        // successful load does not request again.
        switch (navPaymentHistoryState) {
            case API_PAYMENT_HISTORY_FAILED:
                navpaymentHistoryView.pShowProgress();
                apiGetPaymentHistory();
                break;
        }
    }

    /**
     * Requests the page at the current offset, using the same path as the first load.
     */
    public void loadMoreItem() {
        setNavpaymentHistoryState(NavPaymentHistoryOpration.apiPaymentHistory);
    }

    /**
     * If the in-memory user info is null, it is loaded from preferences and cached before the
     * credit is read. The credit is formatted by JbjHelper.getCurrencySeprated.
     */
    private void setUserCredit() {

        if (G.DATA_FIELD.getUserInfo() == null) {
            G.DATA_FIELD.setUserInfo(AppPreferences.getUserInfo());
        }

        LoginFindUserResponse response = G.DATA_FIELD.getUserInfo();

        navpaymentHistoryView.getUserCredit(JbjHelper.getCurrencySeprated(response.getCredit()));
    }

    private void apiGetPaymentHistory() {

        new HandleHttpRequest().getPaymentHistory(offset, max, new ApiResponseCallback() {

            @Override
            public void receiveResult(Object object) {

                response = (TransactionModelResponse) object;

                // An empty first page shows the empty message. An empty later page goes through
                // the completion branch, so the empty response is still passed to the adapter and
                // offset still increases.
                if (response.getResult().size() == 0 && offset == 0) {
                    setNavpaymentHistoryState(NavPaymentHistoryOpration.apiPaymentHistoryCompleteEmpty);
                } else {
                    setNavpaymentHistoryState(NavPaymentHistoryOpration.apiPaymentHistoryComplete);
                }

            }

            @Override
            public void receiveError(Throwable e) {
                // HandleError sorts the throwable into one of three outcomes, each mapped to its
                // own operation.
                new HandleError(e, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        setNavpaymentHistoryState(NavPaymentHistoryOpration.apiPaymentHistoryFailed);
                    }

                    @Override
                    public void onBadError(String message) {
                        setNavpaymentHistoryState(NavPaymentHistoryOpration.apiPaymentHistoryFailedBad);
                    }

                    @Override
                    public void onNotPermission(String message) {
                        // The default handling runs first, and then the message is kept for
                        // display.
                        super.onNotPermission(message);
                        noPermissionMsg = message;
                        setNavpaymentHistoryState(NavPaymentHistoryOpration.apiPaymentHistoryFailedPermission);
                    }
                });
            }
        });

    }

    /**
     * Inputs to setNavpaymentHistoryState. The request operation starts the call, and the others
     * report its outcome.
     */
    private enum NavPaymentHistoryOpration {
        apiPaymentHistory,
        apiPaymentHistoryComplete,
        apiPaymentHistoryCompleteEmpty,
        apiPaymentHistoryFailed,
        apiPaymentHistoryFailedPermission,
        apiPaymentHistoryFailedBad,
    }

    /**
     * Each outcome hides the progress indicator. Only the completion branches and the
     * connection-lost branch change navPaymentHistoryState.
     */
    private void setNavpaymentHistoryState(NavPaymentHistoryOpration operation) {

        switch (operation) {

            case apiPaymentHistory:
                navpaymentHistoryView.pShowProgress();
                apiGetPaymentHistory();
                break;
            case apiPaymentHistoryComplete:

                navPaymentHistoryState = NavPaymentHistoryState.API_PAYMENT_HISTORY_COMPLETE;
                navpaymentHistoryView.pHideProgress();
                navpaymentHistoryView.pAddItemsToAdapter(response);
                offset++;
                break;
            case apiPaymentHistoryCompleteEmpty:

                navPaymentHistoryState = NavPaymentHistoryState.API_PAYMENT_HISTORY_COMPLETE;
                navpaymentHistoryView.pHideProgress();
                navpaymentHistoryView.pShowEmptyMsg();

                break;
            case apiPaymentHistoryFailed:
                navPaymentHistoryState = NavPaymentHistoryState.API_PAYMENT_HISTORY_FAILED;
                navpaymentHistoryView.pHideProgress();
                navpaymentHistoryView.pShowNetworkError(true);
                break;
            // The state is left unchanged, so a later reconnect does not retry after a permission
            // error.
            case apiPaymentHistoryFailedPermission:
                navpaymentHistoryView.pHideProgress();
                navpaymentHistoryView.pShowMessage(noPermissionMsg);
                break;
            // Only the progress indicator is hidden. No message is shown and the state stays the
            // same.
            case apiPaymentHistoryFailedBad:
                navpaymentHistoryView.pHideProgress();
                break;
        }
    }

    /**
     * Only back presses and network reconnects are handled. Other actions are ignored.
     */
    @SuppressWarnings("unused")
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                backPressed();
                break;
            case NETWORK_CONNECTED:
                networkConnect();
                break;
        }
    }


    public interface NavPaymentHistoryView extends BaseView {
        void pAddItemsToAdapter(TransactionModelResponse result);

        void getUserCredit(String s);

        void pShowEmptyMsg();
    }

}
