/*
 * Wraps the list of vehicle type search results found under the JSON key result.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleTypeSearchResponse {
    @SerializedName("result")
    private ArrayList<VehicleTypeSearchResult> result;

    public VehicleTypeSearchResponse(ArrayList<VehicleTypeSearchResult> result) {
        this.result = result;
    }

    /**
     * Returns the stored list itself, so sorting or editing it also changes this response.
     */
    public ArrayList<VehicleTypeSearchResult> getResult() {
        return result;
    }

    public void setResult(ArrayList<VehicleTypeSearchResult> result) {
        this.result = result;
    }
}
