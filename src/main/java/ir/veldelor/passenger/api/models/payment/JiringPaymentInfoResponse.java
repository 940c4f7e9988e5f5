package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of increaseCredit for the USSD gateway (bank 524): id is the transaction to poll, name the
 * USSD code to dial.
 */
public class JiringPaymentInfoResponse {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
