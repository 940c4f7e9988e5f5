/*
 * Holds the pre-call summary numbers and two maps of PreCallResultMap entries keyed by Long ids,
 * one flat and one grouped under a second Long key. Each read of getMapCategorized reorders every
 * inner map by ascending weight through sortMap. sortMap rebuilds the map as a LinkedHashMap so
 * that iteration follows the sorted order.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PreCallDriversResult {
    @SerializedName("dis")
    private int dis;
    @SerializedName("dur")
    private int dur;
    @SerializedName("fareCalculated")
    private boolean fareCalculated;
    @SerializedName("fromCache")
    private boolean fromCache;
    @SerializedName("key")
    private String key;
    @SerializedName("speed")
    private float speed;
    @SerializedName("offPercent")
    private float offPercent;
    /**
     * A flat map from a Long id to its entry; getMap returns it as is, without sorting.
     */
    @SerializedName("map")
    private Map<Long, PreCallResultMap> map;
    @SerializedName("mapCategorized")
    private Map<Long, Map<Long, PreCallResultMap>> mapCategorized;

    public PreCallDriversResult(int dis, int dur, boolean fareCalculated, boolean fromCache, String key, float speed, float offPercent, Map<Long, PreCallResultMap> map, Map<Long, Map<Long, PreCallResultMap>> mapCategorized) {
        this.dis = dis;
        this.dur = dur;
        this.fareCalculated = fareCalculated;
        this.fromCache = fromCache;
        this.key = key;
        this.speed = speed;
        this.offPercent = offPercent;
        this.map = map;
        this.mapCategorized = mapCategorized;
    }

    public int getDis() {
        return dis;
    }

    public void setDis(int dis) {
        this.dis = dis;
    }

    public int getDur() {
        return dur;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public boolean isFareCalculated() {
        return fareCalculated;
    }

    public void setFareCalculated(boolean fareCalculated) {
        this.fareCalculated = fareCalculated;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getOffPercent() {
        return offPercent;
    }

    public void setOffPercent(float offPercent) {
        this.offPercent = offPercent;
    }

    public Map<Long, PreCallResultMap> getMap() {
        return map;
    }

    public void setMap(Map<Long, PreCallResultMap> map) {
        this.map = map;
    }

    public Map<Long, Map<Long, PreCallResultMap>> getMapCategorized() {
        // Only existing keys are overwritten, so the key set stays the same; if mapCategorized is
        // null, for example because the JSON lacks the key, this loop throws NullPointerException.
        for (Map.Entry<Long, Map<Long, PreCallResultMap>> map : mapCategorized.entrySet()) {
            mapCategorized.put(map.getKey(), sortMap(map.getValue()));
        }
        return mapCategorized;
    }

    public void setMapCategorized(Map<Long, Map<Long, PreCallResultMap>> mapCategorized) {
        this.mapCategorized = mapCategorized;
    }

    /**
     * Sorts by getWeight in ascending order, and equal weights keep their input order because
     * Collections.sort is stable; for example, entries 7 with weight 3, 2 with weight 1 and 9 with
     * weight 3 come out as 2, 7, 9.
     */
    public static Map<Long, PreCallResultMap> sortMap(Map<Long, PreCallResultMap> mapToSort) {
        // The entries are copied into a list because a map cannot be sorted in place, and the
        // input map is left unchanged.
        List<Map.Entry<Long, PreCallResultMap>> list = new LinkedList<>(mapToSort.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Long, PreCallResultMap>>() {
            @Override
            public int compare(Map.Entry<Long, PreCallResultMap> kvEntry, Map.Entry<Long, PreCallResultMap> t1) {
                // Weights are held as Integer and compared with compareTo, which orders them
                // without the overflow risk of subtracting.
                Integer i1 = kvEntry.getValue().getWeight();
                Integer i2 = t1.getValue().getWeight();
                return i1.compareTo(i2);
            }
        });

        // A LinkedHashMap keeps insertion order, so the sorted order survives in the returned map;
        // a plain HashMap would not keep it.
        Map<Long, PreCallResultMap> result = new LinkedHashMap<>();
        for (Map.Entry<Long, PreCallResultMap> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
