/*
 * Shows a non-cancellable alert with the given text and two buttons. The positive button reports
 * true and the negative button reports false to the listener, which decides everything that
 * happens next.
 */
package com.telrelix.PaymentSdkV2.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;

// 打开移动数据的提示框
public class Network1Dialog extends AlertDialog {
    public Network1Dialog(Activity activity, int theme, String text, final CheckCodeListener listener) {
        super(activity, theme);
        setMessage(text);
        // Without this, the back key could close the dialog without calling the listener, and
        // NetworkCheck's initialisation would never reach initOperator.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult(true);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult(false);
            }
        });
    }
}
