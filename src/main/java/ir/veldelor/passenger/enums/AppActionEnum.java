/*
 * Three plain constants naming app actions, with no attached data.
 */
package ir.veldelor.passenger.enums;

public enum AppActionEnum {
    BACK,
    ACCEPT,
    NETWORK
}
