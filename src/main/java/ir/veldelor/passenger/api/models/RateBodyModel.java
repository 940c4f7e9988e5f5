package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Rating of a finished trip sent to the server: the stars, the rider's comment and the chosen
 * violations.
 */
public class RateBodyModel {
    @SerializedName("rate")
    private double rate;
    @SerializedName("comment")
    private String comment;
    @SerializedName("violations")
    private ArrayList<IdName> violations;

    public RateBodyModel(double rate, String comment, ArrayList<IdName> violations) {
        this.rate = rate;
        this.comment = comment;
        this.violations = violations;
    }
}
