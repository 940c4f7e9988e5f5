package ir.veldelor.passenger.api.models.trip;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * An option chosen for a trip. id is the option's field key, type its input kind ("Boolean",
 * "String", "Integer"), value the raw value and valueFa its display text; child holds the options
 * under a switched-on option.
 */
public class TripOption {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;
    @SerializedName("valueFa")
    private String valueFa;
    @SerializedName("child")
    private ArrayList<TripOption> child;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getValueFa() {
        return valueFa;
    }

    public ArrayList<TripOption> getChild() {
        return child;
    }
}
