/*
 * Holds the result of a submitted payment as JSON fields bound by Gson, with a getter and setter
 * for each of the eight values and no logic between them. PaymentByCreditResponse uses the same
 * keys and adds resultStr, amountTomanNoSignStr and id. Gson skips unknown keys by default, so a
 * reply shaped for that class can also be read into this one, with those three keys ignored.
 */
package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

public class ServerPaymentSubmitResultWeb {

    @SerializedName("createdTimeFa")
    private String createdTimeFa;
    @SerializedName("referenceId")
    private String referenceId;
    /**
     * A missing success key leaves false, the same as an explicit false.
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
    /**
     * invoiceDateFa is a String like createdTimeFa, so comparing dates requires parsing them
     * first.
     */
    @SerializedName("invoiceDateFa")
    private String invoiceDateFa;

    /**
     * The empty constructor lets Gson create an instance and then set the fields directly; every
     * String stays null until it is set.
     */
    public ServerPaymentSubmitResultWeb() {
    }

    /**
     * All parameters except success are Strings, so swapping two of them compiles without warning.
     */
    public ServerPaymentSubmitResultWeb(String createdTimeFa, String referenceId, boolean success, String amountStr, String amountTomanStr, String statusStr, String noteVeldelor, String invoiceDateFa) {
        this.createdTimeFa = createdTimeFa;
        this.referenceId = referenceId;
        this.success = success;
        this.amountStr = amountStr;
        this.amountTomanStr = amountTomanStr;
        this.statusStr = statusStr;
        this.noteVeldelor = noteVeldelor;
        this.invoiceDateFa = invoiceDateFa;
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

    public String getInvoiceDateFa() {
        return invoiceDateFa;
    }

    public void setInvoiceDateFa(String invoiceDateFa) {
        this.invoiceDateFa = invoiceDateFa;
    }

}
