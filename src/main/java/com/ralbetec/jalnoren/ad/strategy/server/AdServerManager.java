/*
 * Sends three kinds of server request through the shared AdApi and reduces their results to simple
 * callbacks. getAds packs device metrics and the configured age into a query map. It refuses to
 * send when an installed network library reports no version, and reports the placement response or
 * an error text through AdsCallback. uploadStats posts a statistics bean and reduces each outcome
 * to success or failure on StatsCallback. getUrl is reached through NetManagerBridge once the
 * singleton exists; it sends a download report and only logs the result.
 */
package com.ralbetec.jalnoren.ad.strategy.server;

import android.widget.Toast;

import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IThirdAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.bean.BaseResponseBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdGetPlaceBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bridge.NetManagerBridge;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ReflectUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.UIUtil;
import com.ralbetec.jalnoren.ad.strategy.common.DeviceInfo;
import com.ralbetec.jalnoren.ad.strategy.server.base.ErrorMessages;
import com.ralbetec.jalnoren.ad.strategy.server.base.HttpCallback;
import com.ralbetec.jalnoren.ad.strategy.util.BeanMapUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络接口请求
 *
 */

public class AdServerManager implements NetManagerBridge.INetManager {

    /**
     * Created lazily by getInstance, and creating it also registers it with NetManagerBridge.
     */
    private static AdServerManager instance;

    private AdServerManager() {
    }

    /**
     * 获取单例对象
     *
     * @return AdServerManager
     */
    public static synchronized AdServerManager getInstance() {
        // getInstance is itself synchronized, so the inner lock and the second null check run
        // while the same lock is already held.
        if (instance == null) {
            synchronized (AdServerManager.class) {
                if (instance == null) {
                    instance = new AdServerManager();
                    // Registration happens only on first creation, so bridge calls to getUrl reach
                    // this object only after some caller has invoked getInstance.
                    NetManagerBridge.getInstance().setNetManager(instance);
                }
            }
        }
        return instance;
    }

    public void getAds(IThirdAnalyticsEventRecorder thirdAnalyticsEventRecorder, AdsCallback callback) {
        LogUtil.i("Send", () -> "Server getAds");
        AdGetPlaceBean getPlaceBean = new AdGetPlaceBean();
        getPlaceBean.setPhoneLevel(DeviceInfo.getPerformanceLevel());
        getPlaceBean.setCPUFreq(DeviceInfo.getCpuMaxFreq());
        getPlaceBean.setTotalMemory(DeviceInfo.getTotalMemoryGb());
        getPlaceBean.setProcessCount(DeviceInfo.getCpuCount());
        getPlaceBean.setAge(JalnoRenAd.getInstance().getAdConfig().getAge());
        // The analytics event is separate from the request: it records performance level and CPU
        // level, and it is skipped when no recorder is passed.
        if (thirdAnalyticsEventRecorder != null) {
            Map<String, String> map = new HashMap<>();
            map.put("Level", "" + DeviceInfo.getPerformanceLevel());
            map.put("Condition", "" + DeviceInfo.getCpuLevel());
            thirdAnalyticsEventRecorder.logEvent("AD_Devicelevel_0B9302022PA", map);
        }
        // BeanMapUtil turns the bean's properties into the query parameters sent with getPlaces.
        Map<String, String> map = BeanMapUtil.toMap(getPlaceBean);
        //判断版本
        if (AdNetworkClient.getPlacesUrl().contains("ad/GetPlacesData") && !isNetLibSupported()) {
            if (callback != null) {
                // The caller is failed before the toast is posted, and no request is sent.
                callback.onFailure(ErrorMessages.getMessage(ErrorMessages.EXCEPTION, "supportNetLib is false"));
            }
            LogUtil.i("Send", () -> "Server getAds supportNetLib is false");
            // The toast is shown from the UI thread, and any exception it throws is printed and
            // swallowed.
            ThreadHelper.postUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(UIUtil.getCurrentActivity(), "网络库版本过低", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        }
        AdNetworkClient.getApi().getPlaces(AdNetworkClient.getPlacesUrl(), map).enqueue(new HttpCallback<AdPlacementResponse>() {
            @Override
            protected void onError(int code, String error) {
                LogUtil.e("Send", () -> "Server onFail network error:" + error);
                if (callback != null) {
                    callback.onFailure(ErrorMessages.getMessage(code, error));
                }
            }

            @Override
            protected void onSuccess(Call<AdPlacementResponse> call, Response<AdPlacementResponse> response) {
                try {
                    // A null body throws here and is caught below, so it reaches the caller as a
                    // NETWORK error with the exception's message.
                    if (response.body().isSuccess()) {
                        AdPlacementResponse responseBean = response.body();
                        if (callback != null) {
                            callback.onSuccess(responseBean);
                        }
                    } else {
                        if (callback != null) {
                            // A body that reports no success is passed on under
                            // RESPONSE_CODE_ERROR, together with its result code.
                            callback.onFailure(ErrorMessages.getMessage(ErrorMessages.RESPONSE_CODE_ERROR, response.body().getResultCode()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(ErrorMessages.getMessage(ErrorMessages.NETWORK, e.getMessage()));
                    }
                }

            }
        });
    }

    public void uploadStats(AdStatBean data, StatsCallback callback) {
        LogUtil.i("Send", () -> "Server postStats");
        // Unlike getAds, this method runs no network library version check before posting.
        AdNetworkClient.getApi().postStats(AdNetworkClient.getStatsUrl(),data).enqueue(new HttpCallback<BaseResponseBean>() {
            @Override
            protected void onError(int code, String error) {
                LogUtil.e("Send", () -> "Server onFail network error:" + error);
                if (callback != null) {
                    // Every failure path calls the same argument-free onFailure, so callers cannot
                    // tell a network error from a rejected upload.
                    callback.onFailure();
                }
            }

            @Override
            protected void onSuccess(Call<BaseResponseBean> call, Response<BaseResponseBean> response) {
                try {
                    // A null body throws here and ends in onFailure through the catch below.
                    if (response.body().isSuccess()) {
                        LogUtil.i("Send", () -> "uploadStats onSuccess");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Returns true when the network library class cannot be loaded. When the class is present, it
     * returns true only if its static getVersion returns a non-null value; a getVersion call that
     * throws counts as unsupported.
     */
    public boolean isNetLibSupported() {
        Object version = null;
        Class networkManagerClass = null;
        try {
            networkManagerClass = Class.forName("com.ralbetec.jalnoren.bbnetwork.NetworkManager");
        } catch (Exception e) {
        }
        if (networkManagerClass == null) {
            return true;
        }
        try {
            version = ReflectUtil.invokeStaticMethod("com.ralbetec.jalnoren.bbnetwork.NetworkManager", "getVersion");
        } catch (Exception e) {
        }
        return version != null;
    }

    @Override
    public void getUrl(String url) {
        LogUtil.i("Send", () -> "Server getUrl");
        // The response body is ignored and nothing reaches the caller. Retrofit calls onResponse
        // for any HTTP reply, including error statuses, so Success is logged for those as well.
        AdNetworkClient.getApi().fetchUrl(url).enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        LogUtil.e("Send", () -> "下载上报Fail");
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LogUtil.i("Send", () -> "下载上报Success");

                    }
                }
        );
    }

    /**
     * Receives the results of getAds; onFailure gets the text built by ErrorMessages.getMessage.
     */
    public interface AdsCallback {
        void onSuccess(AdPlacementResponse body);

        void onFailure(String message);
    }

    /**
     * Receives only the outcome of uploadStats, with no response data or error details.
     */
    public interface StatsCallback {
        void onSuccess();

        void onFailure();
    }

}
