/*
 * Reports only the success or failure of an operation, with no data.
 */
package ir.veldelor.passenger.callback;

public interface OperationCallback {
    void onSuccess();

    void onFailure();
}
