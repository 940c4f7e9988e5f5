/*
 * Carries a credit top-up request out as JSON. All six values are fixed in the constructor and
 * only read afterwards, since the class has getters but no setters.
 */
package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

public class IncreaseCreditBody {

    @SerializedName("amount")
    private int amount;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("key")
    private String key;
    @SerializedName("callback")
    private String callback;
    @SerializedName("driver")
    private boolean driver;
    @SerializedName("bankId")
    private int bankId;


    /**
     * Arguments follow the field order above. mobile, key and callback are adjacent Strings, so
     * passing them in the wrong order still compiles.
     */
    public IncreaseCreditBody(int amount, String mobile, String key, String callback, boolean driver, int bankId) {
        this.amount = amount;
        this.mobile = mobile;
        this.key = key;
        this.callback = callback;
        this.driver = driver;
        this.bankId = bankId;
    }

    public int getAmount() {
        return amount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getKey() {
        return key;
    }

    public String getCallback() {
        return callback;
    }

    public boolean isDriver() {
        return driver;
    }

    public int getBankId() {
        return bankId;
    }
}
