/*
 * Shows the chat panel for the current trip, where the passenger picks one of a set of preset
 * messages and sends it over MQTT via the app-wide Otto bus. The fragment only builds its content
 * once the bottom sheet is expanded: it either initialises at once or asks for expansion and waits
 * for SHEET_EXPANDED. Closing runs in two phases: fragmentClose hides content and asks the sheet
 * to collapse, and fragmentClosed removes the fragment when SHEET_COLLAPSED arrives. Incoming chat
 * events refresh the shared chat list from JApplication.TRIP_FIELD and grey out preset messages
 * that already appear more than once.
 */
package ir.veldelor.passenger.fragments.trip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import ir.veldelor.passenger.JApplication;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.adapters.ChatAdapter;
import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BottomSheetStateEnum;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.fragments.BaseFragment;
import ir.veldelor.passenger.services.MqttService;
import ir.veldelor.passenger.widgets.ResizeAnimation;

import java.util.ArrayList;

public class TripChatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set on the first close request so that a second back press or button tap cannot start
     * closing again while the sheet is collapsing.
     */
    boolean isLockAction = false;
    /**
     * True while an incoming message still needs its acknowledgement confirmed; cleared by
     * MQTT_REQ_CHAT_ACK_RESULT, or by resending the ack once the network reconnects.
     */
    private boolean isSeenNeed = false;

    @Override
    public Fragment getFragment() {
        return this;
    }

    View myFragmentView;

    private RecyclerView rvChatList;
    private ChatAdapter chatAdapter;

    /**
     * Preset messages from the trip config. Position i must match position i in radioButtonChat,
     * because the row click handler matches ids by index across both lists.
     */
    public static ArrayList<IdName> chatSendMessageTypeResult;
    /**
     * The preset text the user selected. An empty string means nothing is selected, and the send
     * tap then does nothing.
     */
    String messageChatToSend = "";
    LayoutInflater mInflater;

    TextView tvSendMessageChat;
    RelativeLayout rlTextMessage;
    View viewShadow;    //show shadow on map

    /**
     * One radio image per preset row, in the order the rows were added; every entry is reset to
     * blank before a selection is marked.
     */
    private ArrayList<ImageView> radioButtonChat = new ArrayList<>();
    private ArrayList<TextView> tvChatTypeList = new ArrayList<>();

    /**
     * Two-step state of the send button: true means the next tap opens the preset panel, false
     * means the next tap sends the selected message.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mInflater = inflater;
        myFragmentView = setViewContent(inflater.inflate(R.layout.fragment_trip_chat, container, false));
        ButterKnife.bind(this, myFragmentView);
        showHeader();

        // If the sheet is already expanded, content is built now; otherwise SHEET_EXPAND is posted
        // and initFragment runs later from the SHEET_EXPANDED event.
        if (JApplication.TRIP_FIELD.getSheetState() == BottomSheetStateEnum.STATE_EXPANDED) {
            initFragment();
        } else {
            JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_EXPAND, null));
        }
        return myFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events are only received between onResume and onPause, so bus replies that arrive while
        // paused are not delivered to this fragment.
        JApplication.getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JApplication.getBus().register(this);
    }

    /**
     * Runs either directly from onCreateView or from the SHEET_EXPANDED event. Preset rows must be
     * built before the list, because initChatTYpe is what creates the views that disableType later
     * colours.
     */
    public void initFragment() {
        setRightIcon(R.string.ic_material_back);
        setTitleText(getString(R.string.fragment_trip_chat));
        getRightButton().setOnClickListener(this);
        // The menu stays locked until fragmentClosed posts MENU_UN_LOCK after the sheet collapses.
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_LOCK, null));
        initChatTYpe();
        initList();
        showContent(rvChatList);
    }

    private void initList() {
        rvChatList = (RecyclerView) myFragmentView.findViewById(R.id.rv_list_chat);
        chatAdapter = new ChatAdapter(getContext(), JApplication.TRIP_FIELD.getChatList());
        rvChatList.setAdapter(chatAdapter);
    }

    @Override
    public void onClick(View v) {
        // Once a close has begun, the back button is ignored.
        if (!isLockAction) {
            switch (v.getId()) {
                case R.id.base_right_iv_button:
                    isLockAction = true;
                    fragmentClose();
                    break;
            }
        }
    }

    private void initChatTYpe() {
        tvSendMessageChat = (TextView) myFragmentView.findViewById(R.id.tv_send_message_chat);
        rlTextMessage = (RelativeLayout) myFragmentView.findViewById(R.id.rl_text_message);
        viewShadow = myFragmentView.findViewById(R.id.top_shadow_map);

        // A zero-duration resize sets the message panel to its default height immediately, before
        // any user interaction.
        int heightDefault = getResources().getDimensionPixelOffset(R.dimen.trip_chat_message_default);
        ResizeAnimation resizeAnimation = new ResizeAnimation(rlTextMessage, heightDefault);
        resizeAnimation.setDuration(0);
        rlTextMessage.startAnimation(resizeAnimation);

        // While the trip status is TS_START, the send button is shown as disabled and gets no
        // click listener, so no preset rows are built either.
        if (JApplication.TRIP_FIELD.getTripStatus().equals("TS_START")) {
            tvSendMessageChat.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
        } else {
            tvSendMessageChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no MQTT connection the tap only shows the network error, and the
                    // isFirst state is left unchanged.
                    if (!MqttService.isConnected()) {
                        showNetworkError(true);
                    } else {
                        // First tap: the panel expands over 200 ms to the preset-list height, the
                        // shadow over the map appears, and the button is greyed out until a preset
                        // is picked.
                        if (isFirst) {
                            isFirst = false;
                            rlTextMessage.setVisibility(View.VISIBLE);
                            viewShadow.setVisibility(View.VISIBLE);

                            int height = getResources().getDimensionPixelOffset(R.dimen.chat_message_type_height);
                            ResizeAnimation resizeAnimationOpen = new ResizeAnimation(rlTextMessage, height);
                            resizeAnimationOpen.setDuration(200);
                            rlTextMessage.startAnimation(resizeAnimationOpen);

                            tvSendMessageChat.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
                            tvSendMessageChat.setText("ارسال");
                        } else {
                            // Second tap: the selection is posted as MQTT_REQ_CHAT, all radios are
                            // cleared and the selection is emptied. reloadFragment then collapses
                            // the panel and sets isFirst back to true for the next round.
                            if (!messageChatToSend.equals("")) {
                                JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT, messageChatToSend));
                                tvSendMessageChat.setBackgroundColor(getResources().getColor(R.color.colorButtonDisable));
                                for (int i = 0; i < radioButtonChat.size(); i++) {
                                    radioButtonChat.get(i).setBackgroundResource(R.drawable.chat_ic_radio_blank);
                                }
                                messageChatToSend = "";

                                reloadFragment();
                            }
                        }
                    }
                }
            });

            //list messages send
            chatSendMessageTypeResult = JApplication.TRIP_FIELD.getConfigResponse().getListChat();
            // With no preset list in the config, no rows are added. The send button still works,
            // but the selection can never become non-empty.
            if (chatSendMessageTypeResult != null) {
                // Replaced rather than cleared, so radios from earlier rows do not stay in the
                // list. tvChatTypeList is not reset here.
                radioButtonChat = new ArrayList<>();
                LinearLayout llChatType = (LinearLayout) myFragmentView.findViewById(R.id.ll_text_message_chat);
                for (int i = 0; i < chatSendMessageTypeResult.size(); i++) {
                    addChatMessage(chatSendMessageTypeResult.get(i).getId(), chatSendMessageTypeResult.get(i).getName(), llChatType);
                }
            }
        }
    }

    /**
     * Collapses the panel to height 0 over 200 ms, hides the shadow, and restores the enabled
     * colour and the first-step label.
     */
    private void reloadFragment() {
        isFirst = true;
        viewShadow.setVisibility(View.GONE);

        ResizeAnimation resizeAnimationClose = new ResizeAnimation(rlTextMessage, 0);
        resizeAnimationClose.setDuration(200);
        rlTextMessage.startAnimation(resizeAnimationClose);

        tvSendMessageChat.setBackgroundColor(getResources().getColor(R.color.colorButton));
        tvSendMessageChat.setText("ارسال پیام جدید");
    }

    /**
     * Inflates one preset row and records its radio and text view in the parallel lists. The click
     * handler enables the send button and marks only the radio whose preset id equals messageId.
     */
    private void addChatMessage(final long messageId, final String strMessage, LinearLayout llChatType) {
        View v = mInflater.inflate(R.layout.row_chat_type, null);
        ImageView ivRadio = (ImageView) v.findViewById(R.id.iv_chat_item);
        RelativeLayout rlChatRow = (RelativeLayout) v.findViewById(R.id.rl_chat_item);
        TextView tvChatRow = (TextView) v.findViewById(R.id.tv_chat_item);

        tvChatRow.setText(strMessage);

        radioButtonChat.add(ivRadio);
        tvChatTypeList.add(tvChatRow);

        rlChatRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preset already found more than once in the chat history cannot be selected;
                // the click is ignored.
                if (!isSendChat(strMessage)) {
                    messageChatToSend = strMessage;
                    tvSendMessageChat.setBackgroundColor(getResources().getColor(R.color.colorButton));
                    for (int i = 0; i < radioButtonChat.size(); i++) {
                        radioButtonChat.get(i).setBackgroundResource(R.drawable.chat_ic_radio_blank);
                        // This relies on radioButtonChat and chatSendMessageTypeResult having the
                        // same order and length, which holds because rows are added in list order.
                        if (chatSendMessageTypeResult.get(i).getId() == messageId) {
                            radioButtonChat.get(i).setBackgroundResource(R.drawable.chat_ic_radio_fill);
                        }
                    }
                }
            }
        });

        llChatType.addView(v);
        // Called after each row is added, so every new row is checked against the existing chat
        // history.
        disableType();
    }

    /**
     * Counts chat entries whose text equals strMessage. For example, if the text appears twice,
     * the count is 2 and the result is true (blocked); if it appears once, the result is false
     * (still selectable).
     */
    private boolean isSendChat(String strMessage) {
        int countSent = 0;
        for (int i = 0; i < JApplication.TRIP_FIELD.getChatList().size(); i++) {
            if (JApplication.TRIP_FIELD.getChatList().get(i).getMessage().equals(strMessage)) {
                countSent++;
            }
        }
        return countSent > 1;
    }

    /**
     * Before initList has run there is no adapter, so updates are skipped. Otherwise the list is
     * redrawn, scrolled to the last item, and preset availability is recomputed.
     */
    private void notifyList() {
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.notifyDataSetChanged();
        rvChatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        disableType();
    }

    /**
     * Applies the same more-than-once rule as isSendChat to each preset row, greying its text. The
     * inner loop stops as soon as the count reaches 2. Colours are only set to disabled here,
     * never restored.
     */
    private void disableType() {
        for (int i = 0; i < tvChatTypeList.size(); i++) {
            int countSent = 0;
            String strMessage = tvChatTypeList.get(i).getText().toString();
            for (int j = 0; j < JApplication.TRIP_FIELD.getChatList().size(); j++) {
                if (JApplication.TRIP_FIELD.getChatList().get(j).getMessage().equals(strMessage)) {
                    countSent++;
                }
                if (countSent > 1) {
                    tvChatTypeList.get(i).setTextColor(getResources().getColor(R.color.colorButtonDisable));
                    break;
                }
            }
        }
    }

    private void setSeenChat() {
    }

    /**
     * First close phase: hides the list and the message panel, then asks the sheet to collapse.
     * The fragment is removed later, when SHEET_COLLAPSED arrives.
     */
    private void fragmentClose() {
        isLockAction = true;
        forceHideContent(rvChatList);
        forceHideContent(rlTextMessage);
        hideHeader();
        JApplication.getBus().post(new OttoToken(BusActionEnum.SHEET_COLLAPSE_ACCEPT, null));
    }

    /**
     * Second close phase, run after collapse: removes the fragment, unlocks the menu and reports
     * that the overlay fragment is gone.
     */
    private void fragmentClosed() {
        removeFragment(getActivity());
        JApplication.getBus().post(new OttoToken(BusActionEnum.MENU_UN_LOCK, null));
        JApplication.getBus().post(new OttoToken(BusActionEnum.FRAGMENT_OVER_CLOSED, null));
    }

    /**
     * Receives bus events while resumed. Chat results and acks refresh the list, and sheet events
     * drive the open and close phases.
     */
    @Subscribe
    public void answerAvailable(OttoToken event) {
        switch (event.getAction()) {
            case BACK:
                if (!isLockAction) {
                    isLockAction = true;
                    fragmentClose();
                }
                break;
            case MQTT_RES_CHAT_ACK:
                notifyList();
                break;
            // An incoming message is acknowledged at once. isSeenNeed stays true until
            // MQTT_REQ_CHAT_ACK_RESULT confirms the ack, so it can be resent on reconnect.
            case MQTT_RES_CHAT:
                isSeenNeed = true;
                JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_ACK, null));
                notifyList();
                break;
            case MQTT_REQ_CHAT_ACK_RESULT:
                isSeenNeed = false;
                break;
            case MQTT_REQ_CHAT_RESULT:
                notifyList();
                break;
            // Resends a pending acknowledgement once, after the network comes back.
            case NETWORK_CONNECTED:
                if (isSeenNeed) {
                    JApplication.getBus().post(new OttoToken(BusActionEnum.MQTT_REQ_CHAT_ACK, null));
                    isSeenNeed = false;
                }
                break;
            case SHEET_EXPANDED:
                initFragment();
                break;
            case SHEET_COLLAPSED:
                fragmentClosed();
                break;
        }
    }
}
