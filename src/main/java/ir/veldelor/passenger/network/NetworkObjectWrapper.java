/*
 * Copies every geo suggestion whose type is not ACTIVITY into a new list, in the same order,
 * leaving the input list unchanged; a null list, element or type throws NullPointerException.
 */
package ir.veldelor.passenger.network;

import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;

import java.util.ArrayList;

public class NetworkObjectWrapper {

    public static ArrayList<GeoSuggestResponse.GeoSuggestResult> optimizeSuggestResult(ArrayList<GeoSuggestResponse.GeoSuggestResult> itemObjects) {
        ArrayList<GeoSuggestResponse.GeoSuggestResult> suggestResults = new ArrayList<>();
        for (GeoSuggestResponse.GeoSuggestResult result : itemObjects) {
            if (!result.getType().equals(GeoSuggestResponse.GeoSuggestResult.TYPE.ACTIVITY))
                suggestResults.add(result);
        }
        return suggestResults;
    }


}
