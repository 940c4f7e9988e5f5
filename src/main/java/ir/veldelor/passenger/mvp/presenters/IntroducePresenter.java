/*
 * Submits or rejects a user code over HTTP and shows progress on the view while each request runs.
 * After a successful submit, an alert dialog appears whose accept button posts
 * AppOperation.loadInfo on the bus. A successful reject posts loadInfo directly. On any error the
 * progress indicator is hidden and HandleError sends the failure to the view's network-error or
 * message display. lockLayout lets the view block both actions.
 */
package ir.veldelor.passenger.mvp.presenters;

import android.content.Context;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.callback.OnResultCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.ApiNameEnum;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

public class IntroducePresenter extends BasePresenter{
    IntroduceView view;
    private boolean isResume = false;
    private Context mContext;
    HandleHttpRequest httpRequest = new HandleHttpRequest();

    /**
     * While true, submitCode and reject return without doing anything; only lockLayout changes it.
     */
    private boolean isLockLayout;

    ArrayList<ApiNameEnum> arrayErrorApi = new ArrayList<>();

    String userCode;

    @Override
    public void backPressed() {

    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        this.isResume = true;
    }

    @Override
    public void onPause() {
        this.isResume = false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void networkConnect() {
    }

    /**
     * The code is stored in userCode before the request is sent.
     */
    public void submitCode(String userCode) {
        if (!isLockLayout) {
            this.userCode = userCode;
            apiSubmit(userCode);
        }
    }

    public void reject() {
        if (!isLockLayout)
            apiReject();
    }

    public void lockLayout(boolean isLock) {
        this.isLockLayout = isLock;
    }

    /**
     * The context is kept for the alert dialog that apiSubmit shows on success.
     */
    public IntroducePresenter(Context mContext, IntroduceView model) {
        this.view = model;
        this.mContext = mContext;
    }

    private void apiSubmit(String userCode) {
        view.pShowProgress();

        httpRequest.introduceSubmit(userCode, new ApiResponseCallback() {
            @Override
            public void receiveResult(Object response) {

                // loadInfo is posted only when the user accepts this dialog; rejecting it does
                // nothing further.
                new ViewUtils().showDialogAlarm(mContext, "پیام", "کد با موفقیت ثبت شد", new OnResultCallback() {
                    @Override
                    public void onAccept() {
                        G.getBus().post(AppOperation.loadInfo);
                    }

                    @Override
                    public void onReject() {

                    }
                });


            }

            @Override
            public void receiveError(Throwable t) {
                // Progress is hidden before the error is classified, so it disappears whichever
                // callback HandleError chooses.
                view.pHideProgress();

                // A lost connection shows the network error. The not-found and onBadError paths
                // call the base behaviour and then show the server's message through
                // pShowErrorCode.
                new HandleError(t, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        view.pShowNetworkError(true);
                    }

                    @Override
                    public void notFound(String serverMessage) {
                        super.notFound();
                        view.pShowErrorCode(serverMessage);
                    }

                    @Override
                    public void onBadError(String serverMessage) {
                        super.onBadError(serverMessage);
                        view.pShowErrorCode(serverMessage);
                    }
                });
            }
        });
    }

    /**
     * Unlike submit, success posts loadInfo with no dialog. On error, only a lost connection is
     * reported to the view; every other kind goes to the base OnHandleErrorCallback methods, since
     * they are not overridden here.
     */
    private void apiReject() {
        view.pShowProgress();
        httpRequest.introduceReject(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object response) {

                G.getBus().post(AppOperation.loadInfo);
            }

            @Override
            public void receiveError(Throwable t) {
                view.pHideProgress();

                new HandleError(t, new OnHandleErrorCallback() {
                    @Override
                    public void onConnectionLost() {
                        view.pShowNetworkError(true);
                    }
                });
            }
        });
    }


    /**
     * Only NETWORK_CONNECTED is handled, and it is passed on to networkConnect; other actions are
     * ignored.
     */
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case NETWORK_CONNECTED:
                networkConnect();
                break;
        }
    }

    /**
     * pShowErrorCode receives the server message from the not-found and onBadError paths in
     * apiSubmit.
     */
    public interface IntroduceView extends BaseView {
        void pShowErrorCode(String message);
    }
}
