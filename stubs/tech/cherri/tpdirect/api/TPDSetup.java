// Stand-in for the TapPay SDK (tpdirect, not served here): setting up does nothing but log; there
// is no TapPay server to reach.
package tech.cherri.tpdirect.api;

import android.content.Context;
import android.util.Log;

public final class TPDSetup {
    private TPDSetup() {
    }

    public static void initInstance(Context context, int appId, String appKey, TPDServerType serverType) {
        Log.i("TPDSetup", "initInstance appId=" + appId + " server=" + serverType);
    }
}
