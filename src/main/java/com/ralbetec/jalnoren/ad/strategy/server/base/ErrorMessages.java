/*
 * Maps the error codes used with HttpCallback to fixed Chinese messages, with optional detail text
 * added after them.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import android.text.TextUtils;

/**
 * 用于定义错误码对应的错误提示文案的类
 *
 */
public class ErrorMessages {

    public static final int NETWORK = 3001;// 项目异常
    public static final int EXCEPTION = 9999; // 程序异常
    public static final int RESPONSE_CODE_ERROR = 3000; // 响应码错误

    /**
     * 根据code返回对应的错误提示文案
     *
     * @param errorCode 错误码：http请求的返回码 或 用于命名app中抛出异常的类型
     * @param msg       附加的错误信息，非空时拼接在文案之后
     * @return String
     */
    public static String getMessage(int errorCode,String msg) {
        String result = "程序错误，请联系客服。";
        switch (errorCode) {
            case NETWORK:
                result = "异常";
                break;
            case EXCEPTION:
                result = "代码执行错误";
                break;
            case RESPONSE_CODE_ERROR:
                result = "结果码错误";
                break;
            // Unknown codes return the generic text at once, so msg is dropped for them.
            default:
                return result;
        }
        // For example, getMessage(3000, "404") gives "结果码错误:404", while an empty or null msg
        // leaves just "结果码错误".
        return appendMessage(result, msg);
    }

    private static String appendMessage(String message, String detail) {
        return !TextUtils.isEmpty(detail) ? message + ":" + detail : message;
    }


}
