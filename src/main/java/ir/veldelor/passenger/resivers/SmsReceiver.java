package ir.veldelor.passenger.resivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import ir.veldelor.passenger.callback.SmsListener;

/**
 * Receives SMS_RECEIVED and hands the text of the message (all its parts joined) to the listener
 * bound with bindListener. With no listener bound the message is ignored.
 */
public class SmsReceiver extends BroadcastReceiver {

    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        if (mListener == null || data == null)
            return;
        Object[] pdus = (Object[]) data.get("pdus");
        if (pdus == null)
            return;
        String format = data.getString("format");
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? SmsMessage.createFromPdu((byte[]) pdu, format)
                    : SmsMessage.createFromPdu((byte[]) pdu);
            if (message != null && message.getMessageBody() != null)
                body.append(message.getMessageBody());
        }
        mListener.messageReceived(body.toString());
    }

    /**
     * Pass null to stop listening.
     */
    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
