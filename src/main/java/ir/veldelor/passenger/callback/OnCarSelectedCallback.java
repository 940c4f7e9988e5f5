/*
 * Reports a selected item by its parent position and its position within that parent.
 */
package ir.veldelor.passenger.callback;

public interface OnCarSelectedCallback {
    void onItemSelected(int parentPosition,int subPosition);
}
