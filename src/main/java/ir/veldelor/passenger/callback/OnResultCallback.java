/*
 * Reports whether something was accepted or rejected, with no data.
 */
package ir.veldelor.passenger.callback;

public interface OnResultCallback {

    void onAccept();

    void onReject();
}
