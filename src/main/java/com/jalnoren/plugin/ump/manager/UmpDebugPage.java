/*
 * Registers a "谷歌UMP" page in the debug system whose five buttons drive parts of the UMP flow by
 * hand: printing eligible countries, opening the age-verification screen, asking UMP for a consent
 * info update, resetting consent, and opening the privacy options form. Each button acts on its
 * own and only logs its outcome under the "DebugManager" tag. The verification button parks a
 * one-shot callback in the VerifyCallbackHolder singleton before it opens the screen. The consent
 * request here gets its own ConsentInformation and tags the user as under the age of consent,
 * unlike the request in UmpManager.
 */
package com.jalnoren.plugin.ump.manager;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.helper.LocaleHelper;
import com.jalnoren.plugin.ump.callback.VerifyResultCallback;
import com.jalnoren.plugin.ump.ui.BaseUmpVerifyActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.ds.base.DebugSystemManager;
import com.ralbetec.jalnoren.ds.base.page.PageWidgetGroup;
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton;

/**
 * UMP 调试页面注册。
 */
public class UmpDebugPage {

    /**
     * This tag is shared by every log line from this page, including those written inside button
     * callbacks.
     */
    private static final String TAG = "DebugManager";

    private static void log(String str) {
        LogUtil.d(TAG, str);
    }

    /**
     * 注册 UMP 调试页面到调试系统。
     */
    public static void register() {
        // Buttons are added in init rather than in the constructor, so they are built only when
        // the debug system calls init on this page.
        DebugSystemManager.getInstance().addPage(
                new PageWidgetGroup("谷歌UMP", "谷歌UMP调试入口") {
                    @Override
                    public void init() {
                        addWidget(
                                new WidgetButton("打印适合的国家") {
                                    @Override
                                    public void onClick() {
                                        LocaleHelper.printEnableCountry();
                                    }
                                });
                        addWidget(
                                new WidgetButton("年龄选择验证") {
                                    @Override
                                    public void onClick() {
                                        // The callback is set before the screen opens so it is in
                                        // place when a result is reported; it removes itself on
                                        // the first result, so later results from other showings
                                        // do not reach this logging callback.
                                        VerifyCallbackHolder.getInstance().setCallback(new VerifyResultCallback() {
                                            @Override
                                            public void onVerifyResult(Activity activity, boolean isAdult,boolean isDonotTellMe) {
                                                log("onVerifyResult() called with: isSuccess = [" + isAdult + "], isClose = [" + isDonotTellMe + "]");
                                                VerifyCallbackHolder.getInstance().setCallback(null);
                                            }
                                        });
                                        // The arguments follow the order UmpManager uses (age,
                                        // dialog style, show close): age 16, dialog style on,
                                        // close button off.
                                        BaseUmpVerifyActivity.show(UmpManager.DEFAULT_AGE, true, false);
                                    }
                                });
                        addWidget(
                                new WidgetButton("获取调试信息") {
                                    @Override
                                    public void onClick() {
                                        log("requestConsentInfoUpdate");
                                        // This reference is obtained separately from UmpManager's,
                                        // so this request never updates UmpManager's cached
                                        // consentStatus or its analytics.
                                        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(App.get());
                                        // Tagged true here, while UmpManager.requestConsentUpdate
                                        // tags false, so this button tests the under-age path.
                                        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                                                .setTagForUnderAgeOfConsent(true)
                                                .build();
                                        Activity act = App.get().getCurAct();
                                        // The request needs an Activity; without one it logs a
                                        // marker and does nothing.
                                        if (act == null) {
                                            log("requestConsentInfoUpdate1");
                                            return;
                                        }
                                        // Both outcomes only log; success neither refreshes the
                                        // consent status nor starts the ad SDK.
                                        consentInformation.requestConsentInfoUpdate(act, params,
                                                () -> {
                                                    log("requestConsentInfoUpdate_Success");
                                                },
                                                (FormError errCode) -> {
                                                    log("requestConsentInfoUpdate_Fail,errorCode =" + errCode.getErrorCode()
                                                            + ",errorMessage =" + errCode.getMessage());
                                                });
                                    }
                                });
                        addWidget(
                                new WidgetButton("重置调试") {
                                    @Override
                                    public void onClick() {
                                        log("重置");
                                        // Has no effect until UmpManager has created its
                                        // ConsentInformation.
                                        UmpManager.getInstance().resetConsent();
                                    }
                                });
                        addWidget(
                                new WidgetButton("更新用户同意情况") {
                                    @Override
                                    public void onClick() {
                                        log("更新用户同意情况");
                                        // Returns silently when there is no current Activity.
                                        UmpManager.getInstance().showPrivacyOptions();
                                    }
                                });
                    }
                }
        );
    }
}
