package ir.fennolin.psp.fanapinapppayment.model;

/**
 * Outcome of an asynchronous PSP request.
 */
public interface IResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e, String errorMessage);
}
