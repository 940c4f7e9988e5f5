/*
 * Notifies a listener when the network connects or disconnects.
 */
package ir.veldelor.passenger.callback;

public interface NetworkCallBack {
    void Connected();

    void DisConnect();
}
