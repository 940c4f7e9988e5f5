/*
 * Gson fills each field from the JSON key named in its @SerializedName; any key missing from the
 * answer leaves its field null. The last five fields also have setters and can be filled after
 * parsing, while resCode, message, transDate and referenceNumber can only be read.
 */
package ir.fennolin.psp.fanapinapppayment.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of thirdparty (the payment). The SDK adds the request's uuid, amount, terminal,
 * merchant and the card before showing it and returning it to the host.
 */
public class UserPaymentRequestResponse {
    /**
     * resCode is kept as text; nothing in this class interprets its value.
     */
    @SerializedName("resCode")
    private String resCode;
    @SerializedName("message")
    private String message;
    @SerializedName("transDate")
    private String transDate;
    @SerializedName("referenceNumber")
    private String referenceNumber;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("amount")
    private String amount;
    @SerializedName("terminal")
    private String terminal;
    @SerializedName("merchant")
    private String merchant;
    @SerializedName("pan")
    private String pan;

    public String getResCode() {
        return resCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return "yyyy-MM-dd HH:mm:ss"-style date text of the transaction
     */
    public String getTransDate() {
        return transDate;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Each setter replaces whatever Gson parsed for that key, including a value the server did
     * send.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }
}
