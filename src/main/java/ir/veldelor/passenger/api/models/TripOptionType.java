package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Definition of a trip option. field is the key the chosen value is sent under, typeStr selects
 * the input kind, valueList holds the choices of a list option and children the options shown
 * under a switched-on option.
 */
public class TripOptionType {
    @SerializedName("name")
    private String name;
    @SerializedName("field")
    private String field;
    @SerializedName("typeStr")
    private String typeStr;
    @SerializedName("valueList")
    private ArrayList<OptionValue> valueList;
    @SerializedName("children")
    private ArrayList<TripOptionType> children;

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public ArrayList<OptionValue> getValueList() {
        return valueList;
    }

    public ArrayList<TripOptionType> getChildren() {
        return children;
    }
}
