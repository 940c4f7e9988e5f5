/*
 * Receives the mobile number string once editing in the field finishes.
 */
package ir.veldelor.passenger.callback;

public interface OnChistaEditTextCallback {
    void onFinishChange(String strMobile);
}
