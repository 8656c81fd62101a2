/*
 * Callback for a yes-or-no answer from a dialog.
 */
package com.telrelix.PaymentSdkV2.listener;

public interface CheckCodeListener {
    void onResult(boolean result);
}
