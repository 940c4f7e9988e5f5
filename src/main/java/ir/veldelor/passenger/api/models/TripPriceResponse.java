/*
 * Wraps the single PreCallDriversResult found under the JSON key result and exposes it through a
 * getter and a setter.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.api.models.trip.RoutingResponse;

import java.util.ArrayList;

public class TripPriceResponse {

    @SerializedName("result")
    private PreCallDriversResult result;

    public TripPriceResponse(ArrayList<RoutingResponse> legs, PreCallDriversResult result) {
        this.result = result;
    }

    public PreCallDriversResult getResult() {
        return result;
    }

    public void setResult(PreCallDriversResult result) {
        this.result = result;
    }
}
