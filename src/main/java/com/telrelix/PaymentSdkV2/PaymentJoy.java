package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.telrelix.PaymentSdkV2.Log.FALog;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Properties;

/**
 * The game's entry: initSdk at start, paysms1 for each charge point, exit when the game quits.
 */
public class PaymentJoy {
    public static Activity mActivity;
    public static String mOperatorName = "";
    public static SharedPreferences pre;
    public static String PayTime = "";
    public static String PayType = "";
    public static String PayCode = "";
    public static String goodsPrice = "";
    public static String curscPlatform = "";
    public static String minprice = "";
    public static String maxprice = "";
    public static boolean isFirstPayMin;
    public static boolean isFirstPayMax;
    public static boolean issecond;
    public static boolean isopennet;
    public static String isReward = "";
    public static String RewardText = "";
    public static String Reward = "";
    public static String ObjectName = "";
    public static String HandName = "";

    public static void initSdk(Activity activity, String objectName, String handName) {
        FALog.i(">> PaymentJoy.initSdk() " + objectName + "|" + handName);
        mActivity = activity;
        ObjectName = objectName;
        HandName = handName;
        Properties config = PlatformAdapter.getConfig(activity);
        minprice = config.getProperty("minprice", "");
        maxprice = config.getProperty("maxprice", "");
        isReward = config.getProperty("isReward", "");
        RewardText = config.getProperty("RewardText", "");
        Reward = config.getProperty("Reward", "");
        SharedPreferences preferences = activity.getSharedPreferences("payment_file", Context.MODE_PRIVATE);
        activity.runOnUiThread(new PaymentJoy$4(activity, preferences, preferences.getInt("onces", 0)));
    }

    public static void paysms1(int chargeIndex, String platform, String extra) {
        curscPlatform = platform;
        goodsPrice = PlatformAdapter.getChargePrice(mActivity, chargeIndex + "");
        FALog.i(">> PaymentJoy.paysms1() " + chargeIndex + "|" + platform + "|" + extra);
        SdkAPI.requestIapHs(mActivity, chargeIndex, platform, new PaymentJoy$12(platform, chargeIndex));
    }

    public static void exit(Activity activity, Runnable runnable) {
        SdkAPI.exit(activity, new ExitCallback(activity, runnable));
    }

    public static String getgameid() {
        return PlatformAdapter.getConfig(mActivity).getProperty("gameid", "");
    }

    public static String getcid() {
        return PlatformAdapter.getConfig(mActivity).getProperty("cid", "");
    }

    // 运营商识别
    public static void initOperator(Activity activity) {
        String operator = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
            mOperatorName = "CM";
        } else if ("46001".equals(operator)) {
            mOperatorName = "CU";
        } else if ("46003".equals(operator)) {
            mOperatorName = "CT";
        } else {
            mOperatorName = "";
        }
        FALog.i(">> PaymentJoy.initOperator() " + operator + "|" + mOperatorName);
    }

    // 打开或关闭移动数据
    public static void setMobileNet(Activity activity, boolean enabled) {
        try {
            ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
        } catch (Exception e) {
            FALog.i(">> setMobileNet: " + e);
        }
    }

    public static void setMobileData(boolean enabled) {
        setMobileNet(mActivity, enabled);
    }

    // 移动数据关闭时打开, 退出时再关闭
    public void open() {
        if (!((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled()) {
            setMobileNet(mActivity, true);
            isopennet = true;
        }
    }

    // "1" Wi-Fi, "0" 移动网络, 无网络时 ""
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getType() + "";
    }

    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }

    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            FALog.i(">> getLocalIpAddress: " + e);
        }
        return null;
    }

    /**
     * Handles the exit flow. Code 103 asks the player first, code 100 exits at once, and other codes
     * do nothing.
     */
    static class ExitCallback extends PaymentCallback {
        private final Activity act;
        private final Runnable runnable;

        ExitCallback(Activity activity, Runnable r) {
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
}
