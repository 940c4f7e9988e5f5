/*
 * Feeds a RecyclerView with chat messages from a caller-supplied list, using one of two row
 * layouts per message. getItemViewType maps each ChatItemModel to TYPE_ME when isForYou() is true
 * and to TYPE_OTHER otherwise. onCreateViewHolder inflates row_chat_me into a HolderDriver or
 * row_chat_other into a HolderRider for that type. onBindViewHolder dispatches on the holder's
 * class to fill text and time, and for HolderDriver only, the sent/seen marks.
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

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; TYPE_ME goes with isForYou() true, so those
     * rows use row_chat_me and HolderDriver.
     */
    private static final int TYPE_ME = 1;
    private static final int TYPE_OTHER = 2;
    private ArrayList<ChatItemModel> itemModels;
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes are
     * what getItemCount and the bind methods read, once the adapter is notified.
     */
    public ChatAdapter(Context context, ArrayList<ChatItemModel> result) {
        this.itemModels = result;
        this.context = context;
    }

    private ChatItemModel getItem(int position) {
        return itemModels.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return itemModels.get(position).isForYou() ? TYPE_ME : TYPE_OTHER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
// create a new view
        RecyclerView.ViewHolder holder;
        View layoutView;
        // Any viewType other than TYPE_ME, including unknown values, falls into the default branch
        // and gets a HolderRider, so no type is rejected here.
        switch (viewType) {
            case TYPE_ME:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_me, parent, false);

                // create ViewHolder

                holder = new HolderDriver(layoutView);

                break;

            case TYPE_OTHER:
            default:

                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_other, parent, false);

                // create ViewHolder

                holder = new HolderRider(layoutView);
                break;
        }

        return holder;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Dispatch is by holder class rather than by view type; the two agree because
        // onCreateViewHolder builds HolderDriver only for TYPE_ME, and RecyclerView binds a holder
        // only to positions of the view type it was created for.
        if (holder instanceof HolderDriver) {
            HolderDriver createOrderHolder = (HolderDriver) holder;
            configDriverHolder(createOrderHolder, position);
        } else {
            HolderRider emptyHolder = (HolderRider) holder;
            configRiderHolder(emptyHolder, position);
        }

    }

    private void configDriverHolder(HolderDriver holderDriver, int position) {
        ChatItemModel chatModel = itemModels.get(position);
        holderDriver.tvText.setText(chatModel.getMessage());
        // Concatenating with an empty string turns whatever JalaliCalendar.getTime returns into a
        // String for setText.
        holderDriver.tvTime.setText("" + JalaliCalendar.getTime(chatModel.getCreatedTime()));
        // A seen time of 0 shows only the send mark; any other value shows only the read mark.
        // Both branches set both views because a recycled holder keeps the visibility from its
        // previous bind.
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

    @Override
    public int getItemCount() {
        return itemModels.size();
    }

// inner class to hold a reference to each item of RecyclerView

    public class HolderRider extends RecyclerView.ViewHolder {
        public TextView tvText;
        public TextView tvTime;

        /**
         * Views are looked up once when the holder is created, so each bind reuses them;
         * row_chat_other must contain tvText and tvTime, or setText in configRiderHolder meets a
         * null view.
         */
        public HolderRider(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tvText);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);

        }
    }

    /**
     * Holder for TYPE_ME rows; besides text and time it keeps vSend and vSeen, the two marks that
     * configDriverHolder toggles from the seen time.
     */
    public class HolderDriver extends RecyclerView.ViewHolder {
        public TextView tvText;
        public TextView tvTime;
        public View vSend, vSeen;

        public HolderDriver(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tvText);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            vSend = itemView.findViewById(R.id.iv_ic_check_send);
            vSeen = itemView.findViewById(R.id.iv_ic_check_read);

        }
    }
}
