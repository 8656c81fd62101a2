/*
 * Robolectric tests that drive PaymentJoy's static entry points (initSdk, paysms1, exit and
 * NetworkCheck) against an empty Unity activity and the stubbed billing SDK. They check results
 * through PaymentJoy's public static fields, the latest alert dialog, the telephony shadow's data
 * switch, and log lines under the tags "Unity", "SdkAPI" and "FALog". Each test calls start before
 * any other entry point. setUp clears the static state and config first, because that state lives
 * past a single test. Tests marked with PaidSdkAPI swap the stub's unpaid answers for paid ones.
 */
package com.telrelix.PaymentSdkV2;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.telrelix.PaymentSdkV2.Logic.PaymentCallback;
import com.telrelix.PaymentSdkV2.constants.Constants;
import com.telrelix.PaymentSdkV2.model.PlatformAdapter;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.unity3d.player.UnityPlayerActivity;

import accesswan.AccessWanServer;

import java.net.InetAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PaymentJoyTest {
    /** The billing SDK as a paid player meets it: every charge and exit answers 100. */
    @Implements(SdkAPI.class)
    public static class PaidSdkAPI {
        @Implementation
        public static void requestIapHs(Activity activity, int index, String platform, PaymentCallback callback) {
            callback.onCallback(100, "paid", "");
        }

        @Implementation
        public static void exit(Activity activity, PaymentCallback callback) {
            callback.onCallback(100, "exit", "");
        }
    }

    private Activity activity;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so PaymentJoy can show
        // dialogs on it.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Config keys set by earlier tests (gameid, cid, channelPlatform, price0) and PaymentJoy's
        // static flags would otherwise carry into this test and change its result.
        PlatformAdapter.getConfig(activity).clear();
        PaymentJoy.mOperatorName = "";
        PaymentJoy.pre = null;
        PaymentJoy.isopennet = false;
        PaymentJoy.isFirstPayMin = false;
        PaymentJoy.isFirstPayMax = false;
        Constants.DATATIME = null;
    }

    /**
     * The SIM operator must be set before initSdk, because the operator name is already expected
     * right after start returns. Calling start again re-runs init with a new code.
     */
    private void start(String simOperator) {
        shadowOf(telephony).setSimOperator(simOperator);
        PaymentJoy.initSdk(activity, "GameObject", "OnPay");
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Idling the main looper runs whatever the click handler posted before the caller asserts. The
     * dialog is returned so that callers can check isShowing.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * System.exit calls checkExit, so an exit now throws SecurityException instead of ending the
     * JVM. The empty checkPermission lets every other check pass, including the later
     * setSecurityManager(null) that callers must make in a finally block.
     */
    private static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    private void setConfig(String key, String value) {
        PlatformAdapter.getConfig(activity).setProperty(key, value);
    }

    /** The accesswan check runs initOperator on its own thread. */
    private static void awaitOperator() throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s, and stops early once a name is set. A
        // timeout does not fail here; the caller's assertEquals does.
        for (int i = 0; i < 100 && PaymentJoy.mOperatorName.equals(""); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void initSdkWithNetworkDetectsOperator() {
        // This relies on Robolectric's default connected network, so detection runs without any
        // dialog.
        start("46000");
        assertEquals("CM", PaymentJoy.mOperatorName);
    }

    @Test
    public void rewardDialogWithoutNetwork() throws Exception {
        // A null active network is expected to bring up the reward dialog instead of detecting the
        // operator.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start("46000");
        assertEquals(PaymentJoy.RewardText, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        click(BUTTON_POSITIVE);
        assertTrue(telephony.isDataEnabled());
        assertEquals(Arrays.asList("GameObject.OnPay {\"status\":1,\"data\":{\"gold\":100}}"), logs("Unity"));
        // The "onces" count in payment_file records the claim. The second start below is expected
        // to find it and answer with the already-claimed message, without a second Unity report.
        assertEquals(1, activity.getSharedPreferences("payment_file", Context.MODE_PRIVATE).getInt("onces", 0));

        start("46000");
        click(BUTTON_POSITIVE);
        assertEquals("网络流量奖励已领取", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, logs("Unity").size());
        // The test expects the mobile data that the claim switched on to be off again within 3.5
        // s, so this sleep has to outlast PaymentJoy's delayed switch-off.
        Thread.sleep(3500);
        assertFalse(telephony.isDataEnabled());

        start("46000");
        // The operator stays unset while the dialog is open. Answering it, even with the negative
        // button, is what lets detection go on.
        assertEquals("", PaymentJoy.mOperatorName);
        click(BUTTON_NEGATIVE);
        assertEquals("CM", PaymentJoy.mOperatorName);

        PaymentJoy.mOperatorName = "";
        // With isReward cleared, running NetworkCheck directly on the test thread is expected to
        // set the operator without any dialog.
        PaymentJoy.isReward = null;
        new PaymentJoy.NetworkCheck(activity, null, 0).run();
        assertEquals("CM", PaymentJoy.mOperatorName);
    }

    @Test
    public void accesswanGetsDeviceIp() throws Exception {
        // Port 0 lets the OS pick a free port, which the proxy setting below reads back.
        HttpServer server = AccessWanServer.start(0);
        // HttpURLConnection sends plain http requests through these proxy properties, so the
        // request reaches the loopback server whatever host its URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", server.getAddress().getPort() + "");
        try {
            setConfig("cid", "0002534");
            // A connected Wi-Fi network with a known address supplies the device ip, which
            // NetworkCheck is expected to log and post.
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
            WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
            shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.0.2.10"));
            shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
            start("46000");
            awaitOperator();
            assertEquals("CM", PaymentJoy.mOperatorName);
            assertTrue(logs("FALog").contains("server ip: 192.0.2.10"));
            assertTrue(logs("FALog").contains("requestapp: {\"status\":\"0\"}"));

            // With the server gone the request fails, yet the test still expects the operator to
            // be detected.
            server.stop(0);
            PaymentJoy.mOperatorName = "";
            start("46000");
            awaitOperator();
            assertEquals("CM", PaymentJoy.mOperatorName);
        } finally {
            // Clearing the properties keeps later tests from being sent to the dead proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    @Test
    @Config(shadows = PaidSdkAPI.class)
    public void paidChargeReportsPrice() {
        // An empty SIM operator leaves mOperatorName as "", which is the platform passed in.
        start("");
        PaymentJoy.paysms1(1, PaymentJoy.mOperatorName, "");
        assertEquals(Arrays.asList("GameObject.OnPay {\"status\":1,\"data\":[\"1\",\"6\",\"1\",\"1\"]}"), logs("Unity"));
    }

    @Test
    public void unpaidChargeReportsCancel() {
        start("");
        PaymentJoy.paysms1(1, PaymentJoy.mOperatorName, "");
        // This is the same charge as in the paid test but with the stub's 102 answer: the status
        // becomes 2 and the second data item changes from "6" to "1".
        assertEquals(Arrays.asList("GameObject.OnPay {\"status\":2,\"data\":[\"1\",\"1\",\"1\",\"1\"]}"), logs("Unity"));
    }

    @Test
    public void failureOfListedGameOffersRetryOnCM() {
        setConfig("gameid", "227");
        setConfig("cid", "0002000");
        // With this gameid and cid on a "CU" SIM, a failed charge is expected to ask the player
        // instead of reporting at once.
        start("46001");
        PaymentJoy.paysms1(0, PaymentJoy.mOperatorName, "");
        assertEquals("计费异常!本次不收取您的话费，是否立即尝试重新计费?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, logs("Unity").size());
        click(BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("GameObject.OnPay {\"status\":2,\"data\":[\"0\",\"1\",\"1\",\"1\"]}"), logs("Unity"));

        PaymentJoy.paysms1(0, PaymentJoy.mOperatorName, "");
        click(BUTTON_POSITIVE);
        // Each failure asks once. The negative answer re-charged nothing, and the positive answer
        // re-charged with "CM" in place of "CU".
        assertEquals(Arrays.asList("requestIapHs 0 CU", "requestIapHs 0 CU", "requestIapHs 0 CM"), logs("SdkAPI"));
        assertFalse(PaymentJoy.issecond);
        // The failed retry adds no second Unity report.
        assertEquals(1, logs("Unity").size());
    }

    @Test
    public void failureIsRetriedOnOppoChannel() {
        setConfig("channelPlatform", "OPPO");
        // The failed charge is expected to be retried once on the platform named by
        // channelPlatform, with a single report to Unity.
        start("46000");
        PaymentJoy.paysms1(0, PaymentJoy.mOperatorName, "");
        assertEquals(Arrays.asList("requestIapHs 0 CM", "requestIapHs 0 OPPO"), logs("SdkAPI"));
        assertEquals(1, logs("Unity").size());
    }

    @Test
    @Config(shadows = PaidSdkAPI.class)
    public void cmPayCodeFlipsAndOpensMobileData() throws Exception {
        shadowOf(telephony).setDataEnabled(false);
        start("46000");
        PaymentJoy.paysms1(0, PaymentJoy.mOperatorName, "");
        assertEquals("1", PaymentJoy.PayCode);
        // isopennet is set off the test thread, so the test waits up to about 5 s for it.
        for (int i = 0; i < 100 && !PaymentJoy.isopennet; i++) {
            Thread.sleep(50);
        }
        assertTrue(PaymentJoy.isopennet);
        assertTrue(telephony.isDataEnabled());

        // While Constants.DATATIME is set, a paid "CM" charge is expected to leave PayCode at "1".
        // Once it is null again, the next charge flips PayCode to "0".
        Constants.DATATIME = "20000101";
        PaymentJoy.paysms1(0, PaymentJoy.mOperatorName, "");
        assertEquals("1", PaymentJoy.PayCode);
        Constants.DATATIME = null;
        PaymentJoy.paysms1(0, PaymentJoy.mOperatorName, "");
        assertEquals("0", PaymentJoy.PayCode);
    }

    @Test
    public void exitAsksBeforeQuitting() {
        // A one-element array gives the anonymous Runnable a flag it can write.
        final boolean[] ran = new boolean[1];
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        };
        start("");
        shadowOf(telephony).setDataEnabled(true);
        // With data on and isopennet true, quitting is expected to switch mobile data off.
        PaymentJoy.isopennet = true;
        PaymentJoy.exit(activity, runnable);
        assertEquals("是否确定退出？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(click(BUTTON_NEGATIVE).isShowing());
        assertFalse(ran[0]);

        PaymentJoy.exit(activity, runnable);
        // The trap is set after the dialog shows and before the positive click, whose handler is
        // expected to reach System.exit. fail() catches a click that returns normally.
        trapExit();
        try {
            click(BUTTON_POSITIVE);
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // The runnable, the data switch-off and finish() are all expected to happen before the
        // exit.
        assertTrue(ran[0]);
        assertFalse(telephony.isDataEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = PaidSdkAPI.class)
    public void exitCode100RunsRunnableAndQuits() {
        final boolean[] ran = new boolean[1];
        start("");
        // With the paid exit answer of 100, exit is expected to quit without a dialog, so the trap
        // must already be in place when exit is called.
        trapExit();
        try {
            PaymentJoy.exit(activity, new Runnable() {
                @Override
                public void run() {
                    ran[0] = true;
                }
            });
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(ran[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = PaidSdkAPI.class)
    public void chargePriceRules() {
        start("");
        PaymentJoy.paysms1(0, "", "");
        // Charge index 0 sets only isFirstPayMin, and index 2 sets isFirstPayMax.
        assertTrue(PaymentJoy.isFirstPayMin);
        assertFalse(PaymentJoy.isFirstPayMax);
        PaymentJoy.paysms1(2, "", "");
        assertTrue(PaymentJoy.isFirstPayMax);

        // A price0 that is not a number is expected to throw NumberFormatException out of paysms1
        // before anything is reported, so the Unity count stays at the 2 from the charges above.
        setConfig("price0", "abc");
        try {
            PaymentJoy.paysms1(0, "", "");
            fail();
        } catch (NumberFormatException expected) {
        }
        assertEquals(2, logs("Unity").size());
    }

    @Test
    public void operatorFromSimCode() {
        start("46001");
        assertEquals("CU", PaymentJoy.mOperatorName);
        start("46003");
        assertEquals("CT", PaymentJoy.mOperatorName);
        // An unknown code is expected to reset the name to "", so each initSdk overwrites what the
        // previous start detected.
        start("46020");
        assertEquals("", PaymentJoy.mOperatorName);
    }
}
