/*
 * Holds a result object and an encoded route geometry string; getRoutingPoints decodes that string
 * into a list of points with a new PolylineDecoder on each call.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.models.Point;
import ir.veldelor.passenger.models.PolylineDecoder;

import java.util.ArrayList;

public class PreCallDriversResponse {
    @SerializedName("result")
    private PreCallDriversResult result;
    /**
     * Read only through getRoutingPoints; no raw getter exists.
     */
    @SerializedName("geometry")
    private String route_geometry;

    public ArrayList<Point> getRoutingPoints() {
        PolylineDecoder polylineDecoder = new PolylineDecoder();
        return polylineDecoder.decode(route_geometry);
    }

    public PreCallDriversResult getResult() {
        return result;
    }

    public void setResult(PreCallDriversResult result) {
        this.result = result;
    }
}
