/*
 * Receives the text of an incoming SMS message.
 */
package ir.veldelor.passenger.callback;

public interface SmsListener {
    public void messageReceived(String messageText);
}
