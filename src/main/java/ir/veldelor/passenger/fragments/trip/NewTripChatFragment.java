/*
 * Shows the chat of the current trip inside the bottom sheet and sends new messages over the event
 * bus toward the MQTT side. onCreateView starts at once if the sheet is already expanded;
 * otherwise it asks for expansion and starts when the SHEET_EXPANDED event arrives. Starting loads
 * the chat list from the shared G.DATA_FIELD store or from the server, then fills the
 * RecyclerView. Closing takes two steps: the back button or a BACK event hides the view and asks
 * the sheet to collapse, and SHEET_COLLAPSED then removes the fragment and unlocks the menu. Bus
 * events are handled only between onResume and onPause.
 */
package ir.veldelor.passenger.fragments.trip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import ir.veldelor.passenger.adapters.NewChatAdapter;
import ir.veldelor.passenger.api.models.ChatItemModel;
import ir.veldelor.passenger.api.models.ChatListResponse;
import ir.veldelor.passenger.api.models.trip.TripResultResponse;
import ir.veldelor.passenger.callback.ApiResponseCallback;
import ir.veldelor.passenger.callback.OnChatInputViewCallback;
import ir.veldelor.passenger.callback.OnHandleErrorCallback;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.classes.handle.HandleError;
import ir.veldelor.passenger.classes.handle.HandleHttpRequest;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.enums.ChatItemEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.services.MqttService;
import ir.veldelor.passenger.widgets.ChatInputView;

import java.util.ArrayList;

public class NewTripChatFragment extends BaseFragment implements View.OnClickListener, OnChatInputViewCallback {
    /**
     * The value setViewContent returns for the inflated layout; this is what onCreateView hands
     * back.
     */
    View myFragmentView;

    LayoutInflater mInflater;
    /**
     * Set on the first close request and not reset anywhere in this class, so later back clicks
     * and BACK events are ignored for the rest of the fragment's life.
     */
    boolean isLockAction;

    /**
     * Null until initList runs, which happens only once the chat list is available; notifyList and
     * onSend check for this.
     */
    NewChatAdapter adapter;

    /**
     * VIEWS
     */
    @BindView(R.id.chat_rv_items)
    RecyclerView rvItems;
    @BindView(R.id.chat_civ_input)
    ChatInputView civInput;
    @BindView(R.id.ll_container)
    View vContentFragment;


    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup grp, Bundle icicle) {
        super.onCreateView(inf, grp, icicle);

        /**
         * CREATE FRAGMENT
         */
        mInflater = inf;
        // Binding must follow inflation, since the bound fields are looked up inside this root.
        myFragmentView = setViewContent(inf.inflate(R.layout.fragment_trip_chat_new, grp, false));
        ButterKnife.bind(this, myFragmentView);

        // Content starts hidden and is shown only in initFragment, so nothing is visible before
        // the sheet is expanded.
        forceHideContent(vContentFragment);
        showHeader();

        /**
         * INIT FRAGMENT
         */
        if (G.DATA_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            initFragment();
        } else {
            G.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        }

        return myFragmentView;
    }

    /**
     * May run from onCreateView or from any SHEET_EXPANDED event; each call sets the header again,
     * posts MENU_LOCK and asks for the chat list.
     */
    public void initFragment() {
        // set header icon and title
        setRightIcon(R.string.ic_material_back);
        setTitleText(getString(R.string.fragment_trip_chat));
        // set listener
        getRightButton().setOnClickListener(this);

        // lock menu
        G.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));

        apiGetChatList();

        civInput.setCallback(this);

        showContent(vContentFragment);
        // Posts a chat acknowledgement request each time the content is shown.
        G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_ACK, null));
    }

    /**
     * A non-empty list in G.DATA_FIELD is reused as it is; only an empty list triggers a server
     * request, so a trip with no messages is fetched again on every call, including each
     * NETWORK_CONNECTED event.
     */
    private void apiGetChatList() {

        if (G.DATA_FIELD.getChatList().isEmpty()) {

            HandleHttpRequest mHandleHttpRequest = new HandleHttpRequest();
            mHandleHttpRequest.getChatList(G.DATA_FIELD.getTripResultResponse().getTripId(),
                new ApiResponseCallback() {
                    @Override
                    public void receiveResult(Object object) {
                        // The server result replaces the shared list before the system messages
                        // are merged in, so addSystemMessage works on the fresh data.
                        ChatListResponse mResult = (ChatListResponse) object;

                        G.DATA_FIELD.setChatList(mResult.getResult());

                        addSystemMessage();

                        initList();
                    }

                    @Override
                    public void receiveError(Throwable e) {
                        // Only a lost connection is acted on here; the shared list stays empty and
                        // is fetched again when NETWORK_CONNECTED arrives.
                        new HandleError(e, new OnHandleErrorCallback() {
                            @Override
                            public void onConnectionLost() {
                                showNetworkError(true);
                            }
                        });
                    }
                });

        } else {

            initList();

        }

    }

    /**
     * Adds up to two fixed server-type messages, one stamped with the trip's arrival time and one
     * with its start time, then orders the whole list by creation time.
     */
    private void addSystemMessage() {
        ArrayList<ChatItemModel> chats = G.DATA_FIELD.getChatList();
        TripResultResponse fieldTrip = G.DATA_FIELD.getTripResultResponse();

        // A time of zero or less means that event has not been recorded, so no message is added
        // for it.
        if (fieldTrip.getTimeArrived() > 0) {
            ChatItemModel chat = new ChatItemModel(fieldTrip.getTimeArrived(), 0,
                    "\u0631\u0627\u0646\u0646\u062f\u0647 \u0628\u0647 \u0645\u0628\u062f\u0627 \u0631\u0633\u06cc\u062f",
                    0L, false);
            chat.setItemEnum(ChatItemEnum.SERVER);
            chats.add(chat);
        }
        if (fieldTrip.getTimeStarted() > 0) {
            ChatItemModel chat = new ChatItemModel(fieldTrip.getTimeStarted(), 0,
                    "\u062d\u0631\u06a9\u062a \u0628\u0647 \u0633\u0645\u062a \u0645\u0642\u0635\u062f", 0L, false);
            chat.setItemEnum(ChatItemEnum.SERVER);
            chats.add(chat);
        }

        // sort messages by creation time
        for (int index = 0; index < chats.size(); index++) {
            for (int j = 0; j < chats.size() - 1; j++) {
                ChatItemModel nextChat = chats.get(j + 1);
                ChatItemModel currentChat = chats.get(j);

                if (nextChat.getCreatedTime() < currentChat.getCreatedTime()) {
                    ChatItemModel temp = chats.get(j);
                    chats.set(j, chats.get(j + 1));
                    chats.set(j + 1, temp);
                }
            }
        }

        // Writes the sorted list back to the shared store.
        G.DATA_FIELD.setChatList(chats);
    }

    private void initList() {
        // Every call replaces the adapter with a new one built over the current shared list.
        rvItems.setHasFixedSize(true);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NewChatAdapter(getContext(), G.DATA_FIELD.getChatList());

        rvItems.setAdapter(adapter);
    }

    private void notifyList() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
        // Scrolls to the last item so the entry at the end of the list comes into view.
        rvItems.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here and registering in onResume means bus events, including
        // SHEET_COLLAPSED, are not received while the fragment is paused.
        G.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        G.getBus().register(this);

        // Posted on each resume and paired with KEYBOARD_RESIZE_DEACTIVE in onDestroyView.
        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_ACTIVE, null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_RESIZE_DEACTIVE, null));
    }

    @Override
    public void onClick(View v) {

        // avoid multiply tap and action at same time
        if (!isLockAction) {

            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    // lock action
                    isLockAction = true;
                    fragmentClose();
                    break;
            }

        }

    }

    private void fragmentClose() {
        // Set again here so that a close started from either path blocks the other.
        isLockAction = true;

        forceHideContent(vContentFragment);
        hideHeader();

        G.getBus().post(new OttoToken(BusActionEnum.KEYBOARD_HIDE, null));
        // The fragment is not removed here; collapsing the sheet leads, through the
        // SHEET_COLLAPSED event, to fragmentClosed.
        G.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
    }

    private void fragmentClosed() {
        // Runs only after the collapse has finished; it releases the MENU_LOCK posted in
        // initFragment.
        removeFragment(getActivity());

        G.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        G.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
    }

    /**
     * EVENT CALL BACKS
     */

    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case NETWORK_CONNECTED:
                // Retries loading; a list already in the store is simply shown again through
                // initList.
                apiGetChatList();
                break;
            case BACK:
                if (!isLockAction) {
                    // lock action
                    isLockAction = true;
                    fragmentClose();
                }
                break;

            case KEYBOARD_HIDED:
                // Hiding the keyboard also disables chat input.
                civInput.setEnableChat(false);
                break;

            case SHEET_EXPANDED:
                // initFragment runs on every SHEET_EXPANDED received while registered, not only
                // the first.
                initFragment();
                break;

            case SHEET_COLLAPSED:
                fragmentClosed();
                break;

            case MQTT_RES_CHAT:
                // request for ack
                // falls through to refresh the list
                G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_ACK, null));
            case MQTT_RES_CHAT_ACK:
                // Both an incoming chat and an acknowledgement only refresh the adapter; this
                // class does not change the list for these events.
                notifyList();
                break;
        }
    }

    /**
     * INTERFACE CALL BACKS
     */

    @Override
    public void onSend(String dataSent) {

        // With no MQTT connection the text is neither sent nor kept; only the network error is
        // shown.
        if (MqttService.isConnected()) {

            String dataSentTemp = dataSent.trim();

            // Blank or whitespace-only input is dropped; the trimmed text is what gets posted.
            if (!dataSentTemp.equals("")) {
                G.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT, dataSentTemp));
                // The list is refreshed right after posting, before any reply event arrives, and
                // only if the adapter already exists.
                if (adapter != null) adapter.notifyDataSetChanged();
            }

        } else {
            // connection lost
            showNetworkError(true);

        }

    }

}
