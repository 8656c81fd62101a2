/*
 * Base type for result handlers that receive a code, a message and a JSON string.
 */
package com.telrelix.PaymentSdkV2.Logic;

public abstract class PaymentCallback {
    public abstract void onCallback(int code, String msg, String json);
}
