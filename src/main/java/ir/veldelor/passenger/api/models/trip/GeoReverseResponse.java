/*
 * Holds the Gson-mapped reply of a reverse geocoding lookup: a list of results, each with an id, a
 * type string, a coordinate and a nested Address of administrative names. Most logic sits in
 * GeoReverseResult, whose address getters build display text on demand from that Address instead
 * of reading stored fields. getAddressHead and getOstanCity join the ostan, shahrestan, bakhsh,
 * city and village names with an Arabic comma. The suggest, confirm and full forms put that head
 * in front of the server's local address. getAddressHead, getAddressMap and getOstanCity read the
 * Address without a null check, so it must be present before they are called.
 */
package ir.veldelor.passenger.api.models.trip;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GeoReverseResponse {


    /**
     * Kept as a plain Object, so Gson fills it with maps, lists or primitives that mirror the
     * JSON, and callers must cast what they read.
     */
    @SerializedName("meta")
    private Object meta;

    /**
     * Each entry is one candidate place for the queried point; Gson leaves the list null when the
     * key is absent.
     */
    @SerializedName("result")
    private ArrayList<GeoReverseResult> result;


    public GeoReverseResponse(Object meta, ArrayList<GeoReverseResult> result) {
        this.meta = meta;
        this.result = result;
    }

    public Object getMeta() {
        return meta;
    }

    public void setMeta(Object meta) {
        this.meta = meta;
    }

    public ArrayList<GeoReverseResult> getResult() {
        return result;
    }

    public void setResult(ArrayList<GeoReverseResult> result) {
        this.result = result;
    }


    /**
     * One candidate place; its address getters recompute their text from addressInfo on every
     * call, so changing addressInfo changes what they return.
     */
    public static class GeoReverseResult {


        public enum TYPE {
            ROAD,POI,ADDRESS
        }

        @SerializedName("id")
        private long id;


        @SerializedName("type")
        private String type;


        /**
         * Maps the raw string ignoring case: "address" gives ADDRESS, "poi" gives POI, and any
         * other value, including an empty one, falls back to ROAD. The string must not be null,
         * because equalsIgnoreCase is called on it.
         */
        public TYPE getType() {
            return type.equalsIgnoreCase("ADDRESS")?TYPE.ADDRESS:type.equalsIgnoreCase("POI")?TYPE.POI:TYPE.ROAD;
        }

        public void setType(String type) {
            this.type = type;
        }

        @SerializedName("name")
        private String name;

        @SerializedName("images")
        private ArrayList<Object> images;


        @SerializedName("address_info")
        private Address addressInfo;


        @SerializedName("coordinate")
        private Coord coord;


        /**
         * Left as an untyped Object, like meta, so its JSON shape is not checked here.
         */
        @SerializedName("around_here")
        private Object aroundHere;



        /**
         * The like-named getters below compute their text from addressInfo and never read these
         * fields; only the constructor sets them.
         */
        private String address;
        private String addressSuggest;
        private String addressMap;
        private String addressConfirm;
        private String addressFull;



        public GeoReverseResult(long id, String type, String name, ArrayList<Object> images, Address addressInfo, Coord coord, Object aroundHere,String address,String addressSuggest,String addressMap,String addressConfirm,String addressFull) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.images = images;
            this.addressInfo = addressInfo;
            this.coord = coord;
            this.aroundHere = aroundHere;
            this.address = address;
            this.addressSuggest = addressSuggest;
            this.addressMap = addressMap;
            this.addressConfirm = addressConfirm;
            this.addressFull = addressFull;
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

        public ArrayList<Object> getImages() {
            return images;
        }

        public void setImages(ArrayList<Object> images) {
            this.images = images;
        }

        public Address getAddressInfo() {
            return addressInfo;
        }

        public void setAddressInfo(Address addressInfo) {
            this.addressInfo = addressInfo;
        }

        public Coord getCoord() {
            return coord;
        }

        public void setCoord(Coord coord) {
            this.coord = coord;
        }

        public Object getAroundHere() {
            return aroundHere;
        }

        public void setAroundHere(Object aroundHere) {
            this.aroundHere = aroundHere;
        }


        /**
         * Requires a non-null addressInfo, because its getters are called directly; the callers in
         * this class check that first. Builds the same text as getOstanCity, then adds a trailing
         * Arabic comma and space so a local address can follow, or returns "" when no name
         * applies.
         */
        public String getAddressHead(){   // is header of every address. like: کرمان / رفسنجان -خیابان  مهدیه...
            String retValue = "";
            Address addressInfoModel = getAddressInfo();

            String ostan = addressInfoModel.getOstan();
            String shahrestan = addressInfoModel.getShahrestan();
            String bakhsh =addressInfoModel.getBakhsh();
            String village =addressInfoModel.getVillage();
            String city =addressInfoModel.getCity();
            String localities =addressInfoModel.getName();



            // Picks the first part from city and ostan. When both are present it gives the city
            // alone if they are equal, else "ostan، city". When only one is present it gives that
            // one, and shahrestan is added after ostan when city is missing. When neither is
            // present it gives "".
            if( !TextUtils.isEmpty(city) && !TextUtils.isEmpty(ostan)){

                if( city.equals(ostan) ){
                    retValue = city;
                }else{
                    retValue = ostan+"، " + city;
                }

            }else if( !TextUtils.isEmpty(city) && TextUtils.isEmpty(ostan)){

                retValue = city;
            }else if( TextUtils.isEmpty(city) && !TextUtils.isEmpty(ostan)){

                if( !TextUtils.isEmpty(shahrestan)){
                    retValue = ostan+"، " + shahrestan;
                }else if( TextUtils.isEmpty(shahrestan)){

                    retValue = ostan;

                }

            }



            // bakhsh is added only when neither city nor village is known, so it stands in for
            // both.
            if( TextUtils.isEmpty(city) && TextUtils.isEmpty(village) && !TextUtils.isEmpty(bakhsh)){

                retValue += "، " + bakhsh;

            }

            // village is appended only together with a shahrestan. With ostan A, shahrestan B,
            // village C and no city, the result goes from "A، B" to "A، B، C".
            if( !TextUtils.isEmpty(shahrestan) && !TextUtils.isEmpty(village)){

                retValue += "، " + village;

            }

            // Trims surrounding whitespace; a blank result becomes "" so the next step adds no
            // separator.
            if(!TextUtils.isEmpty(retValue.trim())){
                retValue = retValue.trim();
            }else{
                retValue = "";
            }

            // With ostan "Kerman", city "Rafsanjan" and no village, the result is "Kerman،
            // Rafsanjan، ".
            if (!retValue.equals("")){
                retValue+= "، ";
            }else {
                retValue="";
            }

            return retValue;

        }


        /**
         * Returns only the server's local address, with no head. It gives "" when addressInfo is
         * null, and any exception raised while reading is swallowed, leaving "". The result can
         * still be null when local_address was absent.
         */
        public String getAddress(){
            String strAddress="";

            try {
                if (getAddressInfo() == null) {
                   strAddress="";
                } else {

                    strAddress=getAddressInfo().getLocalAddress();
                }
            }catch (Exception ex){

            }
            return strAddress;
        }

        /**
         * Uses the local address, or the text from getOstanCity, which has no trailing separator,
         * when the local address is null or empty. It has no null check and no catch, so
         * addressInfo must be set.
         */
        public String getAddressMap(){

            String strAddress=getAddressInfo().getLocalAddress();
            if(TextUtils.isEmpty(strAddress))
            {
                strAddress=getOstanCity();
            }
            return strAddress;
        }

        /**
         * Puts the head in front of the local address, giving for example "Kerman، Rafsanjan، "
         * followed by the street text. It returns "" when addressInfo is null or an exception is
         * thrown.
         */
        public String getAddressSuggest(){
            String strAddress="";

            try {
                if (getAddressInfo() == null) {
                    strAddress="" ;

                } else {

                    strAddress=getAddressHead()+getAddressInfo().getLocalAddress();
                }
            }catch (Exception ex){

            }
            return strAddress;
        }



        /**
         * Builds the same string as getAddressSuggest, with the same empty-string result on a null
         * addressInfo or an exception.
         */
        public String getAddressConfirm(){
            String strAddress="";

            try {
                if (getAddressInfo() == null) {

                    strAddress="";
                } else {
                    strAddress=getAddressHead()+getAddressInfo().getLocalAddress();
                }
            }catch (Exception ex){

            }
            return strAddress;
        }


        /**
         * Same composition again, so all three forms stay identical unless one of them is changed
         * on its own.
         */
        public String getAddressFull(){
            String strAddress="";

            try {
                if (getAddressInfo() == null) {

                    strAddress="";
                } else {
                    strAddress=getAddressHead()+getAddressInfo().getLocalAddress();
                }
            }catch (Exception ex){

            }
            return strAddress;
        }

        /**
         * Repeats the selection steps of getAddressHead but keeps the text without the trailing
         * separator, so it can stand alone, as it does in getAddressMap. addressInfo must be
         * non-null.
         */
        public String getOstanCity(){

            String retValue = "";
            Address addressInfoModel = getAddressInfo();

            String ostan = addressInfoModel.getOstan();
            String shahrestan = addressInfoModel.getShahrestan();
            String bakhsh =addressInfoModel.getBakhsh();
            String village =addressInfoModel.getVillage();
            String city =addressInfoModel.getCity();
            String localities =addressInfoModel.getName();



            if( !TextUtils.isEmpty(city) && !TextUtils.isEmpty(ostan)){

                if( city.equals(ostan) ){
                    retValue = city;
                }else{
                    retValue = ostan+"، " + city;
                }

            }else if( !TextUtils.isEmpty(city) && TextUtils.isEmpty(ostan)){

                retValue = city;
            }else if( TextUtils.isEmpty(city) && !TextUtils.isEmpty(ostan)){

                if( !TextUtils.isEmpty(shahrestan)){
                    retValue = ostan+"، " + shahrestan;
                }else if( TextUtils.isEmpty(shahrestan)){

                    retValue = ostan;

                }

            }



            if( TextUtils.isEmpty(city) && TextUtils.isEmpty(village) && !TextUtils.isEmpty(bakhsh)){

                retValue += "، " + bakhsh;

            }

            if( !TextUtils.isEmpty(shahrestan) && !TextUtils.isEmpty(village)){

                retValue += "، " + village;

            }

            if(!TextUtils.isEmpty(retValue.trim())){
                retValue = retValue.trim();
            }else{
                retValue = "";
            }

            if (retValue.equals("")){
                retValue="";
            }


            return retValue;

        }

        /**
         * Administrative names and extras for one result, mapped from address_info. Any string
         * field may be null when its key is absent, which the TextUtils.isEmpty checks above
         * accept.
         */
        public static class Address{


            @SerializedName("name")
            private String name;

            @SerializedName("type")
            private String type;

            @SerializedName("description")
            private String description;

            @SerializedName("ostan")
            private String ostan;

            @SerializedName("shahrestan")
            private String shahrestan;

            @SerializedName("bakhsh")
            private String bakhsh;

            @SerializedName("city")
            private String city;

            @SerializedName("village")
            String village;


            @SerializedName("coord")
            private Coord coord;

            @SerializedName("route")
            private Object route;

            @SerializedName("gasht")
            private long gasht;

            @SerializedName("suburbs")
            private ArrayList<String> suburbs;

            @SerializedName("localities")
            private ArrayList<String> localities;

            /**
             * The constructor does not set this field; only deserialization or setLocalAddress
             * fills it, so a hand-built Address reports null here.
             */
            @SerializedName("local_address")
            String  localAddress;

            public Address(String type, Coord coord, String name, String ostan, String shahrestan, String bakhsh,
                           String city, String description, long gasht, Object route, ArrayList<String> suburbs, ArrayList<String> localities) {

                this.type = type;
                this.coord = coord;
                this.name = name;
                this.ostan = ostan;
                this.shahrestan = shahrestan;
                this.bakhsh = bakhsh;
                this.city = city;
                this.description = description;
                this.gasht = gasht;
                this.route = route;
                this.suburbs = suburbs;
                this.localities = localities;
            }






            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getBakhsh() {
                return bakhsh;
            }

            public void setBakhsh(String bakhsh) {
                this.bakhsh = bakhsh;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public Coord getCoord() {
                return coord;
            }

            public void setCoord(Coord coord) {
                this.coord = coord;
            }

            public long getGasht() {
                return gasht;
            }

            public void setGasht(long gasht) {
                this.gasht = gasht;
            }

            public ArrayList<String> getLocalities() {
                return localities;
            }

            public void setLocalities(ArrayList<String> localities) {
                this.localities = localities;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getOstan() {
                return ostan;
            }

            public void setOstan(String ostan) {
                this.ostan = ostan;
            }

            public Object getRoute() {
                return route;
            }

            public void setRoute(Object route) {
                this.route = route;
            }

            public String getShahrestan() {
                return shahrestan;
            }

            public void setShahrestan(String shahrestan) {
                this.shahrestan = shahrestan;
            }

            public ArrayList<String> getSuburbs() {
                return suburbs;
            }

            public void setSuburbs(ArrayList<String> suburbs) {
                this.suburbs = suburbs;
            }



            /**
             * Uses the same case-insensitive mapping as GeoReverseResult.getType, with ROAD as the
             * fallback; type must not be null.
             */
            public TYPE getType() {
                return type.equalsIgnoreCase("ADDRESS")?TYPE.ADDRESS:type.equalsIgnoreCase("POI")?TYPE.POI:TYPE.ROAD;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getVillage() {
                return village;
            }

            public void setVillage(String village) {
                this.village = village;
            }

            public String getLocalAddress() {
                return localAddress;
            }

            public void setLocalAddress(String localAddress) {
                this.localAddress = localAddress;
            }
        }



        /**
         * Latitude and longitude taken from the lat and lon keys; because these are primitive
         * doubles, a missing key leaves 0.0.
         */
        public static class Coord{


            @SerializedName("lat")
            private double lat;

            @SerializedName("lon")
            private double lon;


            public Coord(double lat, double lon) {

                this.lat = lat;
                this.lon = lon;

            }




            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLon() {
                return lon;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }
        }

    }
}
