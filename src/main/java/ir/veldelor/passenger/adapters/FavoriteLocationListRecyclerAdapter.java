/*
 * Lists saved locations in a RecyclerView. Each row shows the title, the full address twice (once
 * plain, once after a gray label), a map image for the coordinates and a delete control. Every
 * position has view type TYPE_ITEM, built from row_favorite_location and filled by
 * ViewHolderFavoriteLocation.fillMe. Row clicks reach the BaseAdapterItemActionListener as
 * onItemClick and the delete control as onItemDelete. List changes mutate the held list in place
 * and report precise insertions to RecyclerView.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.baseclass.BaseAdapterItemActionListener;
import ir.veldelor.passenger.baseclass.BaseViewHolder;
import ir.veldelor.passenger.utils.MapUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

public class FavoriteLocationListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; getItemViewType returns it for every position.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * Last holder bound by onBindViewHolder, reassigned on each bind.
     */
    ViewHolderFavoriteLocation addressViewHolder;
    private BaseAdapterItemActionListener mListener;
    private Context context;
    private ArrayList<AddressFavoriteModel> favoriteModels = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, so clearAdapter, addItems and addItem also change the
     * caller's list.
     */
    public FavoriteLocationListRecyclerAdapter(Context context, ArrayList<AddressFavoriteModel> favoriteModels, BaseAdapterItemActionListener listener) {
        this.context = context;
        this.mListener = listener;
        this.favoriteModels = favoriteModels;
    }

    /**
     * Empties the list in place and notifies only when there was something to remove; a null or
     * empty list leaves everything as it is.
     */
    public void clearAdapter() {
        if (favoriteModels != null && favoriteModels.size() > 0) {
            favoriteModels.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends at the end and reports just the new range. Within this method favoriteModels means
     * the parameter, so the count passed is the number of new items. With 3 existing items and 2
     * new ones, notifyItemRangeInserted(3, 2) marks positions 3 and 4; the start must be read
     * before addAll, which would make it 5.
     */
    public void addItems(ArrayList<AddressFavoriteModel> favoriteModels) {
        int currentItemSize = this.favoriteModels.size();
        this.favoriteModels.addAll(favoriteModels);
        notifyItemRangeInserted(currentItemSize, favoriteModels.size());
    }

    public void addItem(AddressFavoriteModel address) {
        int currentItemSize = this.favoriteModels.size();
        favoriteModels.add(address);
        // the new item sits at the old size
        notifyItemInserted(currentItemSize);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderFavoriteLocation addressViewHolder;
        View layoutView;
        // Any view type other than TYPE_ITEM throws.
        switch (viewType) {
            case TYPE_ITEM:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favorite_location, parent, false);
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

        // Always true, since getItemViewType returns TYPE_ITEM for every position.
        if (getItemViewType(position) == TYPE_ITEM) {
            this.addressViewHolder = (ViewHolderFavoriteLocation) holder;
            this.addressViewHolder.fillMe(getItem(position));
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
        return TYPE_ITEM;
    }

// inner class to hold a reference to each item of RecyclerView

    public class ViewHolderFavoriteLocation extends BaseViewHolder {
        public TextView tvTitle;
        public TextView tvArea;
        public TextView tvFullAddress;
        public ImageView ivCaptureMap;
        public View vDelete;
        /**
         * Each holder has its own popup; showPopup replaces it, and the menu's handlers dismiss
         * whatever popup this field holds when they run.
         */
        PopupWindow popupWindow;

        public ViewHolderFavoriteLocation(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvArea = (TextView) itemView.findViewById(R.id.tv_area_address);
            tvFullAddress = (TextView) itemView.findViewById(R.id.tv_full_address);
            ivCaptureMap = (ImageView) itemView.findViewById(R.id.iv_capture);
            vDelete = itemView.findViewById(R.id.tv_delete);
        }

        /**
         * Builds a new popup menu from row_menu_favorrite under v; edit and delete close it and
         * then pass the captured model to the listener.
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


            // With no offsets, the popup's top-left corner sits at the anchor's bottom-left
            // corner.
            popupWindow.showAsDropDown(v);

        }

        @Override
        public void fillMe(Object object) {
            final AddressFavoriteModel responseItem = (AddressFavoriteModel) object;
            tvTitle.setText(responseItem.getTitle());
            // The label is followed by a space and the address; the span below colors only the
            // label, from index 0 to the label's length, so the address keeps the view's own
            // color.
            Spannable wordtoSpan = new SpannableString(context.getString(R.string.title_address_careful_location) + " " + responseItem.getFullAddress());
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.light_gray)), 0, context.getString(R.string.title_address_careful_location).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvFullAddress.setText(wordtoSpan);
            tvArea.setText(responseItem.getFullAddress());
            // Passes the location's coordinates and the values 800 and 300 to
            // MapUtils.getLocationScreenShot, then loads the returned path into ivCaptureMap with
            // img_transparent as the drawable argument.
            String path = MapUtils.getLocationScreenShot("https://cdn.pbrd.co/images/GTUfn1f.png", new LatLng(responseItem.getLatitude(), responseItem.getLongitude()), 800, 300);
            ViewUtils.loadImageFullUrl(context, path, ivCaptureMap, R.drawable.img_transparent);
            // Delete from the row calls the listener directly, without going through the popup
            // menu.
            vDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemDelete(responseItem);
                }
            });
            // Set again on every bind so that a recycled row reports its current model.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(responseItem);
                }
            });
        }
    }
}
