/*
 * Receives either the result object or the throwable from an API call.
 */
package ir.veldelor.passenger.callback;

public interface ApiResponseCallback {
    void receiveResult(Object object);

    void receiveError(Throwable throwable);
}
