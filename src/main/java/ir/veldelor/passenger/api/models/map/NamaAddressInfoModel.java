/*
 * Read-only Gson model whose fields come only from JSON, several of them under snake_case keys. A
 * key the server omits leaves its getter returning null. AddressFavoriteModel reads just the two
 * address lines and turns a null into an empty string.
 */
package ir.veldelor.passenger.api.models.map;

import com.google.gson.annotations.SerializedName;

/**
 * Address block of a reverse-geocoded place, keyed as
 * api.models.trip.GeoReverseResponse.GeoReverseResult.Address. localAddress is the street-level
 * line, verboseLocalAddress its long form.
 */
public class NamaAddressInfoModel {
    /**
     * Separate from the name key of the enclosing NamaReverseModel; the two are parsed
     * independently.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("ostan")
    private String ostan;
    @SerializedName("shahrestan")
    private String shahrestan;
    @SerializedName("bakhsh")
    private String bakhsh;
    @SerializedName("city")
    private String city;
    @SerializedName("village")
    private String village;
    /**
     * Renaming the Java field is harmless, but the annotation must keep the snake_case key or this
     * line parses as null.
     */
    @SerializedName("local_address")
    private String localAddress;
    @SerializedName("verbose_local_address")
    private String verboseLocalAddress;

    public String getName() {
        return name;
    }

    public String getOstan() {
        return ostan;
    }

    public String getShahrestan() {
        return shahrestan;
    }

    public String getBakhsh() {
        return bakhsh;
    }

    public String getCity() {
        return city;
    }

    public String getVillage() {
        return village;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public String getVerboseLocalAddress() {
        return verboseLocalAddress;
    }
}
