/*
 * Maps a routing reply whose "geometry" string is a polyline, and decodes it into a list of points
 * on each request.
 */
package ir.veldelor.passenger.api.models.trip;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.models.Point;
import ir.veldelor.passenger.models.PolylineDecoder;

import java.util.ArrayList;

public class RoutingResponse {


    @SerializedName("geometry")
    String route_geometry;


    public ArrayList<Point>  getRoutingPoints(){
        return new PolylineDecoder().decode(route_geometry);
    }

    /**
     * Returns the same list as getRoutingPoints; each call decodes the string anew.
     */
    public ArrayList<Point> getDecodedRoutGeometry(){


        return new PolylineDecoder().decode(route_geometry);



    }

}
