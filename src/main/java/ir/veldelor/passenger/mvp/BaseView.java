/*
 * Display hooks that presenters call: showing or hiding progress, showing a message, and toggling
 * a network-error indicator.
 */
package ir.veldelor.passenger.mvp;

public interface BaseView{
    void pShowProgress();
    void pHideProgress();
    void pShowMessage(String message);
    void pShowNetworkError(boolean isNeedShow);
}
