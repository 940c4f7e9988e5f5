// Stand-in for Fabric's io.fabric.sdk.android.Fabric (crash/analytics kit host): accepts the kits, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
