/*
 * Drives a ViewPager in which each page shows up to three selectable class slots. There is one
 * page per entry of the categorized map in ItemTypePagerField, in that map's iteration order.
 * instantiateItem picks a one, two or three-slot layout from the inner map's size, fills names,
 * prices and icons, and caches the page in pageMap by position so onPageSelected can redo that
 * setup later. Every selection goes through sendData, whether it comes from construction, a swipe
 * or a slot click. sendData rebinds the shared text view fields to the page, highlights the chosen
 * slot and reports the position and slot index to the listener. Because all pages share those text
 * view fields, they describe whichever page was bound last.
 */
package ir.veldelor.passenger.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.R;
import ir.veldelor.passenger.api.models.PreCallResultMap;
import ir.veldelor.passenger.classes.fields.ItemTypePagerField;
import ir.veldelor.passenger.network.ApiConstant;
import ir.veldelor.passenger.utils.LogUtils;
import ir.veldelor.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemTypePagerAdapter extends PagerAdapter  implements ViewPager.OnPageChangeListener {

    private String LOG_TAG = "ItemTypePagerAdapter";

    /**
     * When false, every slot price shows "----" in place of the fare string from PreCallResultMap.
     */
    private boolean isUpdate = false;

    //  Our list with objects, we wanna display
    private ItemTypePagerField mItemType;

    // Our holder for pagerViews.
    private Map<Integer, View> pageMap = new HashMap<>();

    // Need a LayoutInflater instance to create our page Views.
    private LayoutInflater mLayoutInflater;

    /**
     * Used for the inflater and for colour lookups in setupThreeItemValue; image loads use
     * G.context instead.
     */
    private Context mContext;

    /**
     * Receives the page position and a slot index from 0 to 2 whenever a slot is chosen, whether
     * by construction, a swipe or a click.
     */
    public interface OnItemTypePagerAdapterListener {
        public void onItemSelected(int position, int indexSelected);
    }

    /**
     * Called on every sendData, so it must be non-null by the time the constructor reaches its own
     * sendData call.
     */
    private OnItemTypePagerAdapterListener mListener;

    /**
     * Registers this adapter as the pager's page change listener through setOnPageChangeListener,
     * which replaces any listener set that way before.
     */
    public ItemTypePagerAdapter(ViewPager viewPager, Context context, ItemTypePagerField itemType,
                                boolean isUpdate,
                                OnItemTypePagerAdapterListener listener) {
        viewPager.setOnPageChangeListener(this);

        this.mContext = context;
        this.mItemType = itemType;
        this.mListener = listener;
        this.isUpdate = isUpdate;

        // Create an instance of our LayoutInflater, which we would like to use to inflate or layouts.
        this.mLayoutInflater = LayoutInflater.from(mContext);

        // With pages present, announces slot 0 of the last page, so three map entries give
        // onItemSelected(2, 0). No page has been instantiated yet, so pageMap is empty, bindFields
        // is skipped and the null text fields leave the highlight step with nothing to style.
        if (this.getCount() > 0)
            sendData(this.getCount() - 1,0);
    }

    // This method returns the number of pages that the ViewPager can scroll through
    @Override
    public int getCount() {
        // Each outer map entry is one page, and the size of its inner map picks that page's
        // layout.
        return mItemType.getMapCategorized().size();
    }

    // Tells the ViewPager whether a page's View belongs to the key object returned from instantiateItem.
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // Inflates the page for the given position, adds it to the container and keeps it in pageMap.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Null when position is not below the entry count, and then no page is built.
        Map<Long, PreCallResultMap> mapClassTypes = getPosition(position);
        if (mapClassTypes == null) {
            return view;
        }

        // Sizes 1 and 2 have their own layouts, while 3 or more share the three-slot layout, which
        // shows only the first three entries; five entries, for example, show entries 0 to 2.
        int size = mapClassTypes.size();
        if (size == 1) {
            view = mLayoutInflater.inflate(R.layout.row_item_type_one, container, false);
            setupOneItem(view, mapClassTypes, position);
        } else if (size == 2) {
            view = mLayoutInflater.inflate(R.layout.row_item_type_two, container, false);
            setupTwoItem(view, mapClassTypes, position);
        } else if (size >= 3) {
            view = mLayoutInflater.inflate(R.layout.row_item_type_three, container, false);
            setupThreeItem(view, mapClassTypes, position);
        }

        container.addView(view);

        // pageMap belongs to this adapter instance and is keyed by page position.
        if (pageMap == null) {
            pageMap = new HashMap<>();
        }
        // Caching by position lets onPageSelected and sendData find this page's views again.
        if (view != null)
            pageMap.put(position, view);

        return view;
    }

    /**
     * Walks the outer map's entries counting from 0 and returns the inner map at index pos, or
     * null when pos is not below the entry count. For example, pos 1 skips the first entry and
     * returns the second, and pos 3 with three entries returns null. Page order therefore follows
     * the map's iteration order, and each call costs up to pos steps.
     */
    private Map<Long, PreCallResultMap> getPosition(int pos) {
        Map<Long, PreCallResultMap> mapClassTypes = null;
        long i = 0;
        for (Map.Entry<Long, Map<Long, PreCallResultMap>> user : mItemType.getMapCategorized().entrySet()) {
            Long key = user.getKey();
            Map<Long, PreCallResultMap> value = user.getValue();
            if (pos == i) {
                mapClassTypes = value;
                break;
            }
            i++;
        }
        return mapClassTypes;
    }

    // This method should remove the page from the container that is no longer needed. In this example, our containing object is a ViewPager class.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Dropping the cached view keeps pageMap limited to pages the pager still holds, so
        // onPageSelected ignores destroyed positions.
        pageMap.remove(position);
    }

    //    ------------------------- OnPageChangeListener ----------------------------
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Reruns the setup for the selected page, which resets its highlight to slot 0 and reloads its
     * text and icons, then reports slot 0 to the listener. A position with no cached view returns
     * early without notifying the listener.
     */
    @Override
    public void onPageSelected(int position) {
        log("onPageSelected");
        View view = pageMap.get(position);
        if (view == null) {
            return;
        }
        Map<Long, PreCallResultMap> mapClassTypes = getPosition(position);
        if (mapClassTypes == null) {
            return;
        }

        int size = mapClassTypes.size();
        if (size == 1) {
            setupOneItem(view, mapClassTypes, position);
        } else if (size == 2) {
            setupTwoItem(view, mapClassTypes, position);
        } else if (size >= 3) {
            setupThreeItem(view, mapClassTypes, position);
        }

        // Runs after the setup, so the rebinding and highlight in sendData act on this page's
        // views.
        sendData(position, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

//  ---------------  Private ------------------

    private void sendData(int position, int indexSelected) {
        // Rebinds the shared text fields to this page first so the highlight below styles the page
        // being reported; if the page is not cached, the fields still point at the page bound
        // last.
        View page = pageMap.get(position);
        if (page != null)
            bindFields(page);
        setupThreeItemValue(indexSelected);
        // The listener is notified even when the page has no cached view.
        mListener.onItemSelected(position, indexSelected);
    }

    /**
     * Looks up all six text views on the given page; ids absent from that page's layout leave
     * their field null, which setupThreeItemValue tolerates.
     */
    private void bindFields(View view) {
        tvNameOne = (TextView) view.findViewById(R.id.type_tv_name);
        tvPriceOne = (TextView) view.findViewById(R.id.type_tv_price);
        tvNameTwo = (TextView) view.findViewById(R.id.type_tv_name_two);
        tvPriceTwo = (TextView) view.findViewById(R.id.type_tv_price_two);
        tvNameThree = (TextView) view.findViewById(R.id.type_tv_name_three);
        tvPriceThree = (TextView) view.findViewById(R.id.type_tv_price_three);
    }

    private void log(String msg) {
        LogUtils.d("login", "ItemTypePagerAdapter::::: " + msg);
    }

    /**
     * Fills the one-slot layout with the map's single entry and makes a click on it report slot 0.
     */
    private void setupOneItem(View view, Map<Long, PreCallResultMap> mapClassTypes, final int position) {
        log("call setupOneItem");
        ImageView typeIvItem = (ImageView) view.findViewById(R.id.type_iv_item);

        // The one-slot layout has no second or third slot, so those fields become null.
        bindFields(view);

        ViewUtils.setTypeFace(view);

        PreCallResultMap classType = (PreCallResultMap) mapClassTypes.get(mapClassTypes.keySet());
        List<PreCallResultMap> mapClassTypesArray = new ArrayList<>();
        List<Long> mapClassTypeKeys = new ArrayList<>();
        // After the loop, classType holds the last value, which for a one-entry map is its only
        // entry.
        for (Long key : mapClassTypes.keySet()) {
            classType = mapClassTypes.get(key);
            mapClassTypesArray.add(classType);
            mapClassTypeKeys.add(key);
        }

        setupThreeItemValue(0);
        tvNameOne.setText(classType.getClassName());
        String price = "----";
        if (isUpdate)
            price = classType.getFareStr();
        tvPriceOne.setText(price);
        // The icon URL is IMAGE_URL, a slash, then the thumbnail name; this single slot is loaded
        // with its normal, not its disabled, icon.
        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + classType.getIconLowTmb()).into(typeIvItem);

        view.findViewById(R.id.type_content_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData(position, 0);
            }
        });
    }

    /**
     * Fills the two-slot layout: slot 0 starts with its normal icon and slot 1 with its disabled
     * icon, and each click swaps them so the clicked slot shows its normal icon.
     */
    private void setupTwoItem(View view, Map<Long, PreCallResultMap> mapClassTypes, final int position) {
        log("call setupTwoItem");
        ImageView typeIvItem = (ImageView) view.findViewById(R.id.type_iv_item);

        tvNameOne = (TextView) view.findViewById(R.id.type_tv_name);
        tvPriceOne = (TextView) view.findViewById(R.id.type_tv_price);

        ImageView typeIvItemTwo = (ImageView) view.findViewById(R.id.type_iv_item_two);

        tvNameTwo = (TextView) view.findViewById(R.id.type_tv_name_two);
        tvPriceTwo = (TextView) view.findViewById(R.id.type_tv_price_two);

        ViewUtils.setTypeFace(view);

        // Copies the entries into a list so slots can be addressed by index, in the inner map's
        // iteration order.
        List<PreCallResultMap> mapClassTypesArray = new ArrayList<>();
        List<Long> mapClassTypeKeys = new ArrayList<>();
        for (Long key : mapClassTypes.keySet()) {
            PreCallResultMap classType = mapClassTypes.get(key);
            mapClassTypesArray.add(classType);
            mapClassTypeKeys.add(key);
        }

        // Slot 0 starts selected, matching its normal icon.
        setupThreeItemValue(0);
        for (int i = 0; i < mapClassTypesArray.size(); i++) {
            if (i == 0) {
                tvNameOne.setText(mapClassTypesArray.get(0).getClassName());
                String price = "----";
                if (isUpdate)
                    price = mapClassTypesArray.get(0).getFareStr();
                tvPriceOne.setText(price);
                Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(0).getIconLowTmb()).into(typeIvItem);

                view.findViewById(R.id.type_content_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking slot 0 reports (position, 0), then loads slot 0's normal icon
                        // and slot 1's disabled icon.
                        sendData(position, 0);

                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(0).getIconLowTmb()).into(typeIvItem);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(1).getIconDisableLowTmb()).into(typeIvItemTwo);
                    }
                });

            } else if (i == 1) {
                tvNameTwo.setText(mapClassTypesArray.get(1).getClassName());

                String price = "----";
                if (isUpdate)
                    price = mapClassTypesArray.get(1).getFareStr();
                tvPriceTwo.setText(price);
                Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(1).getIconDisableLowTmb()).into(typeIvItemTwo);

                view.findViewById(R.id.type_content_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking slot 1 reports (position, 1), then loads slot 0's disabled icon
                        // and slot 1's normal icon.
                        sendData(position, 1);

                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(0).getIconDisableLowTmb()).into(typeIvItem);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(1).getIconLowTmb()).into(typeIvItemTwo);
                    }
                });

            }
        }
    }

    /**
     * Text views of the page bound last, shared by all pages and overwritten by bindFields and the
     * setup methods, so setupThreeItemValue styles only that page.
     */
    TextView tvNameOne, tvNameTwo, tvNameThree;
    TextView tvPriceOne, tvPriceTwo, tvPriceThree;

    /**
     * Highlights the slot selected, from 0 to 2. Its name becomes VISIBLE and its price red, while
     * the other names become INVISIBLE, which keeps their space, and the other prices turn light
     * gray. Any other value changes nothing. The null checks cover slots missing from the bound
     * layout; after bindFields on a one-slot page, for example, only tvNameOne and tvPriceOne are
     * touched.
     */
    private void setupThreeItemValue(int selected) {
        switch (selected) {
            case 0:
                if (tvNameOne != null)
                    tvNameOne.setVisibility(View.VISIBLE);
                if (tvNameTwo != null)
                    tvNameTwo.setVisibility(View.INVISIBLE);
                if (tvNameThree != null)
                    tvNameThree.setVisibility(View.INVISIBLE);

                if (tvPriceOne != null)
                    tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                if (tvPriceTwo != null)
                    tvPriceTwo.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                if (tvPriceThree != null)
                    tvPriceThree.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                break;
            case 1:
                if (tvNameOne != null)
                    tvNameOne.setVisibility(View.INVISIBLE);
                if (tvNameTwo != null)
                    tvNameTwo.setVisibility(View.VISIBLE);
                if (tvNameThree != null)
                    tvNameThree.setVisibility(View.INVISIBLE);

                if (tvPriceOne != null)
                    tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                if (tvPriceTwo != null)
                    tvPriceTwo.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                if (tvPriceThree != null)
                    tvPriceThree.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                break;
            case 2:
                if (tvNameOne != null)
                    tvNameOne.setVisibility(View.INVISIBLE);
                if (tvNameTwo != null)
                    tvNameTwo.setVisibility(View.INVISIBLE);
                if (tvNameThree != null)
                    tvNameThree.setVisibility(View.VISIBLE);

                if (tvPriceOne != null)
                    tvPriceOne.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                if (tvPriceTwo != null)
                    tvPriceTwo.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                if (tvPriceThree != null)
                    tvPriceThree.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                break;
        }
    }

    /**
     * Fills the first three entries of a map holding three or more. All three icons start
     * disabled, and clicking slot k reports (position, k), loads slot k's normal icon and loads
     * disabled icons for the other two. The click handlers read indexes 0 to 2, so this method
     * suits only maps of size 3 or more.
     */
    private void setupThreeItem(View view, Map<Long, PreCallResultMap> mapClassTypes, final int position) {
        log("call setupThreeItem");
        ImageView typeIvItemOne = (ImageView) view.findViewById(R.id.type_iv_item);
        ImageView typeIvItemTwo = (ImageView) view.findViewById(R.id.type_iv_item_two);
        ImageView typeIvItemThree = (ImageView) view.findViewById(R.id.type_iv_item_three);
        bindFields(view);

        List<PreCallResultMap> mapClassTypesArray = new ArrayList<>();
        List<Long> mapClassTypeKeys = new ArrayList<>();
        for (Long key : mapClassTypes.keySet()) {
            PreCallResultMap classType = mapClassTypes.get(key);
            mapClassTypesArray.add(classType);
            mapClassTypeKeys.add(key);
        }

        // Slot 0 starts selected, matching its normal icon.
        setupThreeItemValue(0);
        for (int i = 0; i < mapClassTypesArray.size(); i++) {
            // A price is computed for every index, but only indexes 0 to 2 reach a text view.
            String price = "----";
            if (isUpdate)
                price = mapClassTypesArray.get(i).getFareStr();
            if (i == 0) {
                tvNameOne.setText(mapClassTypesArray.get(i).getClassName());
                tvPriceOne.setText(price);
                Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(0).getIconDisableLowTmb()).into(typeIvItemOne);

                view.findViewById(R.id.type_content_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendData(position, 0);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(0).getIconLowTmb()).into(typeIvItemOne);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(1).getIconDisableLowTmb()).into(typeIvItemTwo);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(2).getIconDisableLowTmb()).into(typeIvItemThree);
                    }
                });

            } else if (i == 1) {
                tvNameTwo.setText(mapClassTypesArray.get(1).getClassName());
                tvPriceTwo.setText(price);
                Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(1).getIconDisableLowTmb()).into(typeIvItemTwo);

                view.findViewById(R.id.type_content_two).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendData(position, 1);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(0).getIconDisableLowTmb()).into(typeIvItemOne);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(1).getIconLowTmb()).into(typeIvItemTwo);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(2).getIconDisableLowTmb()).into(typeIvItemThree);
                    }
                });

            } else if (i == 2) {
                tvNameThree.setText(mapClassTypesArray.get(2).getClassName());
                tvPriceThree.setText(price);
                Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(2).getIconDisableLowTmb()).into(typeIvItemThree);

                view.findViewById(R.id.type_content_three).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendData(position, 2);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(0).getIconDisableLowTmb()).into(typeIvItemOne);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(1).getIconDisableLowTmb()).into(typeIvItemTwo);
                        Glide.with(G.context).load(ApiConstant.IMAGE_URL + "/" + mapClassTypesArray.get(2).getIconLowTmb()).into(typeIvItemThree);
                    }
                });

            }
        }
    }
}
