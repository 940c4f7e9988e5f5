/*
 * Holds one entry of a pre-call result: a display name and class name, a weight, fare values and
 * four icon references, each bound to a JSON key by Gson annotations. Every field has a plain
 * getter and setter with no checks, so callers can replace any value after deserialization.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

public class PreCallResultMap {

    @SerializedName("count")
    private String count;
    @SerializedName("icon")
    private String icon;
    @SerializedName("iconDisable")
    private String iconDisable;
    @SerializedName("iconLowTmb")
    private String iconLowTmb;
    @SerializedName("iconDisableLowTmb")
    private String iconDisableLowTmb;
    @SerializedName("name")
    private String name;
    @SerializedName("className")
    private String className;
    /**
     * weight is the only numeric field here; count and fare arrive as strings, so any arithmetic
     * on them needs parsing by the caller.
     */
    @SerializedName("weight")
    private int weight;
    @SerializedName("fare")
    private String fare;
    /**
     * fareStr is not a constructor argument, so an instance built with the constructor keeps it
     * null until setFareStr is called or Gson fills it from the fareStr key.
     */
    @SerializedName("fareStr")
    private String fareStr;

    /**
     * Argument order differs from field order: fare comes second, right after count, and the icon
     * strings follow it, so positional calls must match this list rather than the field layout.
     */
    public PreCallResultMap(String count, String fare,String icon, String iconDisable, String iconLowTmb,String iconDisableLowTmb, String name, String className, int weight) {
        this.count = count;
        this.fare = fare;
        this.icon = icon;
        this.iconDisable = iconDisable;
        this.iconLowTmb = iconLowTmb;
        this.iconDisableLowTmb = iconDisableLowTmb;
        this.name = name;
        this.className = className;
        this.weight = weight;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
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

    public String getIconLowTmb() {
        return iconLowTmb;
    }

    public void setIconLowTmb(String iconLowTmb) {
        this.iconLowTmb = iconLowTmb;
    }

    public String getIconDisableLowTmb() {
        return iconDisableLowTmb;
    }

    public void setIconDisableLowTmb(String iconDisableLowTmb) {
        this.iconDisableLowTmb = iconDisableLowTmb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getFareStr() {
        return fareStr;
    }

    public void setFareStr(String fareStr) {
        this.fareStr = fareStr;
    }
}
