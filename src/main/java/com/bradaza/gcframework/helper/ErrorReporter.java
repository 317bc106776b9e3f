/*
 * Logs the message at error level under LOG_TAG with a "report: " prefix; IpAddressFetcherTest
 * searches the log for that exact form.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.utils.GCLogUtil;

/**
 * 错误上报
 */
public class ErrorReporter {

    public static void report(String msg) {
        GCLogUtil.e(ConfigConstants.LOG_TAG, "report: " + msg);
    }
}
