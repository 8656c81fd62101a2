/*
 * Supplies today's pay date and sends payment results to the game. Results go through Unity to the
 * object and method name that PaymentJoy.initSdk stored, so initSdk must run before any result is
 * reported.
 */
package com.telrelix.PaymentSdkV2.Logic;

import com.telrelix.PaymentSdkV2.Log.FALog;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PaymentConfig {
    public static String getpaydate() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    // 支付结果回传给游戏
    public static void InnerResult(int result, ArrayList<String> params) {
        // Builds the message by string joining, so params become a JSON array of strings; for
        // example, result 2 with [3,1,1,1] gives {"status":2,"data":["3","1","1","1"]}.
        String json = "{\"status\":" + result + ",\"data\":" + new JSONArray(params) + "}";
        FALog.i("InnerResult" + json);
        UnityPlayer.UnitySendMessage(PaymentJoy.ObjectName, PaymentJoy.HandName, json);
    }
}
