/*
 * Drives game payments through shared static state. initSdk stores the activity and the Unity
 * target and reads config, then posts NetworkCheck to the UI thread. NetworkCheck may show a
 * reward dialog or post the device address to a server before initOperator sets the carrier name.
 * paysms1 records the platform and price and asks SdkAPI to charge. PayResultCallback maps the SDK
 * code to a PaymentConfig.InnerResult call and, for carrier CM, may switch mobile data on. exit
 * hands ExitCallback to SdkAPI, which runs the game's runnable, restores mobile data and ends the
 * process.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.fxlib.util.FJHttp;
import com.fxlib.util.android.FAUtil;
import com.telrelix.PaymentSdkV2.Log.FALog;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.Logic.PaymentConfig;
import com.telrelix.PaymentSdkV2.constants.Constants;
import com.telrelix.PaymentSdkV2.dialog.Network1Dialog;
import com.telrelix.PaymentSdkV2.listener.CheckCodeListener;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.unity3d.player.UnityPlayer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The game's entry: initSdk at start, paysms1 for each charge point, exit when the game quits.
 */
public class PaymentJoy {
    /**
     * Set by initSdk and read by nearly every static method and callback; null until initSdk has
     * run.
     */
    public static Activity mActivity;
    /**
     * Carrier name set by initOperator: "CM", "CU", "CT" or empty; PayResultCallback's
     * data-switching logic only runs for "CM".
     */
    public static String mOperatorName = "";
    /**
     * Created lazily by PayResultCallback over the same "payment_file" store that initSdk opens.
     */
    public static SharedPreferences pre;
    /**
     * In-memory copies of the PayType, PayCode and PayTime preference values, refreshed on each CM
     * callback whose code is not 102.
     */
    public static String PayTime = "";
    public static String PayType = "";
    public static String PayCode = "";
    /**
     * Price string of the current charge, set by paysms1 and sent to the game on success; null
     * when the index has no price entry.
     */
    public static String goodsPrice = "";
    /**
     * Platform of the latest paysms1 call, tested by the failure branch to decide whether to offer
     * a retry.
     */
    public static String curscPlatform = "";
    /**
     * Thresholds read from config at init; the success branch treats an empty value as 0.
     */
    public static String minprice = "";
    public static String maxprice = "";
    /**
     * Each flag is set by the first successful charge that meets its threshold and is not cleared
     * anywhere in this class.
     */
    public static boolean isFirstPayMin;
    public static boolean isFirstPayMax;
    public static boolean issecond;
    /**
     * True only after open() has asked for mobile data to be switched on, so both exit paths know
     * to switch it off again.
     */
    public static boolean isopennet;
    /**
     * Reward settings from config: isReward must be exactly "true" to offer the dialog, and Reward
     * is placed unquoted inside the JSON sent to the game.
     */
    public static String isReward = "";
    public static String RewardText = "";
    public static String Reward = "";
    /**
     * Unity GameObject and method name that receive every result message, both payment results and
     * the network reward.
     */
    public static String ObjectName = "";
    public static String HandName = "";

    /**
     * Must run before paysms1 and the config getters. The first getConfig call here loads the
     * properties file that later lookups reuse.
     */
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
        // A missing "onces" key reads as 0, so a fresh install can get the reward. The check is
        // posted to the UI thread because it may show a dialog, and initSdk returns before it
        // runs.
        activity.runOnUiThread(new NetworkCheck(activity, preferences, preferences.getInt("onces", 0)));
    }

    /**
     * extra is only logged. The result arrives later through PayResultCallback, which may call
     * paysms1 again to retry on another platform.
     */
    public static void paysms1(int chargeIndex, String platform, String extra) {
        curscPlatform = platform;
        // chargeIndex + "" turns, for example, 3 into "3", so the lookup key is price3.
        goodsPrice = PlatformAdapter.getChargePrice(mActivity, chargeIndex + "");
        FALog.i(">> PaymentJoy.paysms1() " + chargeIndex + "|" + platform + "|" + extra);
        // Each request gets its own callback bound to this platform and index, so concurrent or
        // retried charges report their own values.
        SdkAPI.requestIapHs(mActivity, chargeIndex, platform, new PayResultCallback(platform, chargeIndex));
    }

    public static void exit(Activity activity, Runnable runnable) {
        // Ending the app is left to ExitCallback, which acts only on codes 103 and 100.
        SdkAPI.exit(activity, new ExitCallback(activity, runnable));
    }

    public static String getgameid() {
        // Re-read from config on each call; empty when the key is absent. The failure branch
        // compares it with a fixed set of ids.
        return PlatformAdapter.getConfig(mActivity).getProperty("gameid", "");
    }

    public static String getcid() {
        return PlatformAdapter.getConfig(mActivity).getProperty("cid", "");
    }

    // 运营商识别
    public static void initOperator(Activity activity) {
        // Exact string match against the SIM operator; any other value leaves the name empty,
        // which turns off the CM-only logic in PayResultCallback.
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
        // Any exception, such as a missing permission, is only logged, so callers cannot tell
        // whether data was actually switched.
        try {
            ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
        } catch (Exception e) {
            FALog.i(">> setMobileNet: " + e);
        }
    }

    public static void setMobileData(boolean enabled) {
        // Same as setMobileNet but uses the stored activity; ExitCallback calls this form.
        setMobileNet(mActivity, enabled);
    }

    // 移动数据关闭时打开, 退出时再关闭
    public void open() {
        // Called on a new PaymentJoy instance but touches only static state. isopennet is set once
        // the switch has been requested, even if setMobileNet swallowed an exception.
        if (!((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled()) {
            setMobileNet(mActivity, true);
            isopennet = true;
        }
    }

    // "1" Wi-Fi, "0" 移动网络, 无网络时 ""
    public static String getNetworkInfo(Context context) {
        // Returns the numeric type of the active network as text; ConnectivityManager.TYPE_WIFI is
        // 1 and TYPE_MOBILE is 0.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "" : info.getType() + "";
    }

    public static String intToIp(int i) {
        // Reads the low byte first; for example, 0x0100A8C0 gives 192.168.0.1. Masking each
        // shifted value with 0xFF keeps every part in 0..255, even when the sign bit is set.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in interface order, or null when there
            // is none or listing the interfaces fails.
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

    // 网络环境检测
    static class NetworkCheck implements Runnable {
        /**
         * Keeps what initSdk passed in so run() can use it later on the UI thread.
         */
        private final Activity act;
        private final SharedPreferences preferences;
        /**
         * Stored reward count from before this launch, passed unchanged to NetworkRewardListener.
         */
        private final int onces;

        NetworkCheck(Activity activity, SharedPreferences prefs, int onces) {
            act = activity;
            preferences = prefs;
            this.onces = onces;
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
                    // Gives the listener the same preferences and stored count so it can record
                    // the claim and choose between the reward and the notice.
                    new Network1Dialog(act, 1, PaymentJoy.RewardText, new NetworkRewardListener(act, preferences, onces)).show();

                } else {
                    FALog.i(">> PaymentJoy.initSdk()3333");
                    // Only this cid, with a network up, reports the device address to the server
                    // first; every other case goes straight to initOperator.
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
                            // WifiInfo.getIpAddress returns 0 when there is no address, which
                            // intToIp turns into 0.0.0.0.
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            // 获取32位整型IP地址
                            int ipAddress = wifiInfo.getIpAddress();
                            // 返回整型地址转换成“*.*.*.*”地址
                            ip = PaymentJoy.intToIp(ipAddress);
                        } else {
                            // Can be null, which string joining then writes into the JSON as null.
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
                                    // Posts the form and waits for the reply on this worker
                                    // thread. A reply that is not JSON makes JSONObject throw, and
                                    // the catch below still calls initOperator. In this branch
                                    // initOperator runs on this worker thread, so mOperatorName
                                    // may be set after paysms1 has already been called.
                                    String response = FJHttp.request("http://ria.service.example:8888/rw/service/accesswan.html", map, "post");
                                    FALog.i("requestapp: " + response);
                                    JSONObject answer = new JSONObject(response);
                                    String status = answer.optString("status");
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

    /**
     * Result of the network reward dialog. onces is the stored value from before this dialog: 0 sends
     * the reward once, otherwise an "already claimed" notice is shown.
     */
    static class NetworkRewardListener implements CheckCodeListener {
        private final Activity act;
        private final SharedPreferences preferences;
        private final int onces;

        NetworkRewardListener(Activity activity, SharedPreferences prefs, int onces) {
            act = activity;
            preferences = prefs;
            this.onces = onces;
        }

        @Override
        public void onResult(boolean result) {
            if (result) {
                // Called on the UI thread by Network1Dialog's button, so mobile data is switched
                // on before the reward or notice, and the timer below switches it off.
                PaymentJoy.setMobileNet(act, true);
                // Stored so that later launches take the notice branch.
                preferences.edit().putInt("onces", 1).commit();
                // Tests the count captured at init, not the value just written, so the first
                // acceptance after a fresh install still grants the reward.
                if (onces == 0) {
                    try {
                        // Throws on builds without the Unity player, so the reward message is skipped
                        // and only logged.
                        Class.forName("com.unity3d.player.UnityPlayerActivity");
                        // Reward is inserted unquoted, so it must already be a JSON value.
                        final String rewardMessage = "{\"status\":1,\"data\":" + PaymentJoy.Reward + "}";
                        FALog.i("ObjectName" + PaymentJoy.ObjectName);
                        FALog.i("HandName" + PaymentJoy.HandName);
                        FALog.i("Reward1" + rewardMessage);
                        // Uses the same Unity target as payment results, with status 1.
                        UnityPlayer.UnitySendMessage(PaymentJoy.ObjectName, PaymentJoy.HandName, rewardMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FALog.i(">> 非unity包");
                    }
                } else {
                    // The notice is posted to the UI thread so it can be built even when onResult
                    // is called from another thread.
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

    /**
     * Result handler for one charge attempt on currentPlatform at chargeIndex. It turns the SDK codes
     * (100 success, 101 cancel, 102 fail) into PaymentConfig.InnerResult calls: 1 for success, 2 for
     * cancel and for fail.
     */
    static class PayResultCallback extends PaymentCallback {
        /**
         * Fixed for this one attempt; a redirect to the channel platform creates a new callback
         * with its own values.
         */
        private final String currentPlatform;
        private final int chargeIndex;

        PayResultCallback(String platform, int index) {
            currentPlatform = platform;
            chargeIndex = index;
        }

        @Override
        public void onCallback(int code, String msg, String json) // 支付回调函数...
        {
            FALog.i("callback:" + code + "|" + msg + "|" + json);
            // One list per callback. On the retry-dialog path the negative button fills it after
            // this method has returned.
            ArrayList<String> cbParam = new ArrayList<String>();
            // Cleared on every callback. Only the retry dialog's positive button sets it again.
            PaymentJoy.issecond = false;
            // Re-reads the channel list from config; an empty list skips the redirect.
            if (PlatformAdapter.getChannelPlatform().size() > 0) {
                // When the first channel platform is "OPPO" and a payment on another platform did not
                // succeed, the same charge is retried there. The early return means this callback
                // reports no result to the game.
                if (PlatformAdapter.getChannelPlatform().get(0).equals("OPPO") && code != 100 && !currentPlatform.equals(PlatformAdapter.getChannelPlatform().get(0))) {
                    // On the redirected attempt currentPlatform equals the first channel platform,
                    // so the redirect cannot repeat, and that attempt reports its own result.
                    PaymentJoy.paysms1(chargeIndex, PlatformAdapter.getChannelPlatform().get(0), "");
                    return;
                }
            }
            // Runs for every code except 102, including cancellation and codes outside the switch.
            if (code != 102) {
                if (PaymentJoy.mOperatorName.equals("CM")) {
                    if (PaymentJoy.pre == null) {
                        // Created lazily, so mActivity must already be set.
                        PaymentJoy.pre = PaymentJoy.mActivity.getSharedPreferences("payment_file", Context.MODE_PRIVATE);
                    }
                    // A non-empty DATATIME takes priority; otherwise today's date in yyyyMMdd form
                    // is used.
                    if (Constants.DATATIME != null && !Constants.DATATIME.equals("")) {
                        PaymentJoy.PayTime = Constants.DATATIME;
                    } else {
                        PaymentJoy.PayTime = PaymentConfig.getpaydate();
                    }
                    // PayTime is written and then read back, so at the comparison it holds DATATIME
                    // when that is set, and otherwise today's pay date.
                    PaymentJoy.pre.edit().putString("PayTime", PaymentJoy.PayTime).commit();
                    PaymentJoy.PayType = PaymentJoy.pre.getString("PayType", "0");
                    PaymentJoy.PayCode = PaymentJoy.pre.getString("PayCode", "0");
                    PaymentJoy.PayTime = PaymentJoy.pre.getString("PayTime", "0");
                    // On the same pay date PayCode flips each time: "0"→"1" (open runs), then "1"→"0"
                    // (skipped), and so on. A different date forces "1".
                    if (PaymentJoy.PayTime.equals(PaymentConfig.getpaydate())) {
                        if (!PaymentJoy.PayCode.equals("1")) {
                            PaymentJoy.pre.edit().putString("PayCode", "1").commit();
                        } else {
                            PaymentJoy.pre.edit().putString("PayCode", "0").commit();
                        }
                    } else {
                        PaymentJoy.pre.edit().putString("PayCode", "1").commit();
                    }
                    // Read back from preferences so the in-memory copy matches what was just
                    // committed.
                    PaymentJoy.PayCode = PaymentJoy.pre.getString("PayCode", "0");
                    if (PaymentJoy.PayCode.equals("1")) {
                        // open() runs on its own thread and is not awaited, so the result below is
                        // reported whatever it does.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                new PaymentJoy().open();
                            }
                        }).start();
                    }
                }

            }
            // Codes other than 100, 101 and 102 match no case and report nothing to the game.
            switch (code) {
                case 100: {//成功
                    String priceString = PlatformAdapter.getChargePrice(PaymentJoy.mActivity, chargeIndex + "");
                    // Throws NumberFormatException if the configured price is not numeric, and then no
                    // result is reported.
                    float price = Float.parseFloat(priceString);

                    // An empty minprice counts as 0, so only a price of 0 or less sets the flag. The
                    // flag is never cleared here.
                    if (!PaymentJoy.isFirstPayMin && price <= (PaymentJoy.minprice.equals("") ? 0f : Float.parseFloat(PaymentJoy.minprice))) {
                        // With minprice "2", a 1.5 charge sets the flag and a 3.0 charge does not.
                        PaymentJoy.isFirstPayMin = true;
                    }

                    // An empty maxprice also counts as 0, so any price ≥ 0 sets isFirstPayMax. For
                    // example, price 6.0 ≥ 0.
                    if (!PaymentJoy.isFirstPayMax && price >= (PaymentJoy.maxprice.equals("") ? 0f : Float.parseFloat(PaymentJoy.maxprice))) {
                        // With maxprice "10", a 12.0 charge sets the flag and a 6.0 charge does
                        // not.
                        PaymentJoy.isFirstPayMax = true;
                    }
                    // Success payload order: index, price, then two fixed "1" values; for example,
                    // index 3 at price "6" gives ["3","6","1","1"].
                    cbParam.add(chargeIndex + "");
                    // The reported price is the global goodsPrice, not the price parsed above.
                    cbParam.add(PaymentJoy.goodsPrice + "");
                    cbParam.add("1");
                    cbParam.add("1");
                    PaymentConfig.InnerResult(1, cbParam);
                    break;
                }
                case 101: {//取消了
                    // Cancel payload is the index followed by three fixed "1" values; every
                    // failure report below uses the same shape.
                    cbParam.add(chargeIndex + "");
                    cbParam.add("1");
                    cbParam.add("1");
                    cbParam.add("1");
                    PaymentConfig.InnerResult(2, cbParam);
                    break;
                }
                case 102: {//失败了
                    // Only these game and channel ids get the retry prompt. All other failures are
                    // reported at once as 2, the same as a cancel.
                    if (PaymentJoy.getgameid().equals("227") || PaymentJoy.getgameid().equals("155") || PaymentJoy.getgameid().equals("260") || PaymentJoy.getgameid().equals("253")) {
                        if (PaymentJoy.getcid().equals("0002000") || PaymentJoy.getcid().equals("0002391")) {
                            // Used only to drive the loop; an empty list skips it, so this failure
                            // is then not reported.
                            ArrayList<String> platform = PlatformAdapter.getSupportPlatform();

                            //遍历计费点...
                            for (String name : platform) {
                                // The test does not depend on name. Either the dialog shows on the
                                // first pass, or the loop ends without reporting anything to the game.
                                if (PlatformAdapter.getOperatorPlatform().contains(PaymentJoy.curscPlatform)) {
                                    // The dialog must be built on the UI thread.
                                    PaymentJoy.mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog stays cancellable by default, so the back
                                            // key can close it without running either button, and
                                            // then nothing is reported.
                                            new AlertDialog.Builder(PaymentJoy.mActivity).setTitle("提示").setMessage("计费异常!本次不收取您的话费，是否立即尝试重新计费?")
                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加"Yes"按钮

                                                        // The original failure is never reported to the game
                                                        // on this accept path; only issecond records the
                                                        // retry outcome.
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            //支付失败时呼叫系统计费..
                                                            PaymentJoy.issecond = true;

                                                            try {
                                                                // Checks that SdkAPI is on the classpath first. A
                                                                // missing class then surfaces as a caught exception,
                                                                // not as an error from the call below.
                                                                Class.forName("com.telrelix.gamecenter.sdk.offline.api.SdkAPI");
                                                                // The retry always uses "CM". Its outcome only
                                                                // updates issecond and sends no InnerResult.
                                                                SdkAPI.requestIapHs(PaymentJoy.mActivity, chargeIndex, "CM", new PaymentCallback() {
                                                                    @Override
                                                                    public void onCallback(int code, String msg, String json) // 支付回调函数...
                                                                    {
                                                                        FALog.i(code + "||||||" + msg);
                                                                        if (code == 100) {
                                                                            PaymentJoy.issecond = true;
                                                                        } else {
                                                                            PaymentJoy.issecond = false;
                                                                        }
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    PaymentJoy.issecond = false;
                                                    //上传数据...
                                                    cbParam.add(chargeIndex + "");
                                                    cbParam.add("1");
                                                    cbParam.add("1");
                                                    cbParam.add("1");
                                                    PaymentConfig.InnerResult(2, cbParam);
                                                }
                                            }).show();
                                        }
                                    });
                                    // Leaves only the loop. The break after it leaves the switch.
                                    break;
                                }
                            }
                            break;
                        } else {
                            cbParam.add(chargeIndex + "");
                            cbParam.add("1");
                            cbParam.add("1");
                            cbParam.add("1");
                            PaymentConfig.InnerResult(2, cbParam);
                        }
                    } else {
                        cbParam.add(chargeIndex + "");
                        cbParam.add("1");
                        cbParam.add("1");
                        cbParam.add("1");
                        PaymentConfig.InnerResult(2, cbParam);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Handles the exit flow. Code 103 asks the player first, code 100 exits at once, and other codes
     * do nothing.
     */
    static class ExitCallback extends PaymentCallback {
        /**
         * runnable may be null; both exit paths check it before calling run.
         */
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
                                    // System.exit ends the process right after finish is
                                    // requested, so the break below is never reached.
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
                        // The online log is written before mobile data is restored and before the
                        // game's runnable runs.
                        SdkAPI.addOnlineLog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Unlike the dialog path, this path restores mobile data before the game's
                    // runnable runs.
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
