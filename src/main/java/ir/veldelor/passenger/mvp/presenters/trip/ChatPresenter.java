/*
 * Drives the trip chat screen shown inside a bottom sheet. When the sheet is expanded it shows the
 * view, shows any cached messages from G.DATA_FIELD, and fetches the trip's chat history over
 * HTTP. It then adds status entries built from the trip's arrival and start times, sorts
 * everything by created time and binds a fresh adapter built from the stored chat list. Sending,
 * acknowledging and receiving messages all go through OttoToken events on the G bus: outgoing text
 * is posted as MQTT_REQ_CHAT, and incoming chat events reach answerAvailable, which refreshes the
 * list.
 */
package ir.veldelor.passenger.mvp.presenters.trip;

import android.content.Context;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.adapters.NewChatAdapter;
import ir.veldelor.passenger.api.models.ChatItemModel;
import ir.veldelor.passenger.api.models.ChatListResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.enums.AppStateEnum;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.ChatItemEnum;
import ir.veldelor.passenger.mvp.BasePresenter;
import ir.veldelor.passenger.mvp.BaseView;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.ArrayList;

public class ChatPresenter extends BasePresenter {
    private Context mContext;
    ChatView view;

    NewChatAdapter adapter;

    private boolean isResume = false;
    /**
     * Cleared each time a request starts and set only when HandleError reports a lost connection.
     */
    private boolean isNetworkError = false;
    /**
     * Set when a chat-list request starts and cleared in both callbacks, so apiGetChatList sends
     * no second request while one is pending.
     */
    private boolean isWorking = false;

    public ChatPresenter(ChatView view, Context context) {
        this.view = view;
        mContext = context;
    }

    @Override
    public void backPressed() {
        // In the TRIP_INFO state back folds the chat away: header and view are hidden and the
        // sheet is asked to collapse. In any other state back is posted as app navigation.
        if (G.DATA_FIELD.getCurrentAppState()==AppStateEnum.TRIP_INFO){
            view.pSetHeaderVisibility(false);
            view.pSetViewVisibility(false);
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT,null));
        }else G.getBus().post(AppOperation.back);

    }

    @Override
    public void addLog(String strMethod, String strLog) {
        LogUtils.d(this.getClass().getSimpleName(), strMethod + " ==> " + strLog);
    }

    @Override
    public void onCreate() {
        // The list is built only on a fully expanded sheet; otherwise an expand is requested and
        // initFragment runs later, when answerAvailable receives SHEET_EXPANDED.
        if (G.DATA_FIELD.getSheetState()== BottomSheetStateEnum.STATE_EXPANDED){
            initFragment();
        }else G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND,null));
    }

    @Override
    public void onResume() {
        isResume = true;
    }

    @Override
    public void onPause() {
        isResume = false;

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void networkConnect() {

    }

    private void initFragment(){
        view.pSetViewVisibility(true);
        apiGetChatList();
    }

    private void notifyList(){
        // A chat event can arrive before the first load, so the adapter is created on demand here;
        // loadData also posts a chat acknowledgement request.
        if (adapter==null)loadData();
        adapter.notifyDataSetChanged();
        // Scrolls to the last index, so a list of 5 items scrolls to position 4.
        view.pScrollToEnd(adapter.getItemCount()-1);
    }

    public void onSendClicked(String message){

        // Sending needs the MQTT link; without it only the network error is shown and the text is
        // dropped.
        if (!G.DATA_FIELD.isConnectMqtt())
            view.pShowNetworkError();
        else {
            // Whitespace-only input trims to empty and sends nothing; "  hi " is posted as "hi".
            String s = message.trim();
            if (!s.equals("")) {
                if (adapter==null)loadData();
                // The text leaves as a bus event, and the presenter does not add it to the list
                // itself; the refresh that follows shows whatever the stored list holds at that
                // moment.
                G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT,s));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a new adapter on every call, hands it to the view and posts MQTT_REQ_CHAT_ACK, so
     * each load also sends a chat acknowledgement request.
     */
    private void loadData(){
        adapter = new NewChatAdapter(mContext,G.DATA_FIELD.getChatList());
        view.pLoadData(adapter);
        G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_ACK,null));
    }
    /**
     * Api
     */
    private void apiGetChatList() {
        // Cached messages are shown at once, before the request starts, so the screen is not empty
        // while the fresh list loads.
        if(!G.DATA_FIELD.getChatList().isEmpty())
            loadData();

        if(!isWorking){
            isWorking = true;
            isNetworkError = false;
            view.pShowProgress();
            // The request reads the current trip's id, so a trip result must already be stored in
            // G.DATA_FIELD.
            new HandleHttpRequest()
                    .getChatList(G.DATA_FIELD.getTripResultResponse().getTripId(),
                            new ApiResponseCallback() {
                                @Override
                                public void receiveResult(Object response) {
                                    isWorking = false;
                                    view.pHideProgress();
                                    // The server list replaces the stored chat list first, because
                                    // addSystemMessage reads that stored list and loadData builds
                                    // the adapter from it.
                                    ChatListResponse chatListResponse = (ChatListResponse) response;
                                    addLog("ChatListResponse", "chatListSize = " + chatListResponse.getResult().size());
                                    G.DATA_FIELD.setChatList(chatListResponse.getResult());
                                    addSystemMessage();
                                    loadData();
                                }

                                @Override
                                public void receiveError(Throwable response) {
                                    isWorking = false;
                                    view.pHideProgress();
                                    // Only a lost connection is handled here, by flagging it and
                                    // showing the network error.
                                    new HandleError(response, new OnHandleErrorCallback() {
                                        @Override
                                        public void onConnectionLost() {
                                            isNetworkError = true;
                                            view.pShowNetworkError();
                                        }
                                    });
                                }
                            });
        }

    }

    /**
     * Adds a SERVER entry for each trip time above zero, arrival first and then start, each
     * stamped with that time, and then orders the whole list by created time. Messages at 100 and
     * 300 with an arrival at 200 end up as 100, 200, 300.
     */
    private void addSystemMessage(){
        ArrayList<ChatItemModel> chatList = G.DATA_FIELD.getChatList();
        TripResultResponse trip = G.DATA_FIELD.getTripResultResponse();
        ChatItemModel chat;

        addLog("TripResultResponse","timeArrived = "+trip.getTimeArrived());
        // A time of zero or less adds no entry.
        if(trip.getTimeArrived()>0){
            chat = new ChatItemModel(trip.getTimeArrived(), 0,
                    "\u0631\u0627\u0646\u0646\u062f\u0647 \u0628\u0647 \u0645\u0628\u062f\u0627 \u0631\u0633\u06cc\u062f", 0, false);
            chat.setItemEnum(ChatItemEnum.SERVER);
            chatList.add(chat);
        }

        addLog("TripResultResponse","timeStarted = "+trip.getTimeStarted());
        if(trip.getTimeStarted()>0){
            chat = new ChatItemModel(trip.getTimeStarted(), 0,
                    "\u062d\u0631\u06a9\u062a \u0628\u0647 \u0633\u0645\u062a \u0645\u0642\u0635\u062f", 0, false);
            chat.setItemEnum(ChatItemEnum.SERVER);
            chatList.add(chat);
        }

        // bubble sort by creation time
        for (int i = 0; i <chatList.size() ; i++) {
            for (int j = 0; j <chatList.size()-1 ; j++) {
                // Each pass swaps out-of-order neighbours, and n passes over n-1 pairs are enough.
                // Equal times are never swapped, so ties keep their order. For [300,100,200], the
                // first pass swaps at j=0 to give [100,300,200], then at j=1 to give
                // [100,200,300].
                if (chatList.get(j+1).getCreatedTime()<chatList.get(j).getCreatedTime()){
                    chat=chatList.get(j);
                    chatList.set(j,chatList.get(j+1));
                    chatList.set(j+1,chat);
                }
            }
        }
        // Stores the merged, sorted list back as the chat list that loadData reads.
        G.DATA_FIELD.setChatList(chatList);
    }


    /**
     * Routes bus events. Back and a finished expand reuse the presenter's own paths, a collapsed
     * sheet leaves the screen, and both chat events refresh the list.
     */
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK_PRESSED:
                backPressed();
                break;
            case SHEET_EXPANDED:
                initFragment();
                break;
            case SHEET_COLLAPSED:
                G.getBus().post(AppOperation.back);
                break;
            case MQTT_RES_CHAT: {
                // An incoming message is acknowledged first, then control falls through to the
                // refresh.
                G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_ACK,null));
            }
            // falls through to refresh the list
            case MQTT_RES_CHAT_ACK:
                notifyList();
                break;
            default:
                break;
        }
    }


    /**
     * view
     */
    public interface ChatView extends BaseView {
        void pSetViewVisibility(boolean isVisible);
        void pSetHeaderVisibility(boolean isVisible);
        void pLoadData(NewChatAdapter adapter);
        /**
         * Receives the index of the last row.
         */
        void pScrollToEnd(int position);
        void pShowNetworkError();
    }
}
