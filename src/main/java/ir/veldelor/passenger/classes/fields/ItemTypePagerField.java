/*
 * Prepares vehicle pager data. It sorts the categorized results by key, collects one title per
 * distinct vehicle type id from the config map, then reorders those titles to follow the sorted
 * keys and finds the first page and the first item whose count is above zero. The constructor runs
 * this once; the getters only read the results. When no item has a positive count, the selected
 * page and index getters both report 0.
 */
package ir.veldelor.passenger.classes.fields;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.api.models.PreCallResultMap;
import ir.veldelor.passenger.api.models.VehicleTypeSearchResult;
import ir.veldelor.passenger.utils.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ItemTypePagerField {

    @SerializedName("mapCategorized")
    private Map<Long, Map<Long, PreCallResultMap>> mapCategorized;
    @SerializedName("configListClass")
    private Map<Long, VehicleTypeSearchResult> configListClass;
    /**
     * Has no SerializedName and is rebuilt by optimizeValue in sorted key order.
     */
    private ArrayList<VehicleTypeSearchResult.VehicleType> vehicleTypesTitles;
    @SerializedName("selectedPage")
    private int selectedPage = 0;
    @SerializedName("selectedIndex")
    private int selectedIndex = 0;
    @SerializedName("isSelectedItem")
    private boolean isSelectedItem = false;

    public ItemTypePagerField(final Map<Long, Map<Long, PreCallResultMap>> mapCategorized, Map<Long, VehicleTypeSearchResult> configListClass) {
        this.mapCategorized = mapCategorized;
        this.configListClass = configListClass;
        vehicleTypesTitles = new ArrayList<>();
        optimizeValue();
    }

    public Map<Long, Map<Long, PreCallResultMap>> getMapCategorized() {
        return mapCategorized;
    }

    public ArrayList<VehicleTypeSearchResult.VehicleType> getVehicleTypesTitles() {
        return vehicleTypesTitles;
    }

    private void log(final String log) {
        LogUtils.d("ItemTypePagerField", "ItemTypePagerField" + ":::::" + log);
    }


    private void optimizeValue() {
        // Orders keys in natural Long order, so pages follow ascending keys; the comparator only
        // adds logging. Inner maps are kept as given, so item order within a page is their own
        // iteration order.
        final Map<Long, Map<Long, PreCallResultMap>> treeMap = new TreeMap<Long, Map<Long, PreCallResultMap>>(new Comparator<Long>() {
            @Override
            public int compare(final Long o1, final Long o2) {
                log("compare o1 " + o1 + " - o2 " + o2);
                return o1.compareTo(o2);
            }
        });
        treeMap.putAll(mapCategorized);
        mapCategorized = treeMap;

        boolean isExist;

        for (Map.Entry<Long, VehicleTypeSearchResult> entry : configListClass.entrySet()) {
            final VehicleTypeSearchResult.VehicleType vehicleType = entry.getValue().getVehicleType();

            isExist = false;
            // Deduplicates by vehicle type id and keeps the first occurrence.
            for (VehicleTypeSearchResult.VehicleType type : vehicleTypesTitles) {
                if (type.getId() == vehicleType.getId())
                    isExist = true;
            }
            if (!isExist)
                this.vehicleTypesTitles.add(vehicleType);
        }

        ArrayList<VehicleTypeSearchResult.VehicleType> newVehicleTypesTitles = new ArrayList<>();
        selectedPage = 0;
        isSelectedItem = false;

        for (Map.Entry<Long, Map<Long, PreCallResultMap>> map : mapCategorized.entrySet()) {
            final long key = map.getKey();

            // Once a positive count is found, later pages are not scanned and selectedPage stops
            // growing. Example: page 0 with counts 0,0 and page 1 with counts 0,3 give page 1 and
            // index 1.
            if (!isSelectedItem) {
                selectedIndex = 0;
                for (Map.Entry<Long, PreCallResultMap> resultMap : map.getValue().entrySet()) {
                    // A count that is not a valid integer throws NumberFormatException out of the
                    // constructor.
                    if (Integer.parseInt(resultMap.getValue().getCount()) > 0) {
                        isSelectedItem = true;
                        break;
                    }
                    selectedIndex++;
                }
            }

            // A key with no matching title adds nothing, so there can be fewer titles than pages;
            // no title is added twice, because the titles were deduplicated and the keys are
            // unique.
            for (VehicleTypeSearchResult.VehicleType vehicleType : vehicleTypesTitles) {
                if (vehicleType.getId() == key)
                    newVehicleTypesTitles.add(vehicleType);
            }
            if (!isSelectedItem)
                selectedPage++;
        }
        vehicleTypesTitles = newVehicleTypesTitles;

    }

    public int getSelectedPage() {
        // Returns 0 rather than the page count left behind when no item was selected.
        return isSelectedItem ? selectedPage : 0;
    }

    public int getSelectedIndex() {
        return isSelectedItem ? selectedIndex : 0;
    }
}
