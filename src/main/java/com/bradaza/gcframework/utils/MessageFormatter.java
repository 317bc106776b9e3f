/*
 * Formats a code and a message with RETURN_MSG; for example, code 4 and "C:支付取消" give
 * {"code":4,"msg":"C:支付取消"}.
 */
package com.bradaza.gcframework.utils;

import com.bradaza.gcframework.GCChannelBaseAccess;

/**
 * 把状态码和消息拼成返回消息
 */
public class MessageFormatter {

    public static String formatMessage(int code, String msg) {
        return String.format(GCChannelBaseAccess.RETURN_MSG, code, msg);
    }
}
