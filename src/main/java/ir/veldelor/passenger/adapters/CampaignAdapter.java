/*
 * Lists CampingModel entries in a RecyclerView, falling back to one placeholder row when the list
 * is empty. getItemCount and getItemViewType work together: an empty list reports one item of the
 * empty type, which binds nothing, and otherwise every position is a data row. A data row is shown
 * either as a share card for invite entries or as a regular item card. Its height and bottom
 * margin depend on whether it is a lone invite or the last row. addAllItems replaces the backing
 * list and redraws everything.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.CampingModel;
import ir.veldelor.passenger.enums.AppOperation;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;
import ir.veldelor.passenger.widgets.ChistaTextView;

import java.util.ArrayList;

public class CampaignAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ArrayList<CampingModel> itemObjects;
  private Context context;

  public CampaignAdapter(Context context, ArrayList<CampingModel> itemObjects) {
    this.itemObjects = itemObjects;
    this.context = context;
  }

  private CampingModel getItem(int position) {
    return itemObjects.get(position);
  }

  /**
   * The ordinals of this enum serve as the view type ints: EMPTY is 0 and DATE is 1.
   */
  enum VIEW_TYPE {
    VIEW_TYPE_EMPTY, VIEW_TYPE_DATE
  }

  private void log(String log) {
    LogUtils.d("camp", "CampaignAdapter::::: " + log);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any view type other than DATE's ordinal gets the empty layout.
    return (VIEW_TYPE.VIEW_TYPE_DATE.ordinal() == viewType) ? new ViewHolderRow(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.row_campaign_item, parent, false))
        : new ViewHolderEmpry(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_empty_campaign, parent, false));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    log("call onBindViewHolder position > " + position);
    // The empty holder has nothing to bind.
    if (holder instanceof ViewHolderRow) {
      configureViewHolderMyTrips((ViewHolderRow) holder, position);
    }
  }

  private void configureViewHolderMyTrips(ViewHolderRow holderRow, int position) {
    log("call configureViewHolderMyTrips position > " + position);
    CampingModel model = itemObjects.get(position);

    holderRow.tvTitle.setText(model.getTitle());
    holderRow.tvDetail.setText(model.getDetail());

    // Invite entries show only the share card, titled with the model title, and hide the regular
    // card; all other entries do the reverse.
    holderRow.cvShare.setVisibility(model.isInvite() ? View.VISIBLE : View.GONE);
    holderRow.tvShareTitle.setText(model.isInvite() ? model.getTitle() : "");
    holderRow.cvItem.setVisibility(model.isInvite() ? View.GONE : View.VISIBLE);
    // When the only entry is an invite, the empty hint shows and the row stretches to the full
    // parent height; otherwise the row wraps its content.
    holderRow.lnEmpty.setVisibility((itemObjects.size() == 1 && model.isInvite()) ? View.VISIBLE : View.GONE);

    ViewGroup.LayoutParams params = holderRow.itemView.getLayoutParams();
    params.height = (itemObjects.size() == 1 && model.isInvite())
        ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    // The bottom margin is reset on every bind because holders are recycled and may still carry
    // the extra margin set for the last row below.
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
    }

    holderRow.itemView.setLayoutParams(params);

    // The last non-invite row gets a margin_short bottom margin. The new MarginLayoutParams copy
    // the height and width set above.
    if (!model.isInvite() && position + 1 == getItemCount()) {

      float margin_short = context.getResources().getDimension(R.dimen.margin_short);
      ViewGroup.MarginLayoutParams layoutParams =
          new ViewGroup.MarginLayoutParams(holderRow.itemView.getLayoutParams());
      layoutParams.bottomMargin = (int) margin_short;
      holderRow.itemView.setLayoutParams(layoutParams);
    }
    // Message entries use a fixed icon, and all others load their image URL with a map
    // placeholder.
    if (model.isMessage()) {

      holderRow.ivImage.setImageResource(R.drawable.icon_message);
    } else {
      ViewUtils.loadImage(context, model.getImgUrl(), holderRow.ivImage, R.drawable.img_map_placeholder);
    }

    // Clicking the share card posts navShare on the app bus.
    holderRow.cvShare.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        G.getBus().post(AppOperation.navShare);
      }
    });
  }

  @Override public int getItemCount() {
    // Never returns zero, because an empty list still shows the placeholder row.
    return itemObjects.size() == 0 ? 1 : itemObjects.size();
  }

  @Override public int getItemViewType(int position) {

    return itemObjects.size() == 0 ? VIEW_TYPE.VIEW_TYPE_EMPTY.ordinal()
        : VIEW_TYPE.VIEW_TYPE_DATE.ordinal();
  }

  public class ViewHolderRow extends RecyclerView.ViewHolder {
    public ChistaTextView tvTitle, tvDetail, tvDesc;
    public ImageView ivImage;
    public LinearLayout lnEmpty;
    public CardView cvItem, cvShare;
    public ChistaTextView tvShareTitle;

    public ViewHolderRow(View itemView) {
      super(itemView);
      tvTitle = (ChistaTextView) itemView.findViewById(R.id.row_campaign_tv_title);
      tvDetail = (ChistaTextView) itemView.findViewById(R.id.row_campaign_tv_detail);
      tvDesc = (ChistaTextView) itemView.findViewById(R.id.row_campaign_tv_desc);
      ivImage = (ImageView) itemView.findViewById(R.id.row_campaign_iv_image);
      lnEmpty = (LinearLayout) itemView.findViewById(R.id.row_campaign_ln_empty);
      cvItem = (CardView) itemView.findViewById(R.id.row_campaign_card_item);
      cvShare = (CardView) itemView.findViewById(R.id.row_campaign_card_share);
      tvShareTitle = (ChistaTextView) itemView.findViewById(R.id.row_campaign_tv_title_share);
    }
  }

  public class ViewHolderEmpry extends RecyclerView.ViewHolder {
    public ViewHolderEmpry(View itemView) {
      super(itemView);
    }
  }

  /**
   * Copies campingList into a fresh list, so later additions or removals in the caller's list
   * don't change the rows, then rebinds every row.
   */
  public void addAllItems(ArrayList<CampingModel> campingList) {
    itemObjects = new ArrayList<>();
    itemObjects.addAll(campingList);
    notifyDataSetChanged();
  }
}
