/*
 * Shows fetched drivers in a RecyclerView, one row per FetchDriversResponse, with brand, rate,
 * distance and a status icon whose color follows the driver status. The constructor copies the
 * given drivers into the adapter's own list. Only one view type is ever produced and there is no
 * header, so position n is list index n.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.trip.FetchDriversResponse;

import java.util.ArrayList;

public class CarListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final String TAG = "SuggestionRecyclerAdapter";

  /**
   * Owned copy of the drivers. The caller's list is not referenced after construction, so adding
   * to or removing from it doesn't change the rows.
   */
  private ArrayList<FetchDriversResponse> itemObjects = new ArrayList<>();
  private Context context;

  private static final int TYPE_HEADER = 0;
  private static final int TYPE_ITEM = 1;

  public CarListRecyclerAdapter(Context context, ArrayList<FetchDriversResponse> itemObjects) {
    this.context = context;
    this.itemObjects.addAll(itemObjects);
    this.notifyDataSetChanged();
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    RecyclerView.ViewHolder holder;
    if (viewType == TYPE_ITEM) {
      View layoutView =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fetch_driver, parent, false);
      holder = new ViewHolderFetchDrivers(layoutView);
    } else {
      // getItemViewType only ever returns TYPE_ITEM, so any other type fails immediately with an
      // exception.
      throw new RuntimeException("No match for " + viewType + ".");
    }
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ViewHolderFetchDrivers) {
      configureViewHolderPassenger((ViewHolderFetchDrivers) holder, position);
    }
  }

  public class ViewHolderFetchDrivers extends RecyclerView.ViewHolder {
    public TextView tvTitle, tvScore, icStatus, tvDistance;
    /**
     * Icon colors are captured from the freshly inflated layout before any bind, so a recycled row
     * can be restored to them in the default branch below.
     */
    private final ColorStateList defaultStatusColors;

    public ViewHolderFetchDrivers(View itemView) {
      super(itemView);
      tvTitle = (TextView) itemView.findViewById(R.id.fetch_tv_title);
      tvScore = (TextView) itemView.findViewById(R.id.fetch_tv_point);
      icStatus = (TextView) itemView.findViewById(R.id.fetch_ic_status);
      tvDistance = (TextView) itemView.findViewById(R.id.fetch_tv_distance);
      defaultStatusColors = icStatus.getTextColors();
    }
  }

  private void configureViewHolderPassenger(ViewHolderFetchDrivers holder, int position) {
    FetchDriversResponse drivers = itemObjects.get(position);
    // The brand gets a trailing space, the rate is turned into text by concatenation, and the
    // distance gets a unit suffix.
    holder.tvTitle.setText(drivers.getBrand() + " ");
    holder.tvScore.setText(drivers.getRate() + "");
    holder.tvDistance.setText(drivers.getDis() + " متر");
    // Only READY, SENT and REJECT set a color. Any other status gets the layout's original color.
    switch (drivers.getFetchDriverStatus()) {
      case READY:
        holder.icStatus.setTextColor(ContextCompat.getColor(context, R.color.light_gray));
        break;
      case SENT:
        holder.icStatus.setTextColor(ContextCompat.getColor(context, R.color.colorYellow));
        break;
      case REJECT:
        holder.icStatus.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        break;
      default:
        holder.icStatus.setTextColor(holder.defaultStatusColors);
        break;
    }
  }

  private FetchDriversResponse getItem(int position) {
    return itemObjects.get(position);
  }

  @Override public int getItemCount() {
    return itemObjects.size();
  }

  @Override public int getItemViewType(int position) {
    return TYPE_ITEM;
  }
}
