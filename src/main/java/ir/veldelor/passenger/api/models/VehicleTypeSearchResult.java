/*
 * Describes one vehicle type option from a search: names, icon references in plain, disabled, map
 * and LowTmb forms, a share percent, a radius, a nested vehicle type, per-option weights and a
 * traffic flag, all mapped from JSON by Gson annotations. Instances order themselves by weight
 * through compareTo, so Collections.sort on a list of them puts lower weights first. VehicleType
 * is a nested class that holds an id and a name for the related vehicle type.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehicleTypeSearchResult implements Comparable<VehicleTypeSearchResult> {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("iconMap")
    private String iconMap;
    @SerializedName("icon")
    private String icon;
    @SerializedName("iconDisable")
    private String iconDisable;
    @SerializedName("loadDescription")
    private String loadDescription;
    @SerializedName("sharePercent")
    private int sharePercent;
    /**
     * sharePercent and radius are plain ints with no range checks here, so any value from JSON or
     * from a setter is kept unchanged.
     */
    @SerializedName("radius")
    private int radius;
    @SerializedName("vehicleType")
    private VehicleType vehicleType;
    /**
     * tripOptionWeights stays null when the JSON has no such key or when the no-argument
     * constructor is used, so callers should check it before iterating.
     */
    @SerializedName("tripOptionWeights")
    private ArrayList<TripOptionWeights> tripOptionWeights;
    /**
     * weight is the only value that compareTo reads.
     */
    @SerializedName("weight")
    private int weight;
    @SerializedName("fullName")
    private String fullName;
    @SerializedName("trafficNeeded")
    private boolean trafficNeeded;
    @SerializedName("vehicleName")
    private String vehicleName;
    /**
     * vehicleId and vehicleName are stored separately from the nested vehicleType, and nothing
     * here keeps them in step.
     */
    @SerializedName("vehicleId")
    private long vehicleId;

    @SerializedName("iconLowTmb")
    private String iconLowTmb;
    @SerializedName("iconMapLowTmb")
    private String iconMapLowTmb;
    @SerializedName("iconDisableLowTmb")
    private String iconDisableLowTmb;

    /**
     * Leaves every field at its Java default (0, false or null) until setters fill it; Gson can
     * also call this constructor before it writes the JSON values into the fields.
     */
    public VehicleTypeSearchResult(){

    }
    /**
     * Argument order differs from field order: weight comes third, after name, and the icon
     * strings follow it, so positional calls must follow this list.
     */
    public VehicleTypeSearchResult(long id, String name, int weight, String iconMap, String icon, String iconDisable, String loadDescription, int sharePercent, int radius, VehicleType vehicleType, ArrayList<TripOptionWeights> tripOptionWeights, String fullName, boolean trafficNeeded, String vehicleName, long vehicleId, String iconLowTmb, String iconMapLowTmb, String iconDisableLowTmb) {
        this.id = id;
        this.name = name;
        this.weight = weight;
        this.iconMap = iconMap;
        this.icon = icon;
        this.iconDisable = iconDisable;
        this.loadDescription = loadDescription;
        this.sharePercent = sharePercent;
        this.radius = radius;
        this.vehicleType = vehicleType;
        this.tripOptionWeights = tripOptionWeights;
        this.fullName = fullName;
        this.trafficNeeded = trafficNeeded;
        this.vehicleName = vehicleName;
        this.vehicleId = vehicleId;
        this.iconLowTmb = iconLowTmb;
        this.iconMapLowTmb = iconMapLowTmb;
        this.iconDisableLowTmb = iconDisableLowTmb;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconMap() {
        return iconMap;
    }

    public void setIconMap(String iconMap) {
        this.iconMap = iconMap;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconDisable() {
        return iconDisable;
    }

    public void setIconDisable(String iconDisable) {
        this.iconDisable = iconDisable;
    }

    public String getLoadDescription() {
        return loadDescription;
    }

    public void setLoadDescription(String loadDescription) {
        this.loadDescription = loadDescription;
    }

    public int getSharePercent() {
        return sharePercent;
    }

    public void setSharePercent(int sharePercent) {
        this.sharePercent = sharePercent;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public ArrayList<TripOptionWeights> getTripOptionWeights() {
        return tripOptionWeights;
    }

    public void setTripOptionWeights(ArrayList<TripOptionWeights> tripOptionWeights) {
        this.tripOptionWeights = tripOptionWeights;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public boolean isTrafficNeeded() {
        return trafficNeeded;
    }

    public void setTrafficNeeded(boolean trafficNeeded) {
        this.trafficNeeded = trafficNeeded;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getIconLowTmb() {
        return iconLowTmb;
    }

    public void setIconLowTmb(String iconLowTmb) {
        this.iconLowTmb = iconLowTmb;
    }

    public String getIconMapLowTmb() {
        return iconMapLowTmb;
    }

    public void setIconMapLowTmb(String iconMapLowTmb) {
        this.iconMapLowTmb = iconMapLowTmb;
    }

    public String getIconDisableLowTmb() {
        return iconDisableLowTmb;
    }

    public void setIconDisableLowTmb(String iconDisableLowTmb) {
        this.iconDisableLowTmb = iconDisableLowTmb;
    }

    /**
     * Integer.compare is used instead of subtracting the weights, which avoids overflow: for
     * weights Integer.MIN_VALUE and 1, subtraction would wrap to a large positive value and
     * reverse the order. Only weight is compared, so two results with equal weights compare as 0
     * even when their ids differ, and a stable sort such as Collections.sort keeps them in their
     * input order. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(VehicleTypeSearchResult another) {
        // Returns a positive value when this weight is greater, a negative value when it is
        // smaller and 0 when equal. For example, weights 3 and 5 give a negative value, so 3 is
        // placed before 5.
        return Integer.compare(this.weight, another.getWeight());
    }

    /**
     * VehicleType is a non-static inner class, so creating one with new requires an enclosing
     * VehicleTypeSearchResult instance, as in outer.new VehicleType(id, name).
     */
    public class VehicleType{

        @SerializedName("id")
        private long id;
        @SerializedName("name")
        private String name;

        public VehicleType(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
