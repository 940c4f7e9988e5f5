/*
 * Receives the outcome of a credit payment as JSON, with Gson filling each field from the key in
 * its annotation. Every value is stored exactly as received and exposed through a getter and
 * setter pair; nothing is computed, checked or kept in step between fields. Its keys are a
 * superset of those in ServerPaymentSubmitResultWeb, adding resultStr, amountTomanNoSignStr and
 * id.
 */
package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

public class PaymentByCreditResponse {

    /**
     * Dates and amounts are kept as Strings, so sorting or summing them needs parsing first. A key
     * missing from the JSON leaves its String null.
     */
    @SerializedName("createdTimeFa")
    private String createdTimeFa;
    @SerializedName("referenceId")
    private String referenceId;
    /**
     * Primitive boolean, so a reply without this key reads as false, the same as an explicit
     * false.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("amountStr")
    private String amountStr;
    @SerializedName("amountTomanStr")
    private String amountTomanStr;
    @SerializedName("statusStr")
    private String statusStr;
    @SerializedName("noteVeldelor")
    private String noteVeldelor;
    @SerializedName("resultStr")
    private String resultStr;
    @SerializedName("invoiceDateFa")
    private String invoiceDateFa;
    @SerializedName("amountTomanNoSignStr")
    private String amountTomanNoSignStr;
    /**
     * Primitive long, so an absent id becomes 0.
     */
    @SerializedName("id")
    private long id;

    /**
     * Arguments follow the field order above. amountStr through amountTomanNoSignStr are seven
     * consecutive Strings, so passing them in the wrong order still compiles.
     */
    public PaymentByCreditResponse(String createdTimeFa, String referenceId, boolean success, String amountStr, String amountTomanStr, String statusStr, String noteVeldelor, String resultStr, String invoiceDateFa, String amountTomanNoSignStr, long id) {
        this.createdTimeFa = createdTimeFa;
        this.referenceId = referenceId;
        this.success = success;
        this.amountStr = amountStr;
        this.amountTomanStr = amountTomanStr;
        this.statusStr = statusStr;
        this.noteVeldelor = noteVeldelor;
        this.resultStr = resultStr;
        this.invoiceDateFa = invoiceDateFa;
        this.amountTomanNoSignStr = amountTomanNoSignStr;
        this.id = id;
    }

    /**
     * The accessors for amountTomanNoSignStr and id come first but behave like the rest: each is a
     * plain read or overwrite with no validation.
     */
    public String getAmountTomanNoSignStr() {
        return amountTomanNoSignStr;
    }

    public void setAmountTomanNoSignStr(String amountTomanNoSignStr) {
        this.amountTomanNoSignStr = amountTomanNoSignStr;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCreatedTimeFa() {
        return createdTimeFa;
    }

    public void setCreatedTimeFa(String createdTimeFa) {
        this.createdTimeFa = createdTimeFa;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public String getAmountTomanStr() {
        return amountTomanStr;
    }

    public void setAmountTomanStr(String amountTomanStr) {
        this.amountTomanStr = amountTomanStr;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getNoteVeldelor() {
        return noteVeldelor;
    }

    public void setNoteVeldelor(String noteVeldelor) {
        this.noteVeldelor = noteVeldelor;
    }

    public String getResultStr() {
        return resultStr;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public String getInvoiceDateFa() {
        return invoiceDateFa;
    }

    public void setInvoiceDateFa(String invoiceDateFa) {
        this.invoiceDateFa = invoiceDateFa;
    }

}
