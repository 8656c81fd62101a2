/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.telrelix.PaymentSdkV2.Log;

import android.util.Log;

public class FALog {
    public static void i(String msg) {
        Log.i("FALog", msg);
    }
}
