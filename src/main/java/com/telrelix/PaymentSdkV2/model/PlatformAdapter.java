/*
 * Loads payment.properties from the class path into one shared Properties object and answers every
 * lookup from it: comma-separated platform lists and per-charge prices keyed price<index>. The
 * list helpers read through PaymentJoy.mActivity, so initSdk must run first.
 */
package com.telrelix.PaymentSdkV2.model;

import android.content.Context;

import com.telrelix.PaymentSdkV2.Log.FALog;
import com.telrelix.PaymentSdkV2.PaymentJoy;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

public class PlatformAdapter {
    private static final Properties config = new Properties();

    // payment.properties, 读取一次
    public static Properties getConfig(Context context) {
        // The file is reloaded on each call while the set is empty, so a missing or empty file is
        // tried again every time. A null stream makes the reader throw inside the try, which is
        // only logged.
        if (config.isEmpty()) {
            try {
                InputStream in = context.getClassLoader().getResourceAsStream("payment.properties");
                config.load(new InputStreamReader(in, "UTF-8"));
                in.close();
            } catch (Exception e) {
                FALog.i(">> payment.properties: " + e);
            }
        }
        return config;
    }

    private static ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        // Splits on commas, trims each part and drops blanks; for example, " CM, ,CU" gives [CM,
        // CU], and a missing key gives an empty list.
        for (String name : getConfig(PaymentJoy.mActivity).getProperty(key, "").split(",")) {
            if (!name.trim().equals("")) {
                list.add(name.trim());
            }
        }
        return list;
    }

    public static ArrayList<String> getSupportPlatform() {
        return getList("supportPlatform");
    }

    public static ArrayList<String> getChannelPlatform() {
        return getList("channelPlatform");
    }

    public static ArrayList<String> getOperatorPlatform() {
        return getList("operatorPlatform");
    }

    public static String getChargePrice(Context context, String index) {
        // Returns null when the key is absent; for example, index "3" reads the key price3.
        return getConfig(context).getProperty("price" + index);
    }
}
