/*
 * Shows address suggestions in a RecyclerView, either geo-suggest results or saved favorite
 * addresses, kept together in one Object list. Geo results pass through optimizeSuggestResult,
 * which drops those typed ACTIVITY, while favorites are shown as given. Each row is bound by
 * ViewHolderSuggestionSearch.fillMe, which checks the item's runtime class. On click it posts an
 * OttoToken to G.getBus(), with SUGGEST_RESULT for a geo result or SUGGEST_TRIP_RESULT for a
 * favorite.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.AddressFavoriteModel;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;
import ir.veldelor.passenger.classes.OttoToken;
import ir.veldelor.passenger.enums.BusActionEnum;
import ir.veldelor.passenger.utils.JbjHelper;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;

public class GeoSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "GeoSuggestAdapter";
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_ITEM = 1;

    ViewHolderSuggestionSearch suggestionSearch;

    /**
     * Mixed list of GeoSuggestResult and AddressFavoriteModel objects; fillMe tells them apart
     * with instanceof.
     */
    private ArrayList<Object> itemObjects = new ArrayList<>();
    private Context context;

    /**
     * Copies the filtered results into the adapter's own list, so later changes to the caller's
     * list are not seen here.
     */
    public GeoSuggestAdapter(Context context, ArrayList<GeoSuggestResponse.GeoSuggestResult> itemObjects) {
        this.context = context;
        this.itemObjects.clear();
        this.itemObjects.addAll(optimizeSuggestResult(itemObjects));
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with the filtered new results; nothing is appended.
     */
    public void addItems(ArrayList<GeoSuggestResponse.GeoSuggestResult> newItemList) {
        this.itemObjects = new ArrayList<>();
        itemObjects.addAll(optimizeSuggestResult(newItemList));
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with the favorites, which get no filtering.
     */
    public void addItemsFavorite(ArrayList<AddressFavoriteModel> result) {
        this.itemObjects = new ArrayList<>();
        itemObjects.addAll(result);
        notifyDataSetChanged();
    }

    /**
     * Keeps input order and drops only ACTIVITY results: [A, ACTIVITY, B] becomes [A, B]. A result
     * whose type is null makes equals throw NullPointerException.
     */
    private ArrayList<GeoSuggestResponse.GeoSuggestResult> optimizeSuggestResult(ArrayList<GeoSuggestResponse.GeoSuggestResult> itemObjects) {
        ArrayList<GeoSuggestResponse.GeoSuggestResult> suggestResults = new ArrayList<>();
        for (GeoSuggestResponse.GeoSuggestResult result : itemObjects) {
            if (!result.getType().equals(GeoSuggestResponse.GeoSuggestResult.TYPE.ACTIVITY)) {
                suggestResults.add(result);
            }
        }
        return suggestResults;
    }

    /**
     * Appends to the current rows without the ACTIVITY filter that the constructor and addItems
     * apply.
     */
    public void displayItems(ArrayList<GeoSuggestResponse.GeoSuggestResult> itemObjects) {
        this.itemObjects.addAll(itemObjects);
        notifyDataSetChanged();
    }

    /**
     * Clears in place and notifies only when rows existed; null or empty lists are left alone.
     */
    public void clearAdapter() {
        if (itemObjects != null && itemObjects.size() > 0) {
            itemObjects.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderSuggestionSearch suggestionSearch;
        View layoutView;
        switch (viewType) {
            case TYPE_ITEM:
                layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_suggestion_search, parent, false);
                // create ViewHolder
                ViewUtils.setTypeFace(layoutView);

                suggestionSearch = new ViewHolderSuggestionSearch(layoutView);
                break;

            default:
                throw new RuntimeException("No match for " + viewType + ".");
        }

        return suggestionSearch;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_ITEM) {
            suggestionSearch = (ViewHolderSuggestionSearch) holder;
            suggestionSearch.fillMe(getItem(position));
        }

    }

    private Object getItem(int position) {
        return itemObjects.get(position);
    }

    @Override
    public int getItemCount() {
        return itemObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public class ViewHolderSuggestionSearch extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDetail;

        public ViewHolderSuggestionSearch(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.ready_tv_title);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
        }

        private void log(String log) {
        }

        /**
         * Items of any other class leave the row's text and click listener from its previous bind
         * untouched.
         */
        public void fillMe(Object object) {
            if (object instanceof GeoSuggestResponse.GeoSuggestResult) {
                final GeoSuggestResponse.GeoSuggestResult responseItem = (GeoSuggestResponse.GeoSuggestResult) object;
                tvTitle.setText(JbjHelper.getFormatSuggestionTitle(responseItem));
                tvDetail.setText(responseItem.getSuggestAddress());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row does not act on the selection itself; it sends the clicked
                        // result inside the token for whoever listens on the bus.
                        OttoToken token = new OttoToken(BusActionEnum.SUGGEST_RESULT, responseItem);
                        G.getBus().post(token);
                    }
                });
            } else if (object instanceof AddressFavoriteModel) {
                final AddressFavoriteModel favorite = (AddressFavoriteModel) object;

                tvTitle.setText(favorite.getName());
                tvDetail.setText(favorite.getFullAddress());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OttoToken token = new OttoToken(BusActionEnum.SUGGEST_TRIP_RESULT, favorite);
                        G.getBus().post(token);
                    }
                });
            }
        }
    }
}
