/*
 * Holds a pay date that can be set from outside; a non-empty value replaces today's date in
 * PayResultCallback.
 */
package com.telrelix.PaymentSdkV2.constants;

public class Constants {
    // 计费日期(yyyyMMdd), 未设置时取当天
    public static String DATATIME;
}
