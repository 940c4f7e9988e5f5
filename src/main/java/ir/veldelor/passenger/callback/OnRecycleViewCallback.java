/*
 * Signals, with no data, that the item list has finished.
 */
package ir.veldelor.passenger.callback;

public interface OnRecycleViewCallback {
    void onFinishedItem();
}
