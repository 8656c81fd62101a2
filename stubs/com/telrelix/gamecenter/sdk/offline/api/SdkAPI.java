// Stand-in for the carrier's billing SDK, which can't be had here: it charges nothing, so every
// payment answers unpaid (102), and exit answers 103, as an SDK without its own exit page.
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.util.Log;

import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;

public class SdkAPI {
    public static void requestIapHs(Activity activity, int index, String platform, PaymentCallback callback) {
        Log.i("SdkAPI", "requestIapHs " + index + " " + platform);
        callback.onCallback(102, "未支付", "");
    }

    public static void exit(Activity activity, PaymentCallback callback) {
        callback.onCallback(103, "exit", "");
    }

    public static void addOnlineLog() {
        Log.i("SdkAPI", "addOnlineLog");
    }
}
