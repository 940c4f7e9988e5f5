package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.api.models.trip.TripResultResponse;

import java.util.ArrayList;

/**
 * One page of the rider's trips. total is the number of trips on the server, result the trips of
 * this page (a single one when asked by id).
 */
public class TripReportResponse {
    @SerializedName("total")
    private int total;
    @SerializedName("result")
    private ArrayList<TripResultResponse> result;

    public int getTotal() {
        return total;
    }

    public ArrayList<TripResultResponse> getResult() {
        return result;
    }
}
