/*
 * Lists transaction records in a RecyclerView, one row_nav_report row each, with later pages
 * appended through addItems. Each bind shows the timestamp with its two dash-separated parts
 * swapped, and the note text. It also shows the amount with separators and an increase or decrease
 * label. The label and the amount are coloured green or red by the sign of the amount string.
 * Binding the last position calls the callback's onFinishedItem.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.TransactionModel;
import ir.veldelor.passenger.callback.OnRecycleViewCallback;
import ir.veldelor.passenger.utils.JbjHelper;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int lastOpenPos = -1;
    private ArrayList<TransactionModel> itemObjects;
    private OnRecycleViewCallback callback;
    private Context context;

    /**
     * A null list is replaced with an empty one. A non-null list is kept by reference, so addItems
     * also grows the list the caller passed in.
     */
    public PaymentHistoryAdapter(Context context, ArrayList<TransactionModel> objects, OnRecycleViewCallback listener) {
        itemObjects = objects;
        this.callback = listener;
        if (objects == null) itemObjects = new ArrayList<>();
        this.context = context;
    }

    private TransactionModel getItem(int position) {
        return itemObjects.get(position);
    }

    public void addItems(ArrayList<TransactionModel> newItemList) {
        // An empty list gets a full refresh. Otherwise the new rows are inserted after the old
        // ones; with 5 items held, startPos is 5.
        int startPos = getItemCount();
        itemObjects.addAll(newItemList);
        if (startPos == 0)
            notifyDataSetChanged();
        else
            notifyItemRangeInserted(startPos, newItemList.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_report, parent, false);
        RowViewHolder rcv = new RowViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RowViewHolder) {
            configureViewHolderMyTrips((RowViewHolder) holder, position);
        }
    }


    private void log(String log) {
        LogUtils.d("login", "PaymentHistoryAdapter::::: " + log);
    }

    private void configureViewHolderMyTrips(final RowViewHolder holder, final int position) {
        // The callback fires before the row is filled, and it fires again on every rebind of the
        // final position.
        if (position == getItemCount() - 1) {
            callback.onFinishedItem();
        }


        TransactionModel model = itemObjects.get(position);
        // Serializes the whole model to JSON with Gson on every bind, only for this log line.
        log("call configureViewHolderMyTrips > " + new Gson().toJson(model));
        // createdTimeFa must contain a dash: "A-B" is shown as "B - A", and text without one makes
        // dateTime[1] throw ArrayIndexOutOfBoundsException.
        String[] dateTime = model.getCreatedTimeFa().split("-");
        // The sign is read from amountStr, while the figure shown comes from getAmount. "-5000"
        // gives the decrease label in red, and "5000" gives the increase label in green.
        String status = model.getAmountStr().startsWith("-") ? "کاهش" : "افزایش";
        boolean isGreen = !model.getAmountStr().startsWith("-");
        holder.tvDateTile.setText(dateTime[1] + " - " + dateTime[0]);
        // The same note text fills both tvStatusPay and tvResult.
        holder.tvStatusPay.setText(model.getNoteVeldelor());
        holder.tvAmount.setText(JbjHelper.getCurrencySeprated(model.getAmount()) + " تومان");
        holder.tvStatus.setText(status);
        holder.tvResult.setText(model.getNoteVeldelor());
        // Both colours are set on every bind, because a recycled row may still carry the colour
        // from its previous transaction.
        if (isGreen) {
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.etick_GreenLight));
            holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.etick_GreenLight));
        } else {
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }

    }


    @Override
    public int getItemCount() {
        return itemObjects.size();
    }


    /**
     * Public fields, looked up once per row, that the bind method fills directly.
     */
    public class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDateTile, tvStatusPay, tvAmount, tvStatus, tvResult;

        public RowViewHolder(View itemView) {
            super(itemView);
            tvDateTile = (TextView) itemView.findViewById(R.id.row_nav_report_tv_date);
            tvStatusPay = (TextView) itemView.findViewById(R.id.row_nav_report_tv_status_pay);
            tvAmount = (TextView) itemView.findViewById(R.id.row_nav_report_tv_amount);
            tvStatus = (TextView) itemView.findViewById(R.id.row_nav_report_tv_status);
            tvResult = (TextView) itemView.findViewById(R.id.row_nav_report_tv_result);

        }
    }
}
