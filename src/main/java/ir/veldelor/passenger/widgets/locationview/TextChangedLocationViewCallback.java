/*
 * Single-method callback taking a LocationInputView; LocationInputViewNew stores one through its
 * setter.
 */
package ir.veldelor.passenger.widgets.locationview;

public interface TextChangedLocationViewCallback {
    void onTextChange(LocationInputView v);
}
