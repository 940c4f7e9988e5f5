/*
 * Pairs each key with an int code and a string, read through getCode() and getValue(). For most
 * entries the string equals the constant's name, but not for all, so name() and getValue() can
 * return different strings. The codes fall into groups: 100s, 200s, 1500 and 2050s.
 */
package ir.veldelor.passenger.enums;

public enum BundleKeyEnum {

    MOBILE(100, "MOBILE"),
    SELECTION_ADDRESS(101, "SELECTION_ADDRESS"),
    TRIP_SUGGEST(102, "TRIP_SUGGEST"),
    TRIP_OPTION_CLASS_KEY(103, "TRIP_OPTION_CLASS_KEY"),
    ADDRESS_TITLE(104, "ADDRESS_TITLE"),
    /**
     * Uses the same string as ADDRESS_TITLE and the same code, 106, as STATUS_REQUEST.
     */
    UPDATE_FAVORITE(106, "ADDRESS_TITLE"),
    SIGN_ACTIVITY(105, "SIGN_ACTIVITY"),
    STATUS_REQUEST(106, "STATUS_REQUEST"),
    PAYMENT_RESULT(107, "PAYMENT_RESULT"),
    ACCEPT_EXIST(108,"ACCEPT_EXIST"),
    FROM_TRIP_SUGGEST(109,"FROM_TRIP_SUGGEST"),
    SELECTION_ADDRESS_TRIP(201,"SELECTION_ADDRESS_TRIP"),
    SELECTION_ADDRESS_TRIP_EDIT(202,"SELECTION_ADDRESS_TRIP_EDIT"),
    SELECTION_ADDRESS_TRIP_ON_TRIP(203,"SELECTION_ADDRESS_TRIP_ON_TRIP"),
    SELECTION_ADDRESS_TRIP_EDIT_TARGET(204, "SELECTION_ADDRESS_TRIP_EDIT_TARGET"),
    /**
     * Its string, "SELECTION_ADDRESS_IS_REVERSE_MODE", differs from the constant name.
     */
    ADDRESS_SELECT_IS_REVERSE_MODE(205, "SELECTION_ADDRESS_IS_REVERSE_MODE"),
    ADDRESS_SELECT_IS_EDIT(206, "ADDRESS_SELECT_IS_EDIT"),

    ADDRESS_INDEX(1500, "ADDRESS_INDEX"),

    NETWORK_REQUEST(2050,"NETWORK_REQUEST"),
    NETWORK_RESULT(2051,"NETWORK_RESULT"),
    /**
     * Its string is "EXTRA_CAN_CLOSE", not the constant name.
     */
    NETWORK_CAN_CLOSE(2052,"EXTRA_CAN_CLOSE");




    private int code;
    private String value;

    private BundleKeyEnum(int code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
