/*
 * Three plain constants, ME, OTHER and SERVER, that classify chat items and carry no data.
 */
package ir.veldelor.passenger.enums;

public enum ChatItemEnum {
    ME,
    OTHER,
    SERVER
}
