/*
 * Represents one transaction record read from JSON through Gson annotations: an id, an amount, an
 * invoice time, several integer status codes, driver and success flags, and text versions of the
 * amount, dates and status. Aside from open, every field is set by the constructor, and each field
 * has a plain getter and setter. The numeric values and their text counterparts are stored
 * independently, so changing one never updates the other.
 */
package ir.veldelor.passenger.api.models;

import com.google.gson.annotations.SerializedName;

public class TransactionModel {


    @SerializedName("id")
    private long id;
    /**
     * amount is an int, so values beyond Integer.MAX_VALUE (2,147,483,647) cannot be held; the
     * display forms come separately in amountStr and amountStrSign.
     */
    @SerializedName("amount")
    private int amount;
    /**
     * invoiceDate is a long number kept next to the text field invoiceDateFa; nothing here
     * converts between the two.
     */
    @SerializedName("invoiceDate")
    private long invoiceDate;
    /**
     * state, transactionType, shebaState and role are bare integers with no constants or checks in
     * this class, so any value from JSON is accepted as it is.
     */
    @SerializedName("state")
    private int state;
    @SerializedName("transactionType")
    private int transactionType;
    @SerializedName("shebaState")
    private int shebaState;
    @SerializedName("driver")
    private boolean driver;
    @SerializedName("success")
    private boolean success;
    @SerializedName("role")
    private int role;
    @SerializedName("typeStr")
    private String typeStr;
    /**
     * open starts false and is absent from the constructor, so a constructed instance always
     * begins with it false; only setOpen or an open key in the JSON changes it.
     */
    @SerializedName("open")
    private boolean open = false;
    @SerializedName("createdTimeFa")
    private String createdTimeFa;
    @SerializedName("amountStr")
    private String amountStr;
    @SerializedName("amountStrSign")
    private String amountStrSign;
    @SerializedName("statusStr")
    private String statusStr;
    @SerializedName("noteVeldelor")
    private String noteVeldelor;
    @SerializedName("invoiceDateFa")
    private String invoiceDateFa;
    @SerializedName("mobileNumber")
    private String mobileNumber;

    /**
     * Takes all seventeen fields except open, in declaration order. Runs of parameters with the
     * same type, such as the three ints state, transactionType and shebaState or the eight strings
     * from typeStr to mobileNumber, let a swapped argument still compile, so call sites must
     * follow this order exactly.
     */
    public TransactionModel(long id, int amount, long invoiceDate, int state, int transactionType, int shebaState, boolean driver, boolean success, int role, String typeStr, String createdTimeFa, String amountStr, String amountStrSign, String statusStr, String noteVeldelor, String invoiceDateFa, String mobileNumber) {
        this.id = id;
        this.amount = amount;
        this.invoiceDate = invoiceDate;
        this.state = state;
        this.transactionType = transactionType;
        this.shebaState = shebaState;
        this.driver = driver;
        this.success = success;
        this.role = role;
        this.typeStr = typeStr;
        this.createdTimeFa = createdTimeFa;
        this.amountStr = amountStr;
        this.amountStrSign = amountStrSign;
        this.statusStr = statusStr;
        this.noteVeldelor = noteVeldelor;
        this.invoiceDateFa = invoiceDateFa;
        this.mobileNumber = mobileNumber;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(long invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public int getShebaState() {
        return shebaState;
    }

    public void setShebaState(int shebaState) {
        this.shebaState = shebaState;
    }

    public boolean isDriver() {
        return driver;
    }

    public void setDriver(boolean driver) {
        this.driver = driver;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getCreatedTimeFa() {
        return createdTimeFa;
    }

    public void setCreatedTimeFa(String createdTimeFa) {
        this.createdTimeFa = createdTimeFa;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public String getAmountStrSign() {
        return amountStrSign;
    }

    public void setAmountStrSign(String amountStrSign) {
        this.amountStrSign = amountStrSign;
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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Unlike the other accessors, isOpen and setOpen sit after mobileNumber and work on the one
     * field that the constructor does not set.
     */
    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
