/*
 * Base for error handlers in which every error case has an empty default body, so a subclass
 * overrides only the cases it cares about and any other case is silently ignored.
 */
package ir.veldelor.passenger.callback;

public abstract class OnHandleErrorCallback {
    public void onBadError(String errorMessage) {
    }

    public void onCaptchaNeeded(String errorMessage) {
    }

    /**
     * Takes no message, unlike most other cases here.
     */
    public void onUserNotExist() {
    }

    public void onUserDeactivate(String errorMessage) {
    }

    public void onSsoError(String errorMessage) {
    }

    public void onNotLogin(String errorMessage) {
    }

    public void onNotPermission(String errorMessage) {
    }

    public void onUserExist(String errorMessage) {
    }

    public void onCaptchaInvalid(String errorMessage) {
    }

    public void onCallDriverAgain(String errorMessage) {
    }

    public void onDuplicateLogin(String errorMessage) {
    }

    public void onFetchDriverNotExist(String errorMessage) {
    }

    public void onTripKeyExpired(String errorMessage) {
    }

    public void onCampaignNotExist(String errorMessage) {
    }

    public void onMapError(String errorMessage) {
    }

    public void onPaymentNotExist(String errorMessage) {
    }

    public void onDisableServiceArea(String errorMessage) {
    }

    public void onAccountDeactivate(String errorMessage) {
    }

    public void onAccountRoleExeption(String errorMessage) {
    }

    public void onPasswordNotVerified(String errorMessage) {
    }

    /**
     * Takes no message, like onUserNotExist.
     */
    public void needLogin() {
    }
    /**
     * Separate overload from notFound(); overriding one does not affect calls made to the other.
     */
    public void notFound(String strMessage){

    }


    public void notFound() {
    }

    public void onDuplicated(String errorMessage) {
    }

    public void onPaymentNotDone(String errorMessage) {
    }

    public void onPaymentWasDone(String errorMessage) {
    }

    public void onPaymentExpired(String errorMessage) {
    }

    public void onTrip(String errorMessage) {
    }

    public void onRated(String errorMessage) {
    }

    /**
     * The only abstract method, so every handler must say what happens when the connection drops.
     */
    public abstract void onConnectionLost();
}
