/*
 * Loads the invite campaign and shows its message, code and a list of share targets. onCreate
 * schedules the request 500 ms later on a Handler, and onDestroy removes anything still pending so
 * the request does not start after the screen is gone. Results and failures go through
 * setNavShareState. networkConnect retries only after a connection-lost failure.
 */
package ir.veldelor.passenger.mvp.presenters.nav;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.CampaignResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.IntentMaker;

import java.util.List;

public class NavSharePresenter extends BasePresenter {

    private NavShareView navShareView;
    private Context mContext;
    /**
     * Written by the success callback just before the completion branch reads it.
     */
    private CampaignResponse campaignResponse;
    /**
     * Created only in onCreate, which is why onDestroy checks it for null.
     */
    private Handler handler;

    private enum NavShareState {
        DEFAULT,
        API_CAMPAIGN_INVITE_FAILED,
        API_CAMPAIGN_INVITE_COMPLETE
    }

    /**
     * Despite its name, this tracks the share campaign request. A value of
     * API_CAMPAIGN_INVITE_FAILED makes networkConnect retry.
     */
    private NavShareState navPaymentState = NavShareState.DEFAULT;

    public NavSharePresenter(NavShareView navShareView, Context context) {
        this.navShareView = navShareView;
        this.mContext = context;
    }

    @Override
    public void addLog(String strMethod, String strLog) {

    }

    @Override
    public void onCreate() {
        // Handler() with no arguments uses the calling thread's Looper, so the delayed request
        // starts on that thread after 500 ms.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setNavShareState(NavShareOperation.apiCampaignInvite);
            }
        }, 500);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // request if it has not run yet.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void backPressed() {
        G.getBus().post(AppOperation.back);
    }

    @Override
    public void networkConnect() {
        // Other states are ignored, so a reconnect after success or before the first failure does
        // nothing.
        switch (navPaymentState) {
            case API_CAMPAIGN_INVITE_FAILED:
                navShareView.pShowProgress();
                apiGetCampaignInvite();
                break;
        }
    }

    private void apiGetCampaignInvite() {

        new HandleHttpRequest().getCampaignInvite(new ApiResponseCallback() {
            @Override
            public void receiveResult(Object object) {
                campaignResponse = (CampaignResponse) object;

                setNavShareState(NavShareOperation.apiCampaignInviteComplete);
            }

            @Override
            public void receiveError(Throwable e) {

                // Every error first hides the progress indicator and shows the failed-share image,
                // before HandleError decides whether to also show a message or the network error.
                navShareView.pHideProgress();

                navShareView.pShowFailedShareImage();

                new HandleError(e, new OnHandleErrorCallback() {

                    @Override
                    public void onConnectionLost() {
                        setNavShareState(NavShareOperation.apiCampaignInviteFailed);
                    }

                    // For both not-found and bad errors, the default handling runs first and then
                    // the server's message is shown. The state does not change, so a reconnect
                    // will not retry.
                    @Override
                    public void notFound(String strMessage) {
                        super.notFound(strMessage);
                        navShareView.pShowMessage(strMessage);
                    }

                    @Override
                    public void onBadError(String message) {
                        super.onBadError(message);
                        navShareView.pShowMessage(message);
                    }
                });
            }
        });

    }

    private enum NavShareOperation {
        apiCampaignInvite,
        apiCampaignInviteComplete,
        apiCampaignInviteFailed
    }

    /**
     * Progress is shown when the request starts and hidden in both outcome branches.
     */
    public void setNavShareState(NavShareOperation operation) {

        switch (operation) {

            case apiCampaignInvite:
                navShareView.pShowProgress();
                apiGetCampaignInvite();
                break;
            case apiCampaignInviteComplete:

                navPaymentState = NavShareState.API_CAMPAIGN_INVITE_COMPLETE;
                navShareView.pHideProgress();

                // The share app list comes from IntentMaker and is handed to the adapter with the
                // campaign's share message.
                List<ResolveInfo> list = IntentMaker.getShareAppList();

                navShareView.pShowShareMessage(campaignResponse.getMessage(), campaignResponse.getCode());
                navShareView.pSetAdapter(campaignResponse.getShareMessage(), list);

                break;
            // Records the failure so that networkConnect can retry when the NETWORK_CONNECTED
            // event arrives.
            case apiCampaignInviteFailed:
                navPaymentState = NavShareState.API_CAMPAIGN_INVITE_FAILED;
                navShareView.pHideProgress();
                navShareView.pShowNetworkError(true);
                break;
        }
    }

    /**
     * Back presses and network reconnects are the only events handled here.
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

    public interface NavShareView extends BaseView {
        void pShowShareMessage(String message, String code);

        void pSetAdapter(String shareMessage, List<ResolveInfo> list);

        void pShowFailedShareImage();
    }

}
