package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Body of transaction/makeRequest/: the amount as text, the trip key ("" when topping up credit)
 * and the gateway (enums.BankNameEnum value).
 */
public class MakeRequestPasargadBody {
    @SerializedName("amount")
    private String amount;
    @SerializedName("tripKey")
    private String tripKey;
    @SerializedName("bankId")
    private int bankId;

    public MakeRequestPasargadBody(String amount, String tripKey, int bankId) {
        this.amount = amount;
        this.tripKey = tripKey;
        this.bankId = bankId;
    }
}
