package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.telrelix.PaymentSdkV2.Log.FALog;
import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;
import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Result of the network reward dialog. onces is the stored value from before this dialog: 0 sends
 * the reward once, otherwise an "already claimed" notice is shown.
 */
class PaymentJoy$4$1 implements CheckCodeListener {
    final PaymentJoy$4 outer;
    private final Activity act;
    private final SharedPreferences preferences;
    private final int onces;

    PaymentJoy$4$1(PaymentJoy$4 o, Activity activity, SharedPreferences prefs, int i) {
        outer = o;
        act = activity;
        preferences = prefs;
        onces = i;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            PaymentJoy.setMobileNet(act, true);
            // Stored so that later launches take the notice branch.
            preferences.edit().putInt("onces", 1).commit();
            if (onces == 0) {
                try {
                    // Throws on builds without the Unity player, so the reward message is skipped
                    // and only logged.
                    Class.forName("com.unity3d.player.UnityPlayerActivity");
                    // Reward is inserted unquoted, so it must already be a JSON value.
                    final String Reward1 = "{\"status\":1,\"data\":" + PaymentJoy.Reward + "}";
                    FALog.i("ObjectName" + PaymentJoy.ObjectName);
                    FALog.i("HandName" + PaymentJoy.HandName);
                    FALog.i("Reward1" + Reward1);
                    UnityPlayer.UnitySendMessage(PaymentJoy.ObjectName, PaymentJoy.HandName, Reward1);
                } catch (Exception e) {
                    e.printStackTrace();
                    FALog.i(">> 非unity包");
                }
            } else {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(act)
                                .setTitle("")
                                .setMessage("网络流量奖励已领取")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                });
            }
            final Timer timer = new Timer();
            // Mobile data is switched off again 3000 ms later on the timer thread, on both
            // branches, and the timer thread then ends.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PaymentJoy.setMobileNet(act, false);//关闭移动数据
                    timer.cancel();
                }
            }, 3000);
        } else {
            // The reward is declined or failed, so initialisation continues. On success
            // initOperator is not called from here.
            PaymentJoy.initOperator(act);
        }
    }
}
