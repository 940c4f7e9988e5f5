/*
 * Receives a result code together with a Bundle of data.
 */
package ir.veldelor.passenger.callback;

import android.os.Bundle;

public interface OnReceiveResultCallback {

    void onReceiveResult(int resultCode,Bundle bundle);
}
