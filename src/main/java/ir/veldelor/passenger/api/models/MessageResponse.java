/*
 * Wraps one page of messages parsed by Gson: the paging numbers max, offset, total and resultSize
 * next to the list of MessageModel items.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MessageResponse {
    @SerializedName("max")
    private int max;
    @SerializedName("offset")
    private int offset;
    @SerializedName("total")
    private int total;
    /**
     * resultSize is taken from the JSON as is and is not computed from the size of result.
     */
    @SerializedName("resultSize")
    private int resultSize;
    /**
     * Stays null when the JSON has no result key, and iterating it then throws
     * NullPointerException.
     */
    @SerializedName("result")
    private ArrayList<MessageModel> result;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getResultSize() {
        return resultSize;
    }

    public void setResultSize(int resultSize) {
        this.resultSize = resultSize;
    }

    public ArrayList<MessageModel> getResult() {
        return result;
    }

    public void setResult(ArrayList<MessageModel> result) {
        this.result = result;
    }

    /**
     * Stores the given list reference directly, without copying it.
     */
    public MessageResponse(int max, int offset, int total, int resultSize, ArrayList<MessageModel> result) {
        this.max = max;
        this.offset = offset;
        this.total = total;
        this.resultSize = resultSize;
        this.result = result;
    }
}
