package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Campaign list reply: an optional header (info) and the campaign entries (result).
 */
public class CampingListResponse {
    @SerializedName("info")
    private CampaignInfo info;
    @SerializedName("result")
    private ArrayList<CampingModel> result;

    public CampaignInfo getInfo() {
        return info;
    }

    public ArrayList<CampingModel> getResult() {
        return result;
    }
}
