package ir.veldelor.passenger.api.models.trip;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for a search-suggestion reply; result holds the matches in the order the server sent
 * them. A match has the same parts as a reverse-geocoding match (GeoReverseResponse), and its
 * address lines are built by the same rules.
 */
public class GeoSuggestResponse {

    @SerializedName("result")
    private ArrayList<GeoSuggestResult> result;

    public ArrayList<GeoSuggestResult> getResult() {
        return result;
    }

    public static class GeoSuggestResult {

        public enum TYPE {
            ROAD, POI, ADDRESS, ACTIVITY
        }

        @SerializedName("id")
        private long id;

        @SerializedName("type")
        private String type;

        @SerializedName("name")
        private String name;

        @SerializedName("address_info")
        private Address address;

        @SerializedName("coordinate")
        private GeoReverseResponse.GeoReverseResult.Coord coord;

        public long getId() {
            return id;
        }

        /**
         * Matching ignores case; any value other than ADDRESS, POI or ACTIVITY (null included)
         * becomes ROAD.
         */
        public TYPE getType() {
            return "ADDRESS".equalsIgnoreCase(type) ? TYPE.ADDRESS : "POI".equalsIgnoreCase(type) ? TYPE.POI
                    : "ACTIVITY".equalsIgnoreCase(type) ? TYPE.ACTIVITY : TYPE.ROAD;
        }

        public String getName() {
            return name;
        }

        public Address getAddress() {
            return address;
        }

        public GeoReverseResponse.GeoReverseResult.Coord getCoord() {
            return coord;
        }

        private GeoReverseResponse.GeoReverseResult asReverse() {
            return new GeoReverseResponse.GeoReverseResult(id, type, name, null, address, coord, null,
                    null, null, null, null, null);
        }

        /**
         * The local address alone; "" when there is no address block.
         */
        public String getJustAddress() {
            return asReverse().getAddress();
        }

        public String getSuggestAddress() {
            return asReverse().getAddressSuggest();
        }

        /**
         * Local address, or the region line when it is empty. Requires the address block.
         */
        public String getMapAddress() {
            return asReverse().getAddressMap();
        }

        public String getConfirmAddress() {
            return asReverse().getAddressConfirm();
        }

        public String getFullAddress() {
            return asReverse().getAddressFull();
        }

        /**
         * Address block of a match; same keys and getters as GeoReverseResponse's (getCoord,
         * getOstan, getCity, getName, getDescription, ...).
         */
        public static class Address extends GeoReverseResponse.GeoReverseResult.Address {
            public Address() {
                super(null, null, null, null, null, null, null, null, 0, null, null, null);
            }
        }
    }
}
