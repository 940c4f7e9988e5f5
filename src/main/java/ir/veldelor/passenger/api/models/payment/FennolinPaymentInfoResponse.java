/*
 * Read-only Gson model with no setters or constructor, so each field holds exactly what the JSON
 * carried, or 0 or null when a key is absent.
 */
package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

/**
 * Payment data our server prepares for the in-app PSP (bank 522); the app copies every field into
 * the PSP's request (FennolinRequestPay).
 */
public class FennolinPaymentInfoResponse {
    /**
     * A long, unlike the other fields, so a missing key reads back as 0.
     */
    @SerializedName("uuid")
    private long uuid;
    @SerializedName("userMobile")
    private String userMobile;
    /**
     * Kept as text rather than a number, so the server's value is handed on without parsing or
     * rounding.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("merchantId")
    private String merchantId;
    @SerializedName("terminalId")
    private String terminalId;
    @SerializedName("companyId")
    private String companyId;
    @SerializedName("sign")
    private String sign;

    public long getUuid() {
        return uuid;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getAmount() {
        return amount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getSign() {
        return sign;
    }
}
