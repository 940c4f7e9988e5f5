/*
 * Holds a trip edit as a Gson-mapped object. The constructor fills every field at once, the
 * setters change single values afterwards, and Gson reads or writes the fields directly by the
 * keys in each @SerializedName, so the getters and setters play no part in the JSON. Most fields
 * come in pairs whose names differ only in a final F or T, alongside two long ids and a list of
 * PreCallMiddleDest entries. No field is checked or derived from another, so what is passed in is
 * what goes out.
 */
package ir.veldelor.passenger.api.models.socket;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.api.models.PreCallMiddleDest;

import java.util.ArrayList;

/**
 * There is no no-argument constructor, so Gson creates instances without running the constructor,
 * and any key absent from the JSON leaves its field at the Java default (0.0, 0 or null).
 */
public class TripEditModel {
    @SerializedName("latF")
    private double latF;
    @SerializedName("lonF")
    private double lonF;
    @SerializedName("aF")
    private String aF;
    @SerializedName("pF")
    private String pF;
    @SerializedName("uF")
    private String uF;
    @SerializedName("apF")
    private String apF;
    @SerializedName("acF")
    private String acF;
    @SerializedName("nF")
    private String nF;
    @SerializedName("dF")
    private String dF;
    @SerializedName("latT")
    private double latT;
    @SerializedName("lonT")
    private double lonT;
    @SerializedName("aT")
    private String aT;
    @SerializedName("pT")
    private String pT;
    @SerializedName("uT")
    private String uT;
    @SerializedName("apT")
    private String apT;
    @SerializedName("acT")
    private String acT;
    @SerializedName("nT")
    private String nT;
    @SerializedName("dT")
    private String dT;
    /**
     * latLonIdFrom and latLonIdTo have no getter or setter, so after construction they are reached
     * only through Gson's field access.
     */
    @SerializedName("latLonIdFrom")
    private long latLonIdFrom;
    @SerializedName("latLonIdTo")
    private long latLonIdTo;
    /**
     * A key absent from incoming JSON leaves this list null rather than empty, so code iterating
     * it needs a null check.
     */
    @SerializedName("tripMiddleDests")
    private ArrayList<PreCallMiddleDest> tripMiddleDests;

    /**
     * The two location ids come first here although their fields are declared near the end. Many
     * neighbouring parameters share the type String or double, so swapping two of them still
     * compiles and silently stores values in the wrong fields.
     */
    public TripEditModel(long latLonIdFrom, long latLonIdTo, double latF, double lonF, String aF, String pF,
                         String uF, String apF, String acF, String nF,
                         String dF, double latT, double lonT, String aT, String pT,
                         String uT, String apT, String acT, String nT, String dT,
                         ArrayList<PreCallMiddleDest> tripMiddleDests) {
        this.latF = latF;
        this.lonF = lonF;
        this.aF = aF;
        this.pF = pF;
        this.uF = uF;
        this.apF = apF;
        this.acF = acF;
        this.nF = nF;
        this.dF = dF;
        this.latT = latT;
        this.lonT = lonT;
        this.aT = aT;
        this.pT = pT;
        this.uT = uT;
        this.apT = apT;
        this.acT = acT;
        this.nT = nT;
        this.dT = dT;
        this.latLonIdFrom = latLonIdFrom;
        this.latLonIdTo = latLonIdTo;
        // The list is stored by reference, not copied, so later additions or removals by the
        // caller show up in this object and in what Gson writes from it.
        this.tripMiddleDests = tripMiddleDests;
    }

    /**
     * The accessors below mix forms after get/set (getaF versus getApF), and each reads or writes
     * only the field named in it.
     */
    public String getaF() {
        return aF;
    }

    public void setaF(String aF) {
        this.aF = aF;
    }

    public String getaT() {
        return aT;
    }

    public void setaT(String aT) {
        this.aT = aT;
    }

    public double getLatF() {
        return latF;
    }

    public void setLatF(double latF) {
        this.latF = latF;
    }

    public double getLatT() {
        return latT;
    }

    public void setLatT(double latT) {
        this.latT = latT;
    }

    public double getLonF() {
        return lonF;
    }

    public void setLonF(double lonF) {
        this.lonF = lonF;
    }

    public double getLonT() {
        return lonT;
    }

    public void setLonT(double lonT) {
        this.lonT = lonT;
    }

    public String getpF() {
        return pF;
    }

    public void setpF(String pF) {
        this.pF = pF;
    }

    public String getpT() {
        return pT;
    }

    public void setpT(String pT) {
        this.pT = pT;
    }

    public String getuF() {
        return uF;
    }

    public void setuF(String uF) {
        this.uF = uF;
    }

    public String getuT() {
        return uT;
    }

    public void setuT(String uT) {
        this.uT = uT;
    }

    public String getApF() {
        return apF;
    }

    public void setApF(String apF) {
        this.apF = apF;
    }

    public String getAcF() {
        return acF;
    }

    public void setAcF(String acF) {
        this.acF = acF;
    }

    public String getnF() {
        return nF;
    }

    public void setnF(String nF) {
        this.nF = nF;
    }

    public String getdF() {
        return dF;
    }

    public void setdF(String dF) {
        this.dF = dF;
    }

    public String getApT() {
        return apT;
    }

    public void setApT(String apT) {
        this.apT = apT;
    }

    public String getAcT() {
        return acT;
    }

    public void setAcT(String acT) {
        this.acT = acT;
    }

    public String getnT() {
        return nT;
    }

    public void setnT(String nT) {
        this.nT = nT;
    }

    public String getdT() {
        return dT;
    }

    public void setdT(String dT) {
        this.dT = dT;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's state.
     */
    public ArrayList<PreCallMiddleDest> getTripMiddleDests() {
        return tripMiddleDests;
    }

    public void setTripMiddleDests(ArrayList<PreCallMiddleDest> tripMiddleDests) {
        this.tripMiddleDests = tripMiddleDests;
    }
}
