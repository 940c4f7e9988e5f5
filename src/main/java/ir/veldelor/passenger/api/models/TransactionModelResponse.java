package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the payment history. total is the number of transactions on the server, result
 * the entries of this page.
 */
public class TransactionModelResponse {
    @SerializedName("total")
    private int total;
    @SerializedName("result")
    private ArrayList<TransactionModel> result;

    public TransactionModelResponse(int total, ArrayList<TransactionModel> result) {
        this.total = total;
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<TransactionModel> getResult() {
        return result;
    }
}
