/*
 * Builds two intents: one opens the system Wi-Fi settings in a new task, the other opens the
 * payment web page with the mobile, amount, bank id and, during a trip, the trip key as query
 * parameters.
 */
package ir.veldelor.passenger.classes;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import ir.veldelor.passenger.G;
import ir.veldelor.passenger.network.ApiConstant;

public class IntentMaker {

    public static Intent getWifiSettingIntent() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_WIFI_SETTINGS);
        return intent;
    }


    public static Intent getPaymentIntent(String mobile, String amount, boolean isOnTrip, final int bankId) {
        String tripKey = "";
        // The tripkey parameter is added only when on a trip and the stored trip key is non-empty;
        // otherwise the URL ends at ismobile=true.
        if (isOnTrip)
            tripKey = !TextUtils.isEmpty(G.DATA_FIELD.getTripResultResponse().getTripKey()) ? "&tripkey=" + G.DATA_FIELD.getTripResultResponse().getTripKey() : "";
        String url = ApiConstant.PAYMENT_URL + "pay/?mobile=" + mobile + "&amount=" + amount + "&bankId=" + bankId + "&ismobile=true" + tripKey;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        return i;
    }
}
