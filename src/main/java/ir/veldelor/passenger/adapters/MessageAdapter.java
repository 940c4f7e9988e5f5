/*
 * Lists messages in a RecyclerView, one row per element of the MessageResponse result list. Each
 * row shows the message's creation time, its date from JalaliCalendar and its text. The list is
 * read through getResult() on every count and bind, so rows follow that list as it stands, though
 * the RecyclerView still needs a notify call to redraw after changes.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.MessageModel;
import ir.veldelor.passenger.api.models.MessageResponse;
import ir.veldelor.passenger.utils.JalaliCalendar;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MessageResponse itemObjects;
    private Context context;

    public MessageAdapter(Context context, MessageResponse messageModels) {
        this.itemObjects = messageModels;
        this.context = context;
    }

    private MessageModel getItem(int position) {
        return itemObjects.getResult().get(position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_message, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolderRow(layoutView);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ViewHolderRow, so this check passes for every
        // holder it made.
        if (holder instanceof ViewHolderRow) {
            ViewHolderRow holderViolation = (ViewHolderRow) holder;
            configureViewHolderMyTrips(holderViolation, position);
        }
    }

    private void configureViewHolderMyTrips(ViewHolderRow holderViolation, int position) {
        MessageModel messageModel = itemObjects.getResult().get(position);
        // Time and date both come from the same createdTime value, formatted separately by
        // JalaliCalendar.
        holderViolation.tvTime.setText(JalaliCalendar.getTime(messageModel.getCreatedTime()));
        holderViolation.tvDate.setText(JalaliCalendar.getDateDay(messageModel.getCreatedTime()));
        holderViolation.tvText.setText(messageModel.getText());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return itemObjects.getResult().size();
    }

    /**
     * Keeps the row's three text views so findViewById runs once per inflated row rather than on
     * each bind.
     */
    public class ViewHolderRow extends RecyclerView.ViewHolder {
        public TextView tvTime;
        public TextView tvDate;
        public TextView tvText;

        public ViewHolderRow(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.row_nav_message_time);
            tvDate = (TextView) itemView.findViewById(R.id.row_nav_message_date);
            tvText = (TextView) itemView.findViewById(R.id.row_nav_message_text);
        }
    }

}
