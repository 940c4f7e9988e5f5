/*
 * Holds three strings with getters and setters but no Gson annotations, so Gson with default
 * settings uses the field names tref, iN and iD as the JSON keys.
 */
package ir.veldelor.passenger.api.models;

public class WebModel {

    /**
     * The fields have package access, so classes in this package can read or change them without
     * the setters.
     */
    String tref;
    String iN;
    String iD;

    public WebModel(String tref, String iN, String iD) {
        this.tref = tref;
        this.iN = iN;
        this.iD = iD;
    }

    public String getTref() {
        return tref;
    }

    public void setTref(String tref) {
        this.tref = tref;
    }

    public String getiN() {
        return iN;
    }

    public void setiN(String iN) {
        this.iN = iN;
    }

    public String getiD() {
        return iD;
    }

    public void setiD(String iD) {
        this.iD = iD;
    }
}
