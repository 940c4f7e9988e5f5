/*
 * Tells an activity listener that its connection was lost.
 */
package ir.veldelor.passenger.callback;

public interface OnActivityCallback {
    void onConnectionLost();
}
