/*
 * Carries the origin, destination, middle stops and trip options of a ride request in the shape
 * Gson writes as JSON. Each end has coordinates, an address, plaque, unit, name, province, city
 * and description, plus a numeric location id. Every field is set at once through the constructor.
 * Accessors exist only for the coordinate, address, plaque and unit fields, so the name, province,
 * city, description, stops, options and location ids can only be changed by building a new object.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

public class PreCallDriversBody {
    /**
     * The From fields mirror the To fields below, with one JSON key each that ends in From or To.
     */
    @SerializedName("latitudeFrom")
    private double latitudeFrom;
    @SerializedName("longitudeFrom")
    private double longitudeFrom;
    @SerializedName("addressFrom")
    private String addressFrom;
    @SerializedName("plaqueFrom")
    private String plaqueFrom;
    @SerializedName("unitFrom")
    private String unitFrom;
    @SerializedName("nameFrom")
    private String nameFrom;
    @SerializedName("provinceFrom")
    private String provinceFrom;
    @SerializedName("cityFrom")
    private String cityFrom;
    @SerializedName("descriptionFrom")
    private String descriptionFrom;

    @SerializedName("latitudeTo")
    private double latitudeTo;
    @SerializedName("longitudeTo")
    private double longitudeTo;
    @SerializedName("addressTo")
    private String addressTo;
    @SerializedName("plaqueTo")
    private String plaqueTo;
    @SerializedName("unitTo")
    private String unitTo;
    @SerializedName("nameTo")
    private String nameTo;
    @SerializedName("provinceTo")
    private String provinceTo;
    @SerializedName("cityTo")
    private String cityTo;
    @SerializedName("descriptionTo")
    private String descriptionTo;

    /**
     * Ordered intermediate stops, written as an array of PreCallMiddleDest objects; with Gson's
     * default settings a null list is left out of the JSON.
     */
    @SerializedName("tripMiddleDests")
    private ArrayList<PreCallMiddleDest> tripMiddleDests;
    /**
     * Free-form string pairs, written as one JSON object under tripOptionsMap.
     */
    @SerializedName("tripOptionsMap")
    private Map<String, String> tripOptionsMap;
    /**
     * These location ids are primitive longs, so they are always written, even when they are 0.
     */
    @SerializedName("latLonIdFrom")
    private long latLonIdFrom;
    @SerializedName("latLonIdTo")
    private long latLonIdTo;

    /**
     * The parameter order differs from the field order: the two location ids come first, then
     * every From value, then every To value, then stops and options, so positional arguments are
     * easy to swap when a call is edited.
     */
    public PreCallDriversBody(long latLonIdFrom, long latLonIdTo, double latitudeFrom, double longitudeFrom, String addressFrom, String plaqueFrom, String unitFrom, String nameFrom, String provinceFrom, String cityFrom, String descriptionFrom, double latitudeTo, double longitudeTo, String addressTo, String plaqueTo, String unitTo, String nameTo, String provinceTo, String cityTo, String descriptionTo, ArrayList<PreCallMiddleDest> tripMiddleDests, Map<String, String> tripOptionsMap) {
        this.latitudeFrom = latitudeFrom;
        this.longitudeFrom = longitudeFrom;
        this.addressFrom = addressFrom;
        this.plaqueFrom = plaqueFrom;
        this.unitFrom = unitFrom;
        this.nameFrom = nameFrom;
        this.provinceFrom = provinceFrom;
        this.cityFrom = cityFrom;
        this.descriptionFrom = descriptionFrom;
        this.latitudeTo = latitudeTo;
        this.longitudeTo = longitudeTo;
        this.addressTo = addressTo;
        this.plaqueTo = plaqueTo;
        this.unitTo = unitTo;
        this.nameTo = nameTo;
        this.provinceTo = provinceTo;
        this.cityTo = cityTo;
        this.descriptionTo = descriptionTo;
        this.tripMiddleDests = tripMiddleDests;
        this.tripOptionsMap = tripOptionsMap;
        this.latLonIdFrom = latLonIdFrom;
        this.latLonIdTo = latLonIdTo;
    }

    public double getLatitudeFrom() {
        return latitudeFrom;
    }

    public void setLatitudeFrom(double latitudeFrom) {
        this.latitudeFrom = latitudeFrom;
    }

    public double getLongitudeFrom() {
        return longitudeFrom;
    }

    public void setLongitudeFrom(double longitudeFrom) {
        this.longitudeFrom = longitudeFrom;
    }

    public String getAddressFrom() {
        return addressFrom;
    }

    public void setAddressFrom(String addressFrom) {
        this.addressFrom = addressFrom;
    }

    public String getPlaqueFrom() {
        return plaqueFrom;
    }

    public void setPlaqueFrom(String plaqueFrom) {
        this.plaqueFrom = plaqueFrom;
    }

    public String getUnitFrom() {
        return unitFrom;
    }

    public void setUnitFrom(String unitFrom) {
        this.unitFrom = unitFrom;
    }

    public double getLatitudeTo() {
        return latitudeTo;
    }

    public void setLatitudeTo(double latitudeTo) {
        this.latitudeTo = latitudeTo;
    }

    public double getLongitudeTo() {
        return longitudeTo;
    }

    public void setLongitudeTo(double longitudeTo) {
        this.longitudeTo = longitudeTo;
    }

    public String getAddressTo() {
        return addressTo;
    }

    public void setAddressTo(String addressTo) {
        this.addressTo = addressTo;
    }

    public String getPlaqueTo() {
        return plaqueTo;
    }

    public void setPlaqueTo(String plaqueTo) {
        this.plaqueTo = plaqueTo;
    }

    public String getUnitTo() {
        return unitTo;
    }

    public void setUnitTo(String unitTo) {
        this.unitTo = unitTo;
    }
}
