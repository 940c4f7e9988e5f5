package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Body of transaction/creditPay/: the key of the trip to pay from the rider's credit.
 */
public class PaymentByCreditBody {
    @SerializedName("tripKey")
    private String tripKey;

    public PaymentByCreditBody(String tripKey) {
        this.tripKey = tripKey;
    }
}
