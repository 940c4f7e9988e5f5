/*
 * Eleven constants with no fields or methods, so each value is known only by identity and
 * declaration order.
 */
package ir.veldelor.passenger.enums;

public enum NetworkRequestEnum {
    ACTIVATE_SMS_CODE,
    ACTIVATE_VERIFY_CODE,
    CAPTCHA_LOAD,
    CAPTCHA_ACCEPT,
    CHANGE_PASSWORD_VERIFY,
    SIGN_IN_PASSWORD_VERIFY,
    SIGN_IN_PASSWORD_FIND_USER,
    LAST_TRIP,
    USER_EXIST,
    UPDATE_PROFILE,
    SIGN_UP
}
