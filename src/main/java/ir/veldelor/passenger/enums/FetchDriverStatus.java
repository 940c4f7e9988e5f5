/*
 * Four plain status constants with no fields or methods of their own; their ordinals follow
 * declaration order.
 */
package ir.veldelor.passenger.enums;

public enum FetchDriverStatus {
    READY,
    CHECK,
    SENT,
    REJECT
}
