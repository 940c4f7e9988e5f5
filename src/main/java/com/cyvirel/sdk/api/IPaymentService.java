package com.cyvirel.sdk.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Bound-service API of the payment SDK, in the shape the AIDL compiler generates. The service
 * runs in the host app's process, so only the local (same-process) path is provided:
 * asInterface returns the Stub itself and calls are plain method calls.
 */
public interface IPaymentService extends IInterface {

    /**
     * Registers the host's user with the SDK server. Runs network I/O: call it off the main thread.
     *
     * @return bundle with Response.General.STATUS_CODE (0 = registered) and MESSAGE
     */
    Bundle registerUser(Bundle request) throws RemoteException;

    /**
     * @return bundle with Response.General.STATUS_CODE and, under "payment_intent", a PendingIntent
     * that starts the payment screen for this request
     */
    Bundle getPaymentIntent(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IPaymentService {
        private static final String DESCRIPTOR = "com.cyvirel.sdk.api.IPaymentService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Casts an IBinder from onServiceConnected to the interface. Null for a null binder or a
         * binder of another process (no remote proxy exists).
         */
        public static IPaymentService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPaymentService) {
                return (IPaymentService) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
