/*
 * Lists named API calls as plain constants with no attached values, to be compared or switched on.
 */
package ir.veldelor.passenger.enums;

public enum ApiNameEnum {
    LOGIN,
    API_CONFIG,
    API_USER_INFO,
    API_FAVORITE_LIST,
    API_LAST_TRIP,
    API_CAMPAIGN,
    API_PRE_CALL,
    API_ROUTING,
    API_CALL_DRIVER,
    API_FETCH_DRIVER,
    API_RATE,
    API_SUBTMIT_PAYMENT,
    API_INTRODUCE_SUBMIT,
    API_INTRODUCE_DENY
}
