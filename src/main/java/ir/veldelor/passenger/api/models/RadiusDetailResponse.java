/*
 * Describes one nearby member returned for a radius query, with its distance, bearing and
 * coordinates read from JSON through Gson annotations. Coordinates exist both as the raw lat and
 * lon fields and through a GeoPoint accessor.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

public class RadiusDetailResponse {

    @SerializedName("member")
    private String member;
    @SerializedName("distance")
    private double distance;
    @SerializedName("bearing")
    private float bearing;
    @SerializedName("geoPoint")
    private GeoPoint geoPoint;
    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;


    public RadiusDetailResponse(String member, double distance, float bearing, double lat, double lon) {
        this.member = member;
        this.distance = distance;
        this.bearing = bearing;
        this.lat = lat;
        this.lon = lon;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Builds a new GeoPoint from lat and lon on every call, so each caller gets a separate
     * instance whose position follows those two fields.
     */
    public GeoPoint getGeoPoint() {
        return new GeoPoint(lat, lon);
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
