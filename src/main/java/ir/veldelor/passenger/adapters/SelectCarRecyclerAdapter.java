/*
 * Shows car classes grouped into pages, one RecyclerView row per outer-map entry of
 * ItemTypePagerField, where each row holds one, two or three PreCallResultMap entries laid out by
 * a matching view holder. Binding fills in names, fares and icons. Tapping a slot restyles the
 * row, swaps the enabled and disabled icons and reports (page, slot) to OnCarSelectedCallback
 * through sendDataForListener. A scroll listener watches the first visible row and, when it
 * changes, restores that page's remembered slot from itemSelectedIndex and rebinds the row. The
 * selection state (positionView, indexSelected) and the scale markers (lastIndexSelected,
 * lastIndexDisable) are single adapter-wide fields shared by every row, and addItems must supply
 * data before the list is laid out or scrolled.
 */
package ir.veldelor.passenger.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.PreCallResultMap;
import ir.veldelor.passenger.callback.OnCarSelectedCallback;
import ir.veldelor.passenger.classes.fields.ItemTypePagerField;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

public class SelectCarRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Notified with (page, slot) each time sendDataForListener decides the selection has changed.
     */
    private OnCarSelectedCallback mListener;
    private Context mContext;
    private ItemTypePagerField mItemType;
    /**
     * Page whose selection was last reported; it starts at -1, so the first tap or scroll to any
     * page passes the change check in sendDataForListener.
     */
    private int positionView = -1;
    /**
     * One remembered slot per page, rebuilt by addItems with 0 for every page; sendDataForListener
     * reads it for the -2 restore and writes it on every report, so its size must cover any page
     * passed in.
     */
    private ArrayList<Integer> itemSelectedIndex = new ArrayList<>();
    /**
     * Kept so the scroll listener can be detached and reattached around data changes and
     * programmatic scrolls.
     */
    private RecyclerView recyclerView;
    /**
     * Slot selected on the current page. Because it is a single field, every row bound while it
     * holds a value uses that same slot number to choose enabled icons and card colours.
     */
    int indexSelected = -1;

    /**
     * View type values equal the number of entries in a page, so getItemViewType can compare a
     * page's size against them directly.
     */
    private static int TYPE_ONE = 1;
    private static int TYPE_TWO = 2;
    private static int TYPE_THREE = 3;

    /**
     * Scale markers: lastIndexSelected is the slot last grown by scaleViewEnable, and
     * lastIndexDisable is the slot whose icon is shrunk on the next selection; both are shared
     * across all rows.
     */
    int lastIndexSelected = -1;
    int lastIndexDisable = -1;
    /**
     * Scale targets for icons: full size for the selected slot and 80 percent for the others.
     */
    float fEnable = 1.f;
    float fDisable = .8f;


    /**
     * Holder for a single-entry page; its icon is set to full scale on creation because a lone
     * entry is never shown as disabled.
     */
    private final class OneViewHolder extends RecyclerView.ViewHolder {
        ImageView ivItemOne;
        TextView tvNameOne, tvPriceOne;

        public OneViewHolder(View itemView) {
            super(itemView);
            this.ivItemOne = itemView.findViewById(R.id.type_iv_item);
            this.tvNameOne = itemView.findViewById(R.id.type_tv_name);
            this.tvPriceOne = itemView.findViewById(R.id.type_tv_price);

            scaleViewIn(ivItemOne);
        }
    }

    /**
     * Holder for a two-entry page; setupTypeTwoItemView recolours the card views behind the names
     * to mark the selected slot.
     */
    private final class TwoViewHolder extends RecyclerView.ViewHolder {
        TextView tvNameOne, tvPriceOne, tvNameTwo, tvPriceTwo;
        ImageView ivItemOne, ivItemTwo;
        CardView cardViewOne, cardViewTwo;

        public TwoViewHolder(View itemView) {
            super(itemView);

            this.ivItemOne = itemView.findViewById(R.id.type_iv_item);
            this.tvNameOne = itemView.findViewById(R.id.type_tv_name);
            this.tvPriceOne = itemView.findViewById(R.id.type_tv_price);
            this.tvNameTwo = itemView.findViewById(R.id.type_tv_name_two);
            this.ivItemTwo = itemView.findViewById(R.id.type_iv_item_two);
            this.tvPriceTwo = itemView.findViewById(R.id.type_tv_price_two);
            cardViewOne = itemView.findViewById(R.id.type_card_tv_name_one);
            cardViewTwo = itemView.findViewById(R.id.type_card_tv_name_two);
        }
    }

    /**
     * Holder for a three-entry page, mirroring TwoViewHolder with a third slot that
     * setupTypeThreeItemView recolours.
     */
    private final class ThreeViewHolder extends RecyclerView.ViewHolder {
        TextView tvNameOne, tvPriceOne, tvNameTwo, tvPriceTwo,
                tvNameThree, tvPriceThree;
        ImageView ivItemOne, ivItemTwo, ivItemThree;
        CardView cardViewOne, cardViewTwo, cardViewThree;

        public ThreeViewHolder(View itemView) {
            super(itemView);

            this.ivItemOne = itemView.findViewById(R.id.type_iv_item);
            this.tvNameOne = itemView.findViewById(R.id.type_tv_name);
            this.tvPriceOne = itemView.findViewById(R.id.type_tv_price);
            this.tvNameTwo = itemView.findViewById(R.id.type_tv_name_two);
            this.ivItemTwo = itemView.findViewById(R.id.type_iv_item_two);
            this.tvPriceTwo = itemView.findViewById(R.id.type_tv_price_two);
            this.ivItemThree = itemView.findViewById(R.id.type_iv_item_three);
            this.tvNameThree = itemView.findViewById(R.id.type_tv_name_three);
            this.tvPriceThree = itemView.findViewById(R.id.type_tv_price_three);
            cardViewOne = itemView.findViewById(R.id.type_card_tv_name_one);
            cardViewTwo = itemView.findViewById(R.id.type_card_tv_name_two);
            cardViewThree = itemView.findViewById(R.id.type_card_tv_name_three);
        }
    }

    /**
     * Attaches the scroll listener immediately, so page changes are tracked from construction on;
     * the data arrives later through addItems.
     */
    public SelectCarRecyclerAdapter(Context context, RecyclerView recycler, OnCarSelectedCallback itemListener) {
        this.mContext = context;
        this.mListener = itemListener;
        this.recyclerView = recycler;
        addOnScrollListener();
    }

    /**
     * Inflates the row layout whose slot count matches viewType; only the values 1, 2 and 3 have a
     * branch, and any other value leaves the holder null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == TYPE_ONE) {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_type_one, parent, false);
            viewHolder = new OneViewHolder(layoutView);
        } else if (viewType == TYPE_TWO) {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_type_two, parent, false);
            viewHolder = new TwoViewHolder(layoutView);
        } else if (viewType == TYPE_THREE) {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item_type_three, parent, false);
            viewHolder = new ThreeViewHolder(layoutView);
        }
        return viewHolder;
    }

    /**
     * Dispatches on the holder's runtime class rather than the view type, and each setup method
     * reads the page's entries again by position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OneViewHolder) {
            setupTypeOneViewHolder((OneViewHolder) holder, position);
        } else if (holder instanceof TwoViewHolder) {
            setupTypeTwoViewHolder((TwoViewHolder) holder, position);
        } else if (holder instanceof ThreeViewHolder) {
            setupTypeThreeViewHolder((ThreeViewHolder) holder, position);
        }
    }

    /**
     * One row per outer-map entry; mItemType is only set by addItems.
     */
    @Override
    public int getItemCount() {
        return mItemType.getMapCategorized().size();
    }

    /**
     * Uses the inner map's size as the view type: sizes 1 to 3 map to their constants, and any
     * other size falls through as the size itself. Each test walks the outer map again to find the
     * page.
     */
    @Override
    public int getItemViewType(int position) {
        return (getPositionFromMapCategorized(position).size() == TYPE_ONE) ?
                TYPE_ONE : (getPositionFromMapCategorized(position).size() == TYPE_TWO) ?
                TYPE_TWO : (getPositionFromMapCategorized(position).size() == TYPE_THREE) ?
                TYPE_THREE : getPositionFromMapCategorized(position).size();
    }

    /**
     * Binds a one-entry page. The loop leaves classType holding the page's only value, which
     * supplies the name, fare and icon, and a tap on the content area reports slot 0 for this
     * page.
     */
    private void setupTypeOneViewHolder(OneViewHolder holder, final int position) {

        Map<Long, PreCallResultMap> oneItem = getPositionFromMapCategorized(position);
        PreCallResultMap classType = oneItem.get(oneItem.keySet());

        ArrayList<PreCallResultMap> mapClassTypes = new ArrayList<>();
        ArrayList<Long> mapClassTypeKeys = new ArrayList<>();
        // Each pass overwrites classType, so after the loop it holds the last value in the map's
        // iteration order, which for a one-entry page is its only entry.
        for (Long key : oneItem.keySet()) {
            classType = oneItem.get(key);
            mapClassTypes.add(classType);
            mapClassTypeKeys.add(key);
        }

        if (holder.tvNameOne != null) {
            holder.tvNameOne.setVisibility(View.VISIBLE);
        }
        if (holder.tvPriceOne != null) {
            holder.tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.colorRed));
        }

        // The class name is trimmed before display, so surrounding whitespace from the data never
        // shows.
        holder.tvNameOne.setText(classType.getClassName().trim());

        String price = classType.getFareStr();
        holder.tvPriceOne.setText(price);

        loadImage(holder.ivItemOne, classType.getIconLowTmb());

        holder.itemView.findViewById(R.id.type_content_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDataForListener(position, 0);
            }
        });
    }

    /**
     * Binds a two-entry page. The inner map is flattened into lists in its iteration order, and
     * that order decides which entry is slot 0 and which is slot 1, both for display and for the
     * click handlers.
     */
    private void setupTypeTwoViewHolder(final TwoViewHolder holder, final int position) {

        Map<Long, PreCallResultMap> twoItem = getPositionFromMapCategorized(position);

        ArrayList<PreCallResultMap> mapClassTypes = new ArrayList<>();
        ArrayList<Long> mapClassTypeKeys = new ArrayList<>();

        for (Long key : twoItem.keySet()) {
            PreCallResultMap classType = twoItem.get(key);
            mapClassTypes.add(classType);
            mapClassTypeKeys.add(key);
        }

        // The slot equal to indexSelected gets its normal icon at full scale, and the other slot
        // gets its disabled icon scaled to 80 percent; the opposite icon variant is also passed to
        // loadImage with a null view.
        for (int i = 0; i < mapClassTypes.size(); i++) {
            if (i == 0) {
                holder.tvNameOne.setText(mapClassTypes.get(0).getClassName().trim());
                String price = (mapClassTypes.get(0)).getFareStr();
                holder.tvPriceOne.setText(price);
                if (indexSelected == i) {
                    // enable
                    loadImage(holder.ivItemOne, mapClassTypes.get(i).getIconLowTmb());
                    loadImage(null, (mapClassTypes.get(i)).getIconDisableLowTmb());
                    scaleViewIn(holder.ivItemOne);
                } else {
                    // disable
                    loadImage(holder.ivItemOne, mapClassTypes.get(i).getIconDisableLowTmb());
                    loadImage(null, (mapClassTypes.get(i)).getIconLowTmb());
                    scaleViewOut(holder.ivItemOne);
                }
                // Tapping slot 0 restyles the row, reports (position, 0) and loads the normal icon
                // for slot 0 and the disabled one for slot 1, using the lists captured when this
                // row was bound.
                holder.itemView.findViewById(R.id.type_content_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupTypeTwoItemView(holder, 0);
                        sendDataForListener(position, 0);
                        loadImage(holder.ivItemOne, (mapClassTypes.get(0)).getIconLowTmb());
                        loadImage(holder.ivItemTwo, (mapClassTypes.get(1)).getIconDisableLowTmb());
                    }
                });
            } else if (i == 1) {
                holder.tvNameTwo.setText(mapClassTypes.get(1).getClassName().trim());
                String price = (mapClassTypes.get(1)).getFareStr();
                holder.tvPriceTwo.setText(price);

                if (indexSelected == i) {
                    // enable
                    loadImage(holder.ivItemTwo, (mapClassTypes.get(i)).getIconLowTmb());
                    loadImage(null, mapClassTypes.get(i).getIconDisableLowTmb());
                    scaleViewIn(holder.ivItemTwo);
                } else {
                    // disable
                    loadImage(holder.ivItemTwo, mapClassTypes.get(i).getIconDisableLowTmb());
                    loadImage(null, (mapClassTypes.get(i)).getIconLowTmb());
                    scaleViewOut(holder.ivItemTwo);
                }

                // Mirror of the slot 0 handler: reports (position, 1), shows slot 1's normal icon
                // and slot 0's disabled icon.
                holder.itemView.findViewById(R.id.type_content_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupTypeTwoItemView(holder, 1);
                        sendDataForListener(position, 1);
                        loadImage(holder.ivItemOne, (mapClassTypes.get(0)).getIconDisableLowTmb());
                        loadImage(holder.ivItemTwo, (mapClassTypes.get(1)).getIconLowTmb());
                    }
                });
            }
        }

        // Applies the card and text colours for indexSelected after the loop. If indexSelected is
        // neither 0 nor 1, for example -1 before any report, no colour case runs, but the shrink
        // step in setupTypeTwoItemView still runs.
        setupTypeTwoItemView(holder, indexSelected);
    }

    /**
     * Binds a three-entry page in the same way as the two-entry case, with a switch that picks the
     * holder fields for slots 0, 1 and 2. Every click handler reloads all three icons, so it reads
     * entries 0 to 2 of the captured list.
     */
    private void setupTypeThreeViewHolder(final ThreeViewHolder holder, final int position) {

        Map<Long, PreCallResultMap> threeItem = getPositionFromMapCategorized(position);

        ArrayList<PreCallResultMap> mapClassTypes = new ArrayList<>();
        ArrayList<Long> mapClassTypeKeys = new ArrayList<>();

        for (Long key : threeItem.keySet()) {
            PreCallResultMap classType = threeItem.get(key);
            mapClassTypes.add(classType);
            mapClassTypeKeys.add(key);
        }

        for (int i = 0; i < mapClassTypes.size(); i++) {
            // The fare is read once per slot before the switch chooses which price view receives
            // it.
            String price = (mapClassTypes.get(i)).getFareStr();

            switch (i) {
                case 0:
                    holder.tvNameOne.setText(mapClassTypes.get(i).getClassName().trim());
                    holder.tvPriceOne.setText(price);

                        if (indexSelected == i) {
                            // enable
                            loadImage(holder.ivItemOne, mapClassTypes.get(i).getIconLowTmb());
                            loadImage(null, (mapClassTypes.get(i)).getIconDisableLowTmb());
                            scaleViewIn(holder.ivItemOne);
                        } else {
                            // disable
                            loadImage(holder.ivItemOne, mapClassTypes.get(i).getIconDisableLowTmb());
                            loadImage(null, (mapClassTypes.get(i)).getIconLowTmb());
                            scaleViewOut(holder.ivItemOne);
                        }
                    // Tapping slot 0 restyles the row, reports (position, 0), shows slot 0's
                    // normal icon and switches slots 1 and 2 to their disabled icons.
                    holder.itemView.findViewById(R.id.type_content_one).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setupTypeThreeItemView(holder, 0);
                            sendDataForListener(position, 0);
                            loadImage(holder.ivItemOne, (mapClassTypes.get(0)).getIconLowTmb());
                            loadImage(holder.ivItemTwo, (mapClassTypes.get(1)).getIconDisableLowTmb());
                            loadImage(holder.ivItemThree, (mapClassTypes.get(2)).getIconDisableLowTmb());
                        }
                    });

                    break;
                case 1:
                    holder.tvNameTwo.setText(mapClassTypes.get(1).getClassName().trim());
                    holder.tvPriceTwo.setText(price);

                        if (indexSelected == i) {
                            // enable
                            loadImage(holder.ivItemTwo, mapClassTypes.get(i).getIconLowTmb());
                            loadImage(null, (mapClassTypes.get(i)).getIconDisableLowTmb());
                            scaleViewIn(holder.ivItemTwo);
                        } else {
                            // disable
                            loadImage(holder.ivItemTwo, mapClassTypes.get(i).getIconDisableLowTmb());
                            loadImage(null, (mapClassTypes.get(i)).getIconLowTmb());
                            scaleViewOut(holder.ivItemTwo);
                        }
                    // Tapping slot 1 reports (position, 1) and leaves only slot 1 with its normal
                    // icon.
                    holder.itemView.findViewById(R.id.type_content_two).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setupTypeThreeItemView(holder, 1);
                            sendDataForListener(position, 1);
                            loadImage(holder.ivItemOne, (mapClassTypes.get(0)).getIconDisableLowTmb());
                            loadImage(holder.ivItemTwo, (mapClassTypes.get(1)).getIconLowTmb());
                            loadImage(holder.ivItemThree, (mapClassTypes.get(2)).getIconDisableLowTmb());
                        }
                    });

                    break;
                case 2:
                    holder.tvNameThree.setText(mapClassTypes.get(2).getClassName().trim());
                    holder.tvPriceThree.setText(price);


                        if (indexSelected == i) {
                            // enable
                            loadImage(holder.ivItemThree, mapClassTypes.get(i).getIconLowTmb());
                            loadImage(null, (mapClassTypes.get(i)).getIconDisableLowTmb());
                            scaleViewIn(holder.ivItemThree);
                        } else {
                            // disable
                            loadImage(holder.ivItemThree, mapClassTypes.get(i).getIconDisableLowTmb());
                            loadImage(null, (mapClassTypes.get(i)).getIconLowTmb());
                            scaleViewOut(holder.ivItemThree);
                        }

                    // Tapping slot 2 reports (position, 2) and leaves only slot 2 with its normal
                    // icon.
                    holder.itemView.findViewById(R.id.type_content_three).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setupTypeThreeItemView(holder, 2);
                            sendDataForListener(position, 2);

                            loadImage(holder.ivItemOne, (mapClassTypes.get(0)).getIconDisableLowTmb());
                            loadImage(holder.ivItemTwo, (mapClassTypes.get(1)).getIconDisableLowTmb());
                            loadImage(holder.ivItemThree, (mapClassTypes.get(2)).getIconLowTmb());
                        }
                    });
                    break;
            }
        }

        // Colours the row for indexSelected once every slot has been filled; as in the two-slot
        // case, a value outside 0 to 2 skips the colouring but still runs the shrink step.
        setupTypeThreeItemView(holder, indexSelected);
    }

    /**
     * Styles a two-slot row for the selected slot: its card turns dark blue with a white name and
     * a red price, while the other card turns white with light gray name and price. Then it grows
     * the selected icon and shrinks the icon at lastIndexDisable, which holds the previously
     * selected slot.
     */
    private void setupTypeTwoItemView(TwoViewHolder holder, int position) {

        switch (position) {
            case 0:
                if (holder.tvNameOne != null) {
                    holder.cardViewOne.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDarkBlue));
                }
                if (holder.tvNameTwo != null) {
                    holder.cardViewTwo.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvNameTwo.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                }

                if (holder.tvPriceOne != null) {
                    holder.tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                }
                if (holder.tvPriceTwo != null) {
                    holder.tvPriceTwo.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }

                holder.tvNameOne.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                scaleViewEnable(holder.ivItemOne, position);
                break;
            case 1:
                if (holder.tvNameOne != null) {
                    holder.cardViewOne.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvNameOne.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                }
                if (holder.tvNameTwo != null) {
                    holder.cardViewTwo.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDarkBlue));
                }

                if (holder.tvPriceOne != null) {
                    holder.tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }
                if (holder.tvPriceTwo != null) {
                    holder.tvPriceTwo.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                }

                holder.tvNameTwo.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                scaleViewEnable(holder.ivItemTwo, position);
                break;
        }

        // Example: with slot 0 last selected (both markers 0), tapping slot 1 grows ivItemTwo
        // because lastIndexSelected differs, then picks ivItemOne and shrinks it because 0 differs
        // from 1, leaving both markers at 1. Tapping slot 1 again animates nothing, since both
        // markers already equal 1.
        View view = null;
        switch (lastIndexDisable) {
            case 0:
                view = holder.ivItemOne;
                break;
            case 1:
                view = holder.ivItemTwo;
                break;
        }

        //  scale disable
        if (view != null) {
            scaleViewDisable(view, position);
        }
        // Records the new selection as the slot to shrink next time; this also covers the case
        // where no icon matched lastIndexDisable and scaleViewDisable was never called.
        lastIndexDisable = position;
    }

    /**
     * Three-slot counterpart of setupTypeTwoItemView: the selected card is dark blue with a white
     * name and a red price, the two others are white with light gray text, and the same grow and
     * shrink markers decide which icons animate.
     */
    private void setupTypeThreeItemView(ThreeViewHolder holder, int position) {

        switch (position) {
            case 0:
                if (holder.tvNameOne != null) {
                    holder.cardViewOne.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDarkBlue));
                }
                if (holder.tvNameTwo != null) {
                    holder.cardViewTwo.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvNameTwo.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                }

                if (holder.tvNameThree != null) {
                    holder.cardViewThree.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvNameThree.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                }
                if (holder.tvPriceOne != null) {
                    holder.tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                }
                if (holder.tvPriceTwo != null) {
                    holder.tvPriceTwo.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }
                if (holder.tvPriceThree != null) {
                    holder.tvPriceThree.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }
                holder.tvNameOne.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                scaleViewEnable(holder.ivItemOne, position);
                break;
            case 1:
                if (holder.tvNameOne != null) {
                    holder.cardViewOne.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvNameOne.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                }
                if (holder.tvNameTwo != null) {
                    holder.cardViewTwo.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDarkBlue));
                }

                if (holder.tvNameThree != null) {
                    holder.cardViewThree.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvNameThree.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                }

                if (holder.tvPriceOne != null) {
                    holder.tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }
                if (holder.tvPriceTwo != null) {
                    holder.tvPriceTwo.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                }
                if (holder.tvPriceThree != null) {
                    holder.tvPriceThree.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }
                holder.tvNameTwo.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                scaleViewEnable(holder.ivItemTwo, position);
                break;
            case 2:
                if (holder.tvNameOne != null) {
                    holder.cardViewOne.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvNameOne.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));

                }
                if (holder.tvNameTwo != null) {
                    holder.cardViewTwo.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.tvNameTwo.setTextColor(ContextCompat.getColor(mContext, R.color.light_gray));
                }

                if (holder.tvNameThree != null) {
                    holder.cardViewThree.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.colorDarkBlue));
                }

                if (holder.tvPriceOne != null) {
                    holder.tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }
                if (holder.tvPriceTwo != null) {
                    holder.tvPriceTwo.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                }
                if (holder.tvPriceThree != null) {
                    holder.tvPriceThree.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                }
                holder.tvNameThree.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                scaleViewEnable(holder.ivItemThree, position);
                break;
        }

        // With three slots, lastIndexDisable can also be 2; any other value, such as -1, finds no
        // icon and the shrink is skipped.
        View view = null;
        switch (lastIndexDisable) {
            case 0:
                view = holder.ivItemOne;
                break;
            case 1:
                view = holder.ivItemTwo;
                break;
            case 2:
                view = holder.ivItemThree;
                break;
        }
        //  scale disable
        if (view != null) {
            scaleViewDisable(view, position);
        }
        lastIndexDisable = position;
    }

    /**
     * Reports a selection only when the page or slot differs from the current one, or for the
     * restore marker -2. Example: on page 3 with slot 1 selected, a second tap on slot 1 is
     * ignored, while a scroll to page 4 with -2 looks up page 4's stored slot, say 0, makes it
     * current and reports (4, 0).
     */
    private void sendDataForListener(int pos, int index) {
        if (pos != positionView || index != indexSelected || index == -2) {
            // -2 means: restore the index last selected on this page
            if (index == -2) index = itemSelectedIndex.get(pos);
            // The current slot, the current page and the per-page memory are all updated before
            // the callback runs, so getPositionView already returns the new page while the
            // callback runs.
            indexSelected = index;
            positionView = pos;
            itemSelectedIndex.set(pos, index);
            mListener.onItemSelected(pos, index);
        }
    }

    /**
     * Runs on every scroll state change, not only when scrolling stops, and casts the layout
     * manager to LinearLayoutManager to find the first visible row.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // The first visible row counts as the current page, so a row that is partly scrolled
            // away stays current until it leaves the screen.
            int nPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            if (positionView != nPos) {
                // position send type index
                sendDataForListener(nPos, -2);
                positionView = nPos;
                // Rebinding the new page makes its holder recompute icons and colours from the
                // restored indexSelected.
                notifyItemChanged(nPos);
            }
        }
    };

    /**
     * Jumps to a page and selects a slot on it. The scroll listener is detached around
     * scrollToPosition so that the jump does not run the -2 restore, and the explicit slot is
     * reported afterwards.
     */
    public void scrollToPageAndIndexSelected(int pos, int index) {
        removeOnScrollListener();
        recyclerView.scrollToPosition(pos); // go to position view
        addOnScrollListener();

        sendDataForListener(pos, index);
    }

    /**
     * Animates scaleX and scaleY together from their current values to f over 300 ms.
     */
    private void objectAnimator(View v, float f) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", f);
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY);
        scaleDown.setDuration(300);
        scaleDown.start();
    }

    /**
     * Shrinks a view to the disabled scale without consulting either marker.
     */
    public void scaleViewOut(View v) {
        objectAnimator(v, fDisable);
    }

    /**
     * Grows a view back to full scale without consulting either marker; OneViewHolder uses it to
     * show its single icon at full size.
     */
    public void scaleViewIn(View v) {
        objectAnimator(v, fEnable);
    }

    /**
     * Grows the icon only when the selected slot changed since the last call, then records the new
     * slot; the comparison uses the slot number alone, across all rows.
     */
    public void scaleViewEnable(View v, int newIndex) {
        if (lastIndexSelected != newIndex) {
            objectAnimator(v, fEnable);
        }
        lastIndexSelected = newIndex;
    }

    /**
     * Shrinks the icon only when newIndex differs from the stored marker, then stores newIndex;
     * callers pass the new selection, so re-selecting the same slot never shrinks its icon.
     */
    public void scaleViewDisable(View v, int newIndex) {
        if (lastIndexDisable != newIndex) {
            objectAnimator(v, fDisable);
        }
        lastIndexDisable = newIndex;
    }

    /**
     * Registers the single shared listener instance; it is paired with removeOnScrollListener
     * around data changes and programmatic scrolls.
     */
    public void addOnScrollListener() {
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public void removeOnScrollListener() {
        recyclerView.removeOnScrollListener(onScrollListener);
    }


    /**
     * Replaces the data set, resets every page's remembered slot to 0 and rebinds all rows with
     * the scroll listener detached; indexSelected, positionView and the scale markers keep their
     * values.
     */
    public void addItems(ItemTypePagerField data) {
        this.mItemType = data;

        itemSelectedIndex = new ArrayList<>();
        for (int i = 0; i < data.getMapCategorized().size(); i++) {
            itemSelectedIndex.add(0);
        }

        removeOnScrollListener();
        notifyDataSetChanged();
        addOnScrollListener();
    }

    /**
     * Current page as last set by sendDataForListener or the scroll listener, or -1 before either
     * has run.
     */
    public int getPositionView() {
        return positionView;
    }

    /**
     * Delegates to ViewUtils with the car placeholder drawable; the bind methods sometimes pass a
     * null view for the opposite icon variant.
     */
    private void loadImage(ImageView iv, String url) {
        ViewUtils.loadImage(mContext, url, iv, R.drawable.car_place_holder);
    }

    /**
     * Returns the inner map at index pos in the outer map's iteration order by counting entries,
     * or null when pos is past the end. Each call is linear in the number of pages, and a single
     * bind calls it several times.
     */
    private Map<Long, PreCallResultMap> getPositionFromMapCategorized(int pos) {
        long position = 0;
        Map<Long, PreCallResultMap> value, temp = null;
        for (Map.Entry<Long, Map<Long, PreCallResultMap>> entry : mItemType.getMapCategorized().entrySet()) {
            value = entry.getValue();
            if (pos == position) return value;
            ++position;
        }
        return temp;
    }
}
