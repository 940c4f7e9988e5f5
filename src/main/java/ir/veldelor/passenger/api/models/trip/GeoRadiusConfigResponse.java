/*
 * Maps a configuration response in which the JSON key "id" holds lists of RadiusDetailResponse
 * grouped under numeric keys, and the key "name" holds a nested settings object read into the
 * static class Name. Gson fills both levels from the @SerializedName keys, and the getters and
 * setters only expose or replace the stored references, with no parsing or checks. Name holds
 * timing values, string settings, lookup maps keyed by long ids, a chat list, three URL strings
 * and a forceUpdate flag.
 */
package ir.veldelor.passenger.api.models.trip;

import com.google.gson.annotations.SerializedName;

import ir.veldelor.passenger.api.models.IdName;
import ir.veldelor.passenger.api.models.RadiusDetailResponse;
import ir.veldelor.passenger.api.models.VehicleTypeSearchResult;

import java.util.ArrayList;
import java.util.Map;

public class GeoRadiusConfigResponse {

    /**
     * JSON object keys are strings, so Gson converts each one to a Long: a key "12" becomes 12L,
     * while a key that is not a whole number makes decoding fail.
     */
    @SerializedName("id")
    private Map<Long, ArrayList<RadiusDetailResponse>> id;

    /**
     * The Java name config differs from the JSON key "name". Renaming the field does not change
     * the mapping, but changing the annotation value changes which key is read.
     */
    @SerializedName("name")
    private Name config;

    public GeoRadiusConfigResponse(Map<Long, ArrayList<RadiusDetailResponse>> id, Name config) {
        this.id = id;
        this.config = config;
    }

    public Map<Long, ArrayList<RadiusDetailResponse>> getId() {
        return id;
    }

    public void setId(Map<Long, ArrayList<RadiusDetailResponse>> id) {
        this.id = id;
    }

    public Name getConfig() {
        return config;
    }

    public void setConfig(Name config) {
        this.config = config;
    }

    /**
     * Because Name is static, it can be created without an enclosing GeoRadiusConfigResponse, and
     * Gson instantiates it through its public no-argument constructor before setting fields.
     */
    public static class Name {
        /**
         * The first three time values are long and the next three int, so only timeVio, timeChat
         * and timeClass can hold values beyond the int limit of about 2.1 billion.
         */
        @SerializedName("timeVio")
        private long timeVio;

        @SerializedName("timeChat")
        private long timeChat;

        @SerializedName("timeClass")
        private long timeClass;

        @SerializedName("timePing")
        private int timePing;

        @SerializedName("timeHS")
        private int timeHS;

        @SerializedName("timeCon")
        private int timeCon;

        @SerializedName("mqtt")
        private String mqtt;

        @SerializedName("accept")
        private String accept;

        @SerializedName("markerE")
        private String markerE;

        @SerializedName("markerS")
        private String markerS;


        /**
         * Like the top-level id map, listClass and listVio are keyed by Long, so their JSON object
         * keys must be whole-number strings such as "3".
         */
        @SerializedName("listClass")
        private Map<Long, VehicleTypeSearchResult> listClass;

        @SerializedName("listVio")
        private Map<Long, ArrayList<IdName>> listVio;

        /**
         * Missing keys leave listChat and the two maps null, not empty, so callers must check
         * before iterating.
         */
        @SerializedName("listChat")
        private ArrayList<IdName> listChat;

        /**
         * The JSON keys for the three URL fields begin with an upper-case U while the Java fields
         * begin lower-case. Gson matches the annotation case-sensitively, so a key "urlVersion"
         * would not fill this field.
         */
        @SerializedName("UrlVersion")
        private String urlVersion;

        @SerializedName("UrlBazar")
        private String urlBazar;

        @SerializedName("UrlStore")
        private String urlStore;

        /**
         * Stays false when the key is absent from the JSON.
         */
        @SerializedName("forceUpdate")
        private boolean forceUpdate;

        /**
         * Leaves every field at its Java default until Gson assigns the values present in the
         * JSON.
         */
        public Name() {
        }

        public Name(long timeVio, long timeChat, long timeClass, int timePing, int timeHS, int timeCon, String mqtt, String accept, String markerE, String markerS, Map<Long, VehicleTypeSearchResult> listClass, Map<Long, ArrayList<IdName>> listVio, ArrayList<IdName> listChat, String urlVersion, String urlBazar, String urlStore, boolean forceUpdate) {
            this.timeVio = timeVio;
            this.timeChat = timeChat;
            this.timeClass = timeClass;
            this.timePing = timePing;
            this.timeHS = timeHS;
            this.timeCon = timeCon;
            this.mqtt = mqtt;
            this.accept = accept;
            this.markerE = markerE;
            this.markerS = markerS;
            this.listClass = listClass;
            this.listVio = listVio;
            this.listChat = listChat;
            this.urlVersion = urlVersion;
            this.urlBazar = urlBazar;
            this.urlStore = urlStore;
            this.forceUpdate = forceUpdate;
        }

        public String getMarkerE() {
            return markerE;
        }

        public void setMarkerE(String markerE) {
            this.markerE = markerE;
        }

        public String getMarkerS() {
            return markerS;
        }

        public void setMarkerS(String markerS) {
            this.markerS = markerS;
        }

        public String getAccept() {
            return accept;
        }

        public void setAccept(String accept) {
            this.accept = accept;
        }

        public long getTimeVio() {
            return timeVio;
        }

        public void setTimeVio(long timeVio) {
            this.timeVio = timeVio;
        }

        public long getTimeChat() {
            return timeChat;
        }

        public void setTimeChat(long timeChat) {
            this.timeChat = timeChat;
        }

        public long getTimeClass() {
            return timeClass;
        }

        public void setTimeClass(long timeClass) {
            this.timeClass = timeClass;
        }

        public int getTimePing() {
            return timePing;
        }

        public void setTimePing(int timePing) {
            this.timePing = timePing;
        }

        public int getTimeHS() {
            return timeHS;
        }

        public void setTimeHS(int timeHS) {
            this.timeHS = timeHS;
        }

        public int getTimeCon() {
            return timeCon;
        }

        public void setTimeCon(int timeCon) {
            this.timeCon = timeCon;
        }

        public String getMqtt() {
            return mqtt;
        }

        public void setMqtt(String mqtt) {
            this.mqtt = mqtt;
        }

        public Map<Long, VehicleTypeSearchResult> getListClass() {
            return listClass;
        }

        public void setListClass(Map<Long, VehicleTypeSearchResult> listClass) {
            this.listClass = listClass;
        }

        /**
         * Returns the stored map itself, so changes made through it are seen by every holder of
         * this Name.
         */
        public Map<Long, ArrayList<IdName>> getListVio() {
            return listVio;
        }

        public void setListVio(Map<Long, ArrayList<IdName>> listVio) {
            this.listVio = listVio;
        }

        public ArrayList<IdName> getListChat() {
            return listChat;
        }

        public void setListChat(ArrayList<IdName> listChat) {
            this.listChat = listChat;
        }

        public String getUrlVersion() {
            return urlVersion;
        }

        public void setUrlVersion(String urlVersion) {
            this.urlVersion = urlVersion;
        }

        public String getUrlBazar() {
            return urlBazar;
        }

        public void setUrlBazar(String urlBazar) {
            this.urlBazar = urlBazar;
        }

        public String getUrlStore() {
            return urlStore;
        }

        public void setUrlStore(String urlStore) {
            this.urlStore = urlStore;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }
}
