/*
 * Adapts Retrofit's Callback into two abstract hooks: onSuccess for 2xx responses and onError for
 * everything else. onError receives an ErrorMessages code and a text message. HTTP error statuses
 * and transport failures both report RESPONSE_CODE_ERROR, while an exception thrown from onSuccess
 * is reported as EXCEPTION. Exceptions thrown by onError itself are caught and printed or logged,
 * so they do not propagate out of these callbacks.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.NetworkUtils;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class HttpCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                onSuccess(call, response);
            } else {
                try {
                    // For example, a 404 response yields onError(3000, "404_resopnse error").
                    onError(ErrorMessages.RESPONSE_CODE_ERROR, response.code() + "_resopnse error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Reached when onSuccess throws. The non-2xx branch already catches its own onError
            // failures, so those are not reported a second time as EXCEPTION.
            e.printStackTrace();
            try {
                onError(ErrorMessages.EXCEPTION, e.getMessage());
            } catch (Exception em) {
                em.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        try {
            // Transport failures also use RESPONSE_CODE_ERROR, with the text chosen by
            // errorMessageOf.
            onError(ErrorMessages.RESPONSE_CODE_ERROR, errorMessageOf(throwable));
        } catch (Exception e) {
            LogUtil.e(() -> "Http", e);
        }
    }

    /**
     * 当函数成功时，反馈成功的对象
     *
     * @param call     Call
     * @param response Response
     */
    protected abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * @param code 业务错误码
     * @param msg  错误提示语句
     */
    protected abstract void onError(int code, String msg);

    /**
     * 错误msg命名
     ***/
    public static String errorMessageOf(Throwable throwable) {
        String msg = "未知错误";

        // The stack trace string becomes the message for types not matched below; a null throwable
        // keeps the generic text.
        msg = throwable != null ? StackTraceUtil.getString(throwable) : msg;

        if (throwable instanceof UnknownHostException) {
            msg = !NetworkUtils.isNetActive() ? "当前无网络，请检查网络设置" : "网络错误";
        } else if (throwable instanceof HttpException) {
            msg = "请求失败";
        } else if (throwable instanceof MalformedJsonException
                || throwable instanceof JsonParseException
                || throwable instanceof JSONException) {
            msg = "解析错误:" + StackTraceUtil.getString(throwable);

        } else if (throwable instanceof ConnectException) {
            // ConnectException is a SocketException, so it must be tested before the
            // SocketException branch to get this message rather than the disconnect one.
            msg = "连接失败";

        } else if (throwable instanceof TimeoutException) {
            msg = "请求超时";
        } else if (throwable instanceof SocketTimeoutException) {
            // SocketTimeoutException is a different type from the concurrent TimeoutException
            // above, so each gets its own message.
            msg = "连接超时";
        } else if (throwable instanceof SocketException) {
            msg = "连接断开";
        } else if (throwable instanceof EOFException) {
            msg = "解析异常";
        } else if (throwable instanceof SSLException) {
            msg = "证书错误";
        }

        return msg;
    }
}
