package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fxlib.util.FJHttp;
import com.fxlib.util.android.FAUtil;
import com.telrelix.PaymentSdkV2.Log.FALog;
import com.telrelix.PaymentSdkV2.dialog.Network1Dialog;

import java.util.HashMap;

import org.json.JSONObject;

// 网络环境检测
class PaymentJoy$4 implements Runnable {
    private final Activity act;
    private final SharedPreferences preferences;
    private final int onces;

    PaymentJoy$4(Activity activity, SharedPreferences prefs, int i) {
        act = activity;
        preferences = prefs;
        onces = i;
    }

    /**
     * Network check run at init. Every path ends in initOperator, except the reward dialog's
     * success path. An exception is logged and initialisation continues with initOperator.
     */
    @Override
    public void run() {
        // 网络环境检测
        try {
            // An unset (null) isReward counts as "false".
            if (!FAUtil.isNetworkAvailable(act) && "true".equals(PaymentJoy.isReward)) {
                FALog.i(">> PaymentJoy.initSdk()2222");
                new Network1Dialog(act, 1, PaymentJoy.RewardText, new PaymentJoy$4$1(this, act, preferences, onces)).show();

            } else {
                FALog.i(">> PaymentJoy.initSdk()3333");
                if (PaymentJoy.getcid().equals("0002534") && FAUtil.isNetworkAvailable(PaymentJoy.mActivity)) {
                    FALog.i(">> PaymentJoy.initSdk()6666");
                    String ip = null;
                    // Only when getNetworkInfo reports "1" is the address taken from WifiManager.
                    // Wi-Fi is switched on first if it is off.
                    if (PaymentJoy.getNetworkInfo(PaymentJoy.mActivity).equals("1")) {
                        WifiManager wifiManager = (WifiManager) PaymentJoy.mActivity.getSystemService(Context.WIFI_SERVICE);
                        if (!wifiManager.isWifiEnabled()) {
                            wifiManager.setWifiEnabled(true);
                        }
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // 获取32位整型IP地址
                        int ipAddress = wifiInfo.getIpAddress();
                        // 返回整型地址转换成“*.*.*.*”地址
                        ip = PaymentJoy.intToIp(ipAddress);
                    } else {
                        ip = PaymentJoy.getLocalIpAddress();
                    }
                    FALog.i("server ip: " + ip);
                    final String jsonip = "{\"ip\":" + ip + ",\"pass\":\"1\"}";
                    // Keeps the blocking HTTP request off the calling thread.
                    new Thread() {
                        public void run() {
                            try {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("requestapp", jsonip);
                                String req = FJHttp.request("http://ria.service.example:8888/rw/service/accesswan.html", map, "post");
                                FALog.i("requestapp: " + req);
                                JSONObject jsonSdk = new JSONObject(req);
                                String status = jsonSdk.optString("status");
                                // Both statuses, and a request or parse exception, continue to
                                // initOperator.
                                if (status.equals("0")) {
                                    PaymentJoy.initOperator(PaymentJoy.mActivity);
                                } else {
                                    PaymentJoy.initOperator(PaymentJoy.mActivity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                PaymentJoy.initOperator(PaymentJoy.mActivity);
                            }
                        }
                    }.start();

                } else {
                    FALog.i(">> PaymentJoy.initSdk()4444");
                    PaymentJoy.initOperator(PaymentJoy.mActivity);
                }
            }
        } catch (Exception e) {
            FALog.i(">> PaymentJoy.initSdk() " + e);
            PaymentJoy.initOperator(PaymentJoy.mActivity);
        }
    }
}
