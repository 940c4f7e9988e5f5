/*
 * Callbacks for the two answers to the progress-cancel confirmation.
 */
package ir.fennolin.psp.fanapinapppayment.util;

public interface DialogActionListener {
    void onAccept();
    void onDecline();
}
