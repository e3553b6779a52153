/*
 * Logs ad-server traffic from inside the OkHttp chain. Before proceeding, it prints the request's
 * URL, method and body. Afterwards, it prints the request's ClientHeaderInfo header and the
 * response body. Each is also shown after an attempted CodeAES decode with
 * AdNetworkClient.encryptKey. Only URLs that start with one of the two base URLs, or that match a
 * fixed CDN host and path marker, are logged. The response object is returned as received.
 */
package com.ralbetec.jalnoren.ad.strategy.server.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.util.CodeAES;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * 用户打印日志
 *
 */

public class LoggingInterceptor implements Interceptor {

    /**
     * Filled once in the constructor, so base URLs changed later in AdNetworkClient are not picked
     * up.
     */
    private List<String> urlPrefixes;

    public LoggingInterceptor() {
        urlPrefixes = new ArrayList<>();
        urlPrefixes.add(AdNetworkClient.getBaseUrl());
        urlPrefixes.add(AdNetworkClient.getStatsBaseUrl());
    }

    /**
     * Shared by header, request-body and response-body logging; every caller catches the
     * exceptions it throws.
     */
    private String decode(String cipherText) {
        return CodeAES.decode(cipherText, AdNetworkClient.encryptKey);
    }

    private void logResponse(Response response) {
        try {
            // Only successful responses are logged; error statuses pass through without output.
            if (response != null && response.request() != null && response.isSuccessful() && response.request().url() != null) {
                String url = response.request().url().url().toString();
                boolean isValidPrefix = false;
                for (String prefix : urlPrefixes) {
                    // A URL passes if it starts with either base URL, or if it contains both the
                    // CDN host and the place-data path marker.
                    if (url.startsWith(prefix)
                            || (url.contains("ad-data-cdn.example")
                            && url.contains("CdnPath=ad_getplacesdata"))) {
                        isValidPrefix = true;
                        break;
                    }
                }
                if (!isValidPrefix) {
                    return;
                }
                LogUtil.i("Net", () -> "Url   : " + response.request().url().url().toString());

                String encodeHeader = response.request().headers().get("ClientHeaderInfo");
                TreeMap<String, String> headerInfoTree = null;
                try {
                    // The header is decoded when present; if decode throws or returns null, the
                    // raw header value is kept.
                    if (!TextUtils.isEmpty(encodeHeader)) {
                        try {
                            String headerJson = decode(encodeHeader);
                            if (headerJson != null) {
                                encodeHeader = headerJson;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Gson gson = new Gson();
                    // Parsing into a TreeMap sorts the header keys, so the logged JSON lists them
                    // alphabetically. A null header leaves the map null, and so does a non-JSON
                    // one, since its exception is caught.
                    headerInfoTree = gson.fromJson(encodeHeader, new TypeToken<TreeMap<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copies into effectively final locals because the logging lambda cannot capture
                // encodeHeader, which is reassigned above.
                TreeMap<String, String> headerInfoTreeKeySort = headerInfoTree;
                String finalEncodeHeader = encodeHeader;
                LogUtil.i("Net", () -> "Heads ClientHeaderInfo: " + (headerInfoTreeKeySort == null ? finalEncodeHeader : new Gson().toJson(headerInfoTreeKeySort)));

                ResponseBody responseBody = response.body();
                long contentLength = responseBody.contentLength();
                BufferedSource source = responseBody.source();
                try {
                    // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer
                    // without consuming it, so the caller's later read still sees every byte.
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Buffer buffer = source.buffer();
                // UTF-8 is the default unless the Content-Type names a charset.
                Charset charset = Charset.forName("UTF-8");

                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    Charset resultCharset = contentType.charset();
                    if (resultCharset != null) {
                        charset = resultCharset;
                    }
                    contentType.type();
                }

                // contentLength() is -1 when the length is unknown, so such bodies are still
                // logged; only a declared zero length skips this.
                if (contentLength != 0) {
                    // Reading a clone leaves the shared buffer intact for the real consumer.
                    String originResponse = buffer.clone().readString(charset);
                    if (!TextUtils.isEmpty(originResponse)) {
                        LogUtil.i("Net", () -> "Response: " + originResponse);
                        // A Content-EncryptType header of "0" skips the decode step; a missing
                        // header does not.
                        if (!"0".equals(response.headers().get("Content-EncryptType"))) {
                            String responseString;
                            try {
                                responseString = decode(originResponse);
                            } catch (Exception e) {
                                responseString = originResponse;
                                e.printStackTrace();
                            }
                            // If decode threw, the original text is tried as JSON instead.
                            if (TextUtils.isEmpty(responseString)) {
                                LogUtil.e("Net", () -> "Response wrong,data is empty");
                            } else {
                                try {
                                    // JSONObject is used only to shape the log output; a body that
                                    // is not a JSON object is printed as a stack trace instead.
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    LogUtil.i("Net", () -> "Response decode: " + jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

    private void logRequestBody(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return;
        }
        Buffer buffer = new Buffer();
        // Copies the body into a local buffer so its text can be logged.
        requestBody.writeTo(buffer);
        Charset charset = null;
        String type = null;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset();
            type = contentType.type();
        }
        final String paramType = type;
        // Multipart bodies are reported only as a file marker, never printed.
        if ("multipart".equals(paramType)) {
            LogUtil.i("Net", () -> "Body is file");
            return;
        }
        Charset newCharset = charset == null ? Charset.forName("UTF-8") : charset;
        String originRequest = buffer.readString(newCharset);
        LogUtil.i("Net", () -> "Body: " + originRequest);
        if (!TextUtils.isEmpty(originRequest)) {
            try {
                // A decode failure is printed, and the raw body line above stays the only body
                // log.
                String decode = decode(originRequest);
                LogUtil.i("Net", () -> "Body decode: " + decode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void logRequest(Request request) {
        try {
            // Requests without a usable URL are skipped.
            if (request == null || request.url() == null || request.url().url() == null) return;
            String url = request.url().url().toString();
            boolean isValidPrefix = false;
            for (String prefix : urlPrefixes) {
                if (url.startsWith(prefix)
                        || (url.contains("ad-data-cdn.example")
                        && url.contains("CdnPath=ad_getplacesdata"))) {
                    isValidPrefix = true;
                    break;
                }
            }
            if (!isValidPrefix) {
                return;
            }
            LogUtil.i("Net", () -> "Url   : " + request.url().url().toString());
            LogUtil.i("Net", () -> "Method: " + request.method());
            // The body is logged after the URL and method; any exception from reading it is caught
            // below, so the request still proceeds.
            logRequestBody(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Request logging runs before proceed and response logging after it, so each response
        // entry follows the request that produced it.
        logRequest(request);
        Response response = chain.proceed(request);
        logResponse(response);
        return response;
    }

}
