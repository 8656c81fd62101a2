package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrelix.PaymentSdkV2.Log.FALog;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

/**
 * Handles the exit flow. Code 103 asks the player first, code 100 exits at once, and other codes
 * do nothing.
 */
class PaymentJoy$20 extends PaymentCallback {
    private final Activity act;
    private final Runnable runnable;

    PaymentJoy$20(Activity activity, Runnable r) {
        act = activity;
        runnable = r;
    }

    @Override
    public void onCallback(int code, String msg, String json) // 支付回调函数...
    {
        FALog.i(code + "|" + msg);
        switch (code) {
            case 103: {//创建一个dialog对话框
                // Not cancellable by the back key or by touching outside, so the player must pick
                // one of the buttons.
                AlertDialog alertDialog = new AlertDialog.Builder(act)
                        .setCancelable(false)
                        .setTitle("退出")
                        .setMessage("是否确定退出？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (runnable != null) {
                                    // The caller's runnable must run before finish and
                                    // System.exit, because nothing runs after exit.
                                    runnable.run();
                                }
                                // Restores mobile data only if this SDK switched it on, then
                                // clears the flag.
                                if (PaymentJoy.isopennet) {
                                    PaymentJoy.setMobileData(false);//回复之前的移动数据
                                    PaymentJoy.isopennet = false;
                                }
                                act.finish();
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;
            }
            case 100: {//直接退出
                try {// 调用 SdkAPI.addOnlineLog();
                    // Skips the online log when SdkAPI is not on the classpath. Exit still
                    // proceeds.
                    Class.forName("com.telrelix.gamecenter.sdk.offline.api.SdkAPI");
                    SdkAPI.addOnlineLog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (PaymentJoy.isopennet) {
                    PaymentJoy.setMobileData(false);//回复之前的移动数据
                    PaymentJoy.isopennet = false;
                }
                if (runnable != null) {
                    runnable.run();
                }
                act.finish();
                System.exit(0);
                break;
            }
        }
    }
}
