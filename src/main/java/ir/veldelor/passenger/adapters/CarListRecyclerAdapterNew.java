/*
 * Shows fetched drivers below a header row that states how many drivers the request is sent to.
 * Position 0 is the header and position n maps to list index n - 1, so getItemCount is the list
 * size plus one. Each driver row shows brand, rate and a status label with a matching color. The
 * adapter keeps the caller's list itself rather than a copy, so changes to that list appear after
 * a notify call.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.ArrayList;

public class CarListRecyclerAdapterNew
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final String TAG = "SuggestionRecyclerAdapter";

  private ArrayList<FetchDriversResponse> itemObjects = new ArrayList<>();
  private Context context;

  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;

  public CarListRecyclerAdapterNew(Context context, ArrayList<FetchDriversResponse> itemObjects) {
    this.context = context;
    // Holds the caller's list directly, without copying it.
    this.itemObjects = itemObjects;
    this.notifyDataSetChanged();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    RecyclerView.ViewHolder viewHolder;
    // Position 0 gets the header layout, and every other position gets a driver row.
    if (viewType == TYPE_HEADER) {
      View view = LayoutInflater.from(context)
          .inflate(R.layout.row_fetch_driver_header, parent, false);
      viewHolder = new HeaderViewHolder(view);
    } else {
      View view =
          LayoutInflater.from(context).inflate(R.layout.row_fetch_driver_new, parent, false);
      viewHolder = new ItemViewHolder(view);
    }

    return viewHolder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    if (holder instanceof ItemViewHolder) {
      configureViewHolderPassenger((ItemViewHolder) holder, position);
    } else if (holder instanceof HeaderViewHolder) {

      ((HeaderViewHolder) holder).tvCarCount.setText("تقاضای جابه جایی شما برای " + (getItemCount() - 1) + " سفیر ارسال می گردد");
    }
  }

  public class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle, tvScore, tvStatus;

    public ItemViewHolder(View itemView) {
      super(itemView);
      tvTitle = (TextView) itemView.findViewById(R.id.fetch_tv_title);
      tvScore = (TextView) itemView.findViewById(R.id.fetch_tv_point);
      tvStatus = (TextView) itemView.findViewById(R.id.fetch_tv_status);
    }
  }

  public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView tvCarCount;

    public HeaderViewHolder(View itemView) {
      super(itemView);

      tvCarCount = (TextView) itemView.findViewById(R.id.tv_car_count_msg);
    }
  }

  private void configureViewHolderPassenger(ItemViewHolder holder, int _position) {
    // position 0 is the header
    int position = _position - 1;
    FetchDriversResponse drivers = itemObjects.get(position);
    holder.tvTitle.setText(drivers.getBrand() + " ");
    holder.tvScore.setText(drivers.getRate() + "");
    LogUtils.d("FetchDriversResponse", drivers.getBrand());
    // Only READY, CHECK, SENT and REJECT set text and color; for any other status, the label keeps
    // whatever the layout or the holder's previous binding left.
    switch (drivers.getFetchDriverStatus()) {
      case READY:
        holder.tvStatus.setText("آماده سرویس");
        holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
        break;
      case CHECK:
        holder.tvStatus.setText("در حال بررسی");
        holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.rippelColorLibrary));
        break;
      case SENT:
        holder.tvStatus.setText("ارسال شد");
        holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.amber_700));
        break;
      case REJECT:
        holder.tvStatus.setText("رد کرد");
        holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        break;
    }
  }

  @Override public int getItemCount() {
    // One extra slot is reserved for the header, so an empty list still shows the header with a
    // count of 0.
    return itemObjects.size() + 1;
  }

  @Override public int getItemViewType(int position) {
    // The header is always at position 0 and nowhere else.
    return position == 0 ? TYPE_HEADER : TYPE_ITEM;
  }
}
