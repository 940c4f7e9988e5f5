/*
 * Small helpers for showing place suggestions and prices and for finding vehicle types. The
 * vehicle-type lookup reads the class map held in G.DATA_FIELD's config response, so that config
 * must be loaded before it is called.
 */
package ir.veldelor.passenger.utils;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.api.models.VehicleTypeSearchResult;
import ir.veldelor.passenger.api.models.trip.GeoSuggestResponse;

import java.text.DecimalFormat;
import java.util.Map;

public class JbjHelper {

    /**
     * Returns only the suggestion's name as its title.
     */
    public static String getFormatSuggestionTitle(GeoSuggestResponse.GeoSuggestResult suggestResult) {
        String subTitle = "";
        String Title;
        subTitle = suggestResult.getJustAddress();

        Title = suggestResult.getName();

        return Title;
    }



    public static String getCurrencySeprated(int strInput) {
        // Groups digits in threes using the default locale's separators, so 1234567 becomes
        // "1,234,567".
        DecimalFormat df = new DecimalFormat("###,###,###,###");
        String output = df.format(strInput);
        return output;
    }
    public static VehicleTypeSearchResult getConfigVehicleTypeById(long idKey){
        VehicleTypeSearchResult typeVehicle = null ;
        // Scans the keys for one equal to idKey and returns its value, or null when no key
        // matches.
        Map<Long, VehicleTypeSearchResult> searchResultMap = G.DATA_FIELD.getConfigResponse().getListClass();
        for(long id : searchResultMap.keySet()){
            if(id == idKey) {
                typeVehicle = searchResultMap.get(id);
                break;
            }
        }
        return typeVehicle;
    }
}
