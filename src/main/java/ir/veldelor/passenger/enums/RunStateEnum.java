/*
 * Five constants with no fields or methods; declaration order fixes each ordinal.
 */
package ir.veldelor.passenger.enums;

public enum RunStateEnum {
	GPS,Network,Map,Login,Trip
}
