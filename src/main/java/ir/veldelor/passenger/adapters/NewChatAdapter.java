/*
 * Shows a chat conversation in a RecyclerView with three row kinds, ME, OTHER and SERVER, chosen
 * per message from ChatItemModel's item enum. Each kind inflates its own layout. ME rows use
 * HolderDriver, which adds a sent or seen tick, while OTHER and SERVER rows share HolderRider,
 * which shows only text and time. The adapter stores the list it was given rather than a copy, so
 * items added to that list appear after a notify call.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.ChatItemModel;
import ir.veldelor.passenger.utils.JalaliCalendar;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.ArrayList;

public class NewChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<ChatItemModel> itemModels;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_ME = 1;
    private static final int TYPE_OTHER = 2;
    private static final int TYPE_SERVER = 3;

    public NewChatAdapter(Context context, ArrayList<ChatItemModel> result) {
        this.itemModels = result;
        this.context = context;
    }

    private ChatItemModel getItem(int position) {
        return itemModels.get(position);
    }

    /**
     * Maps the three enum values directly. Any other value falls back on isForYou, where true
     * gives TYPE_OTHER and false gives TYPE_ME, so TYPE_SERVER comes only from the SERVER value.
     */
    @Override
    public int getItemViewType(int position) {
        switch (itemModels.get(position).getItemEnum()) {
            case ME:
                return TYPE_ME;
            case OTHER:
                return TYPE_OTHER;
            case SERVER:
                return TYPE_SERVER;
            default:
                return itemModels.get(position).isForYou() ? TYPE_OTHER : TYPE_ME;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ME) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_me, parent, false);
            viewHolder = new HolderDriver(layoutView);
        } else if (viewType == TYPE_OTHER) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_other, parent, false);
            viewHolder = new HolderRider(layoutView);
        } else {
            // Any type other than ME and OTHER, which here means TYPE_SERVER, gets the server
            // layout but the same HolderRider, so that layout must contain tvText and tvTime ids.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_server, parent, false);
            viewHolder = new HolderRider(layoutView);
        }
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the view type, chooses the binder: HolderDriver means a ME row,
        // and any other holder means an OTHER or SERVER row.
        if (holder instanceof HolderDriver) {
            HolderDriver holderDriver = (HolderDriver) holder;
            configDriverHolder(holderDriver, position);
        } else {
            HolderRider holderDriver = (HolderRider) holder;
            configRiderHolder(holderDriver, position);
        }
    }

    private void configDriverHolder(HolderDriver holderDriver, int position) {
        ChatItemModel chatModel = itemModels.get(position);
        holderDriver.tvText.setText(chatModel.getMessage());
        // Concatenating with an empty string turns the formatted time into a String for setText.
        holderDriver.tvTime.setText("" + JalaliCalendar.getTime(chatModel.getCreatedTime()));
        // Logs each message's text under the DEV tag on every bind.
        LogUtils.d("DEV", " CHAT : "+ chatModel.getMessage());
        // A seenTime of 0 means the message has not been seen yet, so the sent tick shows. Both
        // views are set in each branch because recycled holders keep the visibility left by their
        // previous message.
        if (chatModel.getSeenTime() == 0) {
            holderDriver.vSend.setVisibility(View.VISIBLE);
            holderDriver.vSeen.setVisibility(View.GONE);
        } else {
            holderDriver.vSend.setVisibility(View.GONE);
            holderDriver.vSeen.setVisibility(View.VISIBLE);
        }
    }

    private void configRiderHolder(HolderRider holderRider, int position) {
        ChatItemModel chatModel = itemModels.get(position);
        holderRider.tvText.setText(chatModel.getMessage());
        holderRider.tvTime.setText("" + JalaliCalendar.getTime(chatModel.getCreatedTime()));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return itemModels.size();
    }

    /**
     * Holder for OTHER and SERVER rows, finding the text and time views by id.
     */
    public class HolderRider extends RecyclerView.ViewHolder {
        public TextView tvText;
        public TextView tvTime;

        public HolderRider(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tvText);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }

    /**
     * Holder for ME rows, which adds the sent and read tick views that configDriverHolder toggles.
     */
    public class HolderDriver extends RecyclerView.ViewHolder {
        public TextView tvText;
        public TextView tvTime;
        public View vSend;
        public View vSeen;

        public HolderDriver(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tvText);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            vSend = itemView.findViewById(R.id.iv_ic_check_send);
            vSeen = itemView.findViewById(R.id.iv_ic_check_read);
        }
    }

}
