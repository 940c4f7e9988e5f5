package com.cyvirel.sdk.base.webservice.data;

import android.content.Context;

import com.cyvirel.sdk.payment.PaymentConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of a sync operation: also tells the server when the client last synced, so it can
 * answer with what changed since then.
 */
public class WSSyncRequest extends WSRequest {
    private long lastSyncTime;

    public static WSSyncRequest create(Context context, PaymentConfig config, int opCode, long lastSyncTime) {
        WSSyncRequest request = fill(new WSSyncRequest(), context, config, opCode);
        request.setLastSyncTime(lastSyncTime);
        return request;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        return super.toJson().put("lastSyncTime", lastSyncTime);
    }
}
