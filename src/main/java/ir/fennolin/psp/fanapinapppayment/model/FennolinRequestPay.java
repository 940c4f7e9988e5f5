package ir.fennolin.psp.fanapinapppayment.model;

import com.google.gson.annotations.SerializedName;

/**
 * The payment request: built by the host app from its server's payment data, passed to the SDK
 * as JSON ("reqdata") and posted to the PSP (getCards, thirdparty, delCards) with the card fields
 * filled in.
 */
public class FennolinRequestPay {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("userMobile")
    private String userMobile;
    @SerializedName("amount")
    private String amount;
    @SerializedName("merchantId")
    private String merchantId;
    @SerializedName("terminalId")
    private String terminalId;
    @SerializedName("company")
    private String company;
    @SerializedName("sign")
    private String sign;
    @SerializedName("userId")
    private String userId;
    @SerializedName("cardId")
    private String cardId;
    @SerializedName("pan")
    private String pan;
    @SerializedName("pin2")
    private String pin2;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Also the tag of this request's Volley calls (cancelled together); the mobile number when no
     * user id was given.
     */
    public String getUserId() {
        return userId != null ? userId : userMobile;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setPin2(String pin2) {
        this.pin2 = pin2;
    }
}
