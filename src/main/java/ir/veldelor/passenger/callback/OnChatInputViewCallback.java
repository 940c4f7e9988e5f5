package ir.veldelor.passenger.callback;

/**
 * Chat OnChatInputViewClick send Button user Chat
 */

public interface OnChatInputViewCallback {

    /**
     * Send Chat Message
     *
     * @param strMessage the message text to send.
     */
    void onSend(String strMessage);
}
