package ir.veldelor.passenger.api.models.payment;

import com.google.gson.annotations.SerializedName;

public class FennolinPaymentResultResponse {

    /**
     * Primitive fields cannot tell a missing key from a sent value: an absent createdTime reads as
     * 0 and an absent success reads as false.
     */
    @SerializedName("createdTime")
    private long createdTime;
    /**
     * The ...Str fields are kept exactly as received; nothing in this class parses amountStr into
     * a number.
     */
    @SerializedName("typeStr")
    private String typeStr;
    @SerializedName("amountStr")
    private String amountStr;
    @SerializedName("statusStr")
    private String statusStr;
    @SerializedName("noteVeldelor")
    private String noteVeldelor;
    @SerializedName("success")
    private boolean success;

    /**
     * Instantiates a create instance of {@link FennolinPaymentResultResponse} model.
     */
    public FennolinPaymentResultResponse(long createdTime, String typeStr, String amountStr, String statusStr, String noteVeldelor, boolean success) {
        // The class has no no-argument constructor, so Gson creates instances without calling this
        // one. These assignments run only for objects built in code.
        this.createdTime = createdTime;
        this.typeStr = typeStr;
        this.amountStr = amountStr;
        this.statusStr = statusStr;
        this.noteVeldelor = noteVeldelor;
        this.success = success;
    }

    /**
     * Accessor method to get value of 'createdTime' field.
     *
     * @return Returns the value of {@link FennolinPaymentResultResponse#createdTime}.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Mutator method to set value of 'createdTime' field.
     *
     * @param createdTime Sets the value of {@link FennolinPaymentResultResponse#createdTime}.
     */
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Accessor method to get value of 'typeStr' field.
     *
     * @return Returns the value of {@link FennolinPaymentResultResponse#typeStr}.
     */
    public String getTypeStr() {
        return typeStr;
    }

    /**
     * Mutator method to set value of 'typeStr' field.
     *
     * @param typeStr Sets the value of {@link FennolinPaymentResultResponse#typeStr}.
     */
    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    /**
     * Accessor method to get value of 'amountStr' field.
     *
     * @return Returns the value of {@link FennolinPaymentResultResponse#amountStr}.
     */
    public String getAmountStr() {
        return amountStr;
    }

    /**
     * Mutator method to set value of 'amountStr' field.
     *
     * @param amountStr Sets the value of {@link FennolinPaymentResultResponse#amountStr}.
     */
    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    /**
     * Accessor method to get value of 'statusStr' field.
     *
     * @return Returns the value of {@link FennolinPaymentResultResponse#statusStr}.
     */
    public String getStatusStr() {
        return statusStr;
    }

    /**
     * Mutator method to set value of 'statusStr' field.
     *
     * @param statusStr Sets the value of {@link FennolinPaymentResultResponse#statusStr}.
     */
    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    /**
     * Accessor method to get value of 'noteVeldelor' field.
     *
     * @return Returns the value of {@link FennolinPaymentResultResponse#noteVeldelor}.
     */
    public String getNoteVeldelor() {
        return noteVeldelor;
    }

    /**
     * Mutator method to set value of 'noteVeldelor' field.
     *
     * @param noteVeldelor Sets the value of {@link FennolinPaymentResultResponse#noteVeldelor}.
     */
    public void setNoteVeldelor(String noteVeldelor) {
        this.noteVeldelor = noteVeldelor;
    }

    /**
     * Accessor method to get value of 'success' field.
     *
     * @return Returns the value of {@link FennolinPaymentResultResponse#success}.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Mutator method to set value of 'success' field.
     *
     * @param success Sets the value of {@link FennolinPaymentResultResponse#success}.
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
