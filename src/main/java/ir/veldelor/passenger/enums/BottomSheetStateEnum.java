/*
 * Five plain constants naming the states of a bottom sheet, with no attached data.
 */
package ir.veldelor.passenger.enums;

public enum BottomSheetStateEnum {
    STATE_DRAGGING,
    STATE_SETTLING,
    STATE_EXPANDED,
    STATE_COLLAPSED,
    STATE_HIDDEN
}
