/*
 * Shows saved addresses in a RecyclerView, each row with a title, an icon picked from the address
 * type, the full address and a settings control that opens an edit/delete popup menu. Row clicks
 * and menu choices go to the BaseAdapterItemActionListener given at construction, as onItemClick,
 * onItemEdit or onItemDelete with that row's AddressFavoriteModel. getItemViewType returns
 * TYPE_FILL for every position, so each bind goes through fillMe. The popup built by the holder is
 * stored in the adapter's popupWindow field, which lets dismissPopupWindow close it from outside.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.baseclass.BaseAdapterItemActionListener;
import ir.veldelor.passenger.baseclass.BaseViewHolder;

import java.util.ArrayList;

public class FavoriteAddressRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; both are inflated into the same row_favorite_location_uber layout and the
     * same holder class.
     */
    private static final int TYPE_FILL = 1;
    private static final int TYPE_NULL = 2;
    /**
     * Last holder bound by onBindViewHolder; it is overwritten on every bind, so it does not point
     * at any particular row.
     */
    ViewHolderFavoriteLocation addressViewHolder;
    private BaseAdapterItemActionListener mListener;
    /**
     * Reassigned by showPopup each time a row's menu opens, so it only ever refers to the most
     * recently created popup.
     */
    private PopupWindow popupWindow;
    private Context context;
    private ArrayList<AddressFavoriteModel> favoriteModels = new ArrayList<>();

    /**
     * Stores the caller's list by reference, replacing the empty list from the field initializer;
     * a null list would make getItemCount throw NullPointerException.
     */
    public FavoriteAddressRecyclerAdapter(Context context, ArrayList<AddressFavoriteModel> favoriteModels, BaseAdapterItemActionListener listener) {
        this.context = context;
        this.mListener = listener;
        this.favoriteModels = favoriteModels;
    }

    /**
     * Swaps in a fresh empty list instead of clearing, so the list object passed in earlier keeps
     * its contents; nothing happens when the list is null or already empty.
     */
    public void clearAdapter() {
        if (favoriteModels != null && favoriteModels.size() > 0) {
            favoriteModels = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole list with the given one rather than appending to it, then redraws every
     * row.
     */
    public void addItems(ArrayList<AddressFavoriteModel> favoriteModels) {
        int currentItemSize = this.favoriteModels.size();
        this.favoriteModels = favoriteModels;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which may be the caller's own list object, then redraws all
     * rows.
     */
    public void addItem(AddressFavoriteModel address) {
        int currentItemSize = this.favoriteModels.size();
        favoriteModels.add(address);
        notifyDataSetChanged();
    }

    /**
     * Removes the item and reports the removal at that index so RecyclerView can animate it; an
     * index outside 0 to size-1 makes ArrayList.remove throw IndexOutOfBoundsException.
     */
    public void removeAt(int arrayIndex) {
        favoriteModels.remove(arrayIndex);
        notifyItemRemoved(arrayIndex);
        notifyItemChanged(arrayIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderFavoriteLocation addressViewHolder;
        View layoutView;
        // Unknown view types throw, so any new value returned from getItemViewType needs its own
        // case here.
        switch (viewType) {
            case TYPE_FILL:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite_location_uber, parent, false);
                // create ViewHolder
                addressViewHolder = new ViewHolderFavoriteLocation(layoutView);
                break;
            case TYPE_NULL:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite_location_uber, parent, false);
                // create ViewHolder
                addressViewHolder = new ViewHolderFavoriteLocation(layoutView);
                break;
            default:
                throw new RuntimeException("No match for " + viewType + ".");
        }

        return addressViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The branch follows the position's type; the cast works in both branches because every
        // type is built as ViewHolderFavoriteLocation.
        if (getItemViewType(position) == TYPE_FILL) {
            this.addressViewHolder = (ViewHolderFavoriteLocation) holder;
            this.addressViewHolder.fillMe(getItem(position));
        } else {
            this.addressViewHolder = (ViewHolderFavoriteLocation) holder;
            this.addressViewHolder.hideMe();
        }

    }

    private AddressFavoriteModel getItem(int position) {
        return favoriteModels.get(position);
    }

    @Override
    public int getItemCount() {
        return favoriteModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_FILL;
    }

    /**
     * Does nothing when no popup has been created yet or the last one is already closed.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

// inner class to hold a reference to each item of RecyclerView

    public class ViewHolderFavoriteLocation extends BaseViewHolder {
        public TextView tvTitle;
        public TextView tvArea;
        public View vSetting;
        public View vRow;
        public ImageView ivIcon;

        public ViewHolderFavoriteLocation(View itemView) {
            super(itemView);
            vRow = itemView.findViewById(R.id.view_row_location);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvArea = (TextView) itemView.findViewById(R.id.tv_area_address);
            vSetting = itemView.findViewById(R.id.content_setting);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
        }

        /**
         * Builds a new popup from row_menu_favorrite on each call. Its edit and delete entries
         * first close the popup and then pass the model captured here to the listener, so the menu
         * is already gone when the listener runs.
         */
        public void showPopup(View v, final AddressFavoriteModel favoriteModel) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflate the custom layout/view
            View customView = inflater.inflate(R.layout.row_menu_favorrite, null);

            /*
                public PopupWindow (View contentView, int width, int height)
                    Create a new non focusable popup window which can display the contentView.
                    The dimension of the window must be passed to this constructor.

                    The popup does not provide any background. This should be handled by
                    the content view.

                Parameters
                    contentView : the popup's content
                    width : the popup's width
                    height : the popup's height
            */
            popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


            customView.findViewById(R.id.item_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    mListener.onItemEdit(favoriteModel);
                }
            });
            customView.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    mListener.onItemDelete(favoriteModel);
                }
            });


            // Set a background drawable to make it closable when touched outside the popup window
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            // Set a dismiss listener for popup window
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });


            // Anchors the popup below v, shifted 20 pixels right and 20 pixels down from the
            // anchor's bottom-left corner.
            popupWindow.showAsDropDown(v, 20, 20);

        }

        /**
         * Uses INVISIBLE rather than GONE, so the row keeps its space in the list.
         */
        public void hideMe() {
            vRow.setVisibility(View.INVISIBLE);
        }
            @Override
        public void fillMe(Object object) {
            // The cast is unchecked, so any object that is not an AddressFavoriteModel throws
            // ClassCastException.
            final AddressFavoriteModel responseItem = (AddressFavoriteModel) object;
            tvTitle.setText(responseItem.getTitle());
            // A type matching none of HOME, OFFICE or ELSE leaves the icon from the holder's
            // previous bind, and a null type makes the enum switch throw NullPointerException.
            switch (responseItem.getType()) {
                case HOME:
                    ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ub__location_home_24_marker));
                    break;
                case OFFICE:
                    ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ub__location_work_24_marker));
                    break;
                case ELSE:
                    ivIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ub__location_map_pin_row_marker));
                    break;
            }
            tvArea.setText(responseItem.getFullAddress());
            // Listeners are set again on every bind so that a recycled row reports the model it
            // shows now, not the one it showed before.
            vSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, responseItem);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(responseItem);
                }
            });
        }
    }
}
