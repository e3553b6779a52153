/*
 * Coordinates the Google UMP consent flow as a lazily created singleton: it decides whether an
 * age-verification screen is needed, shows it, reacts to the answer, and starts the ad SDK once
 * UMP allows ad requests. checkVerifyNeeded reloads remote config, applies a show-count limit kept
 * in SpUtil, and then needs the cached consent status to be REQUIRED. That cache is only filled by
 * refreshConsentStatus after a successful requestConsentUpdate, so until then it stays -1 and no
 * verification is asked for. showVerifyDialog parks a callback in VerifyCallbackHolder and opens
 * BaseUmpVerifyActivity; an adult answer leads to the consent form, closing marks the
 * PluginUmp.STEP step done, and any other answer reopens the screen.
 */
package com.jalnoren.plugin.ump.manager;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.plugin.ump.PluginUmp;
import com.jalnoren.plugin.ump.R;
import com.jalnoren.plugin.ump.bean.UmpVerifyConfigBean;
import com.jalnoren.plugin.ump.callback.VerifyResultCallback;
import com.jalnoren.plugin.ump.ui.BaseUmpVerifyActivity;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.utils.SoundUtil;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.base.proxy.LogUtil;
import com.ralbetec.jalnoren.base.proxy.ThreadManager;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/**
 * 谷歌UMP管理类。
 * <p>
 * 单例管理 UMP 同意流程、验证框展示、累计次数统计。
 *
 */
public class UmpManager {

    /** 谷歌UMP相关配置键 */
    private static final String CONFIG_KEY_VERIFY = "matrix_Overseas_Ump_Verify";

    /** SharedPreference 相关 */
    private static final String SP_KEY_SHOW_TIME = "KEY_SP_SHOW_TIME";

    /** 验证框样式 */
    public static final int TYPE_DIALOG = 1;

    /** 不限制展示次数 */
    public static final int SHOW_LIMIT_UNLIMITED = 0;

    /** 不展示验证框 */
    public static final int SHOW_LIMIT_NEVER = -1;

    /** 默认年龄 */
    public static final int DEFAULT_AGE = 16;
    /** 允许输入的最大年龄 */
    public static final int MAX_AGE = 200;

    /** 基准年份 */
    public static final int BASE_YEAR = 1900;

    private static final String VERIFY_TOKEN = "0D996D2FBC4FF4C08BFA7D5815687951";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static UmpManager manager;

    /**
     * Null until initConsentInformation runs; canRequestAds, isConsentRequired,
     * isPrivacyOptionsRequired and resetConsent each handle null on their own terms.
     */
    private ConsentInformation consentInformation;

    /** 谷歌UMP当前同意状态，-1 表示尚未获取 */
    private int consentStatus = -1;

    /** 加载状态标记 */
    private boolean loading;

    /**
     * No method in this class reads or writes loading except these two accessors.
     */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** 最新的配置数据 */
    private UmpVerifyConfigBean config = createDefaultConfig();

    /**
     * 是否允许请求广告。
     *
     * @return ConsentInformation 未初始化时返回 true，否则以 UMP 的结果为准
     */
    public boolean canRequestAds() {
        // Before initConsentInformation has run this reports true, so ads are allowed by default.
        if (consentInformation != null) {
            return consentInformation.canRequestAds();
        }
        return true;
    }

    /**
     * Used as the field initializer and as the fallback when remote config is null; it also
     * assigns the config field itself. Defaults: age 16, no close button, normal close shown,
     * dialog style.
     */
    private UmpVerifyConfigBean createDefaultConfig() {
        config = new UmpVerifyConfigBean();
        config.age = DEFAULT_AGE;
        config.showClose = false;
        config.showNormalClose = true;
        config.type = TYPE_DIALOG;
        return config;
    }

    /**
     * 当前是否需要获取用户同意。
     *
     * @return true 表示同意状态为 REQUIRED
     */
    private boolean isConsentRequired() {
        // Returning false here makes checkVerifyNeeded skip the verification screen.
        if (consentInformation == null) {
            log("consentInformation is null:unknown error");
            return false;
        }
        log("ConsentInformation.ConsentStatus =" + consentStatus);
        // Compares the cached value, not a fresh read, so it stays false until a refresh has
        // stored REQUIRED.
        return consentStatus == ConsentInformation.ConsentStatus.REQUIRED;
    }

    private UmpManager() {
    }

    public static UmpManager getInstance() {
        if (manager == null) {
            synchronized (UmpManager.class) {
                if (manager == null) {
                    manager = new UmpManager();
                }
            }
        }
        return manager;
    }

    /**
     * Every read and write of the show count goes through the "UmpManager" SpUtil store.
     */
    private SpUtil prefs() {
        return SpUtil.getInstance("UmpManager");
    }


    /**
     * 初始化 ConsentInformation。
     */
    public void initConsentInformation() {
        // Creates the instance only once; later calls keep the first one.
        if (consentInformation == null) {
            log("初始化UMP");
            consentInformation = UserMessagingPlatform.getConsentInformation(App.get());
        }
    }

    private void refreshConsentStatus() {
        if (consentInformation != null) {
            // Each refresh also records the status to analytics.
            consentStatus = consentInformation.getConsentStatus();
            log("更新ump的值：" + consentStatus);
            UmpEventRecorder.recordConsentStatus(consentStatus);
        }
    }

    /**
     * 是否需要展示“更改隐私设置”入口。
     *
     * @return true 表示需要
     */
    public boolean isPrivacyOptionsRequired() {
        if (consentInformation != null) {
            log("是否展示用户同意：" + consentInformation.getPrivacyOptionsRequirementStatus());
            // The status is read twice, once for the log line and once for the comparison.
            return consentInformation.getPrivacyOptionsRequirementStatus()
                    == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        }
        return false;
    }

    /**
     * 发起 UMP 同意更新请求。
     */
    public void requestConsentUpdate() {
        requestConsentUpdate(null);
    }

    /**
     * 发起 UMP 同意更新请求；onAnswer 在 UMP 应答后于主线程运行。
     */
    public void requestConsentUpdate(Runnable onAnswer) {
        // The duration span opens here, before the work is handed to ThreadManager, and is closed
        // on each of the three exits below.
        UmpEventRecorder.trackDuration(true);
        ThreadManager.run(new Runnable() {
            @Override
            public void run() {
                // 初始化
                initConsentInformation();
                log("更新UMP的值");
                ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(false)
                        .build();
                // With no current Activity no update is requested and onAnswer is never run.
                Activity act = App.get().getCurAct();
                // With no current Activity no update is asked: the duration event ends and the ad
                // SDK check sees the state UMP already held.
                if (act == null) {
                    UmpEventRecorder.trackDuration(false);
                    initAdSdkIfAllowed();
                    return;
                }
                log("setTagForUnderAgeOfConsent:false");
                // The update is asynchronous. The ad SDK check below the request sees the state UMP
                // held before it; when that did not allow ads, the check runs again on the state the
                // update leaves.
                boolean allowedBefore = canRequestAds();
                consentInformation.requestConsentInfoUpdate(
                        act,
                        params,
                        () -> {
                            UmpEventRecorder.trackDuration(false);
                            log("requestConsentInfoUpdate_Success");
                            refreshConsentStatus();
                            if (!allowedBefore) initAdSdkIfAllowed();
                            if (onAnswer != null) onAnswer.run();
                        },
                        e -> {
                            // Handle the error.
                            UmpEventRecorder.trackDuration(false);
                            log("requestConsentInfoUpdate_Fail,errorCode =" + e.getErrorCode()
                                    + ",errorMessage =" + e.getMessage());
                            // onAnswer runs after both success and failure, so callers are not
                            // left waiting on an error.
                            if (onAnswer != null) onAnswer.run();
                        });
                // 如果允许请求广告就初始化SDK
                initAdSdkIfAllowed();
            }
        });
    }

    /**
     * 增加验证框已展示次数。
     */
    public void incrementShowTimes() {
        // Read, increment and write back, so a stored 2 becomes 3; the steps are not synchronized
        // with each other.
        int showed = prefs().get(SP_KEY_SHOW_TIME, 0);
        log("更新展示次数：" + showed);
        prefs().set(SP_KEY_SHOW_TIME, (++showed));
    }

    /**
     * 重置 UMP 同意状态（仅调试用）。
     */
    public void resetConsent() {
        if (consentInformation != null) {
            consentInformation.reset();
        }
    }

    /**
     * 展示隐私选项表单（用于更改同意或退出同意）。
     */
    public void showPrivacyOptions() {
        Activity act = App.get().getCurAct();
        if (act == null) {
            return;
        }
        // Any form error is only logged; a dismissal without error does nothing further.
        UserMessagingPlatform.showPrivacyOptionsForm(
                act,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        if (formError != null) {
                            log("showPrivacyOptionsForm:Error,errorMessage =" + formError);
                        }
                    }
                }
        );
    }

    /**
     * 再次尝试展示年龄选择框。
     */
    public void retryShowVerify() {
        // Builds a new callback and opens the screen again; nothing here caps the number of
        // retries.
        showVerifyDialog();
    }

    /**
     * 主流程入口：判断是否需要弹窗验证。
     *
     * @return true 表示需展示验证框；false 表示可直接走下一流程
     */
    public boolean checkVerifyNeeded() {
        // Consent info must exist before isConsentRequired runs, since that returns false while it
        // is null. shouldShowVerifyDialog runs first and refreshes config.
        initConsentInformation();
        // Short-circuits: when the show limit blocks, the consent status is neither checked nor
        // logged.
        return shouldShowVerifyDialog() && isConsentRequired();
    }

    /**
     * 是否应该展示年龄验证弹窗（次数限制等）。
     */
    private boolean shouldShowVerifyDialog() {
        // The result replaces config; a null result is replaced by the defaults just below.
        config = ConfigManager.getInstance().getConfig(CONFIG_KEY_VERIFY, config, UmpVerifyConfigBean.class);
        log(JsonUtil.toJson(config));
        if (config == null) {
            config = createDefaultConfig();
        }
        if (config != null) {
            // Ages outside 0 to 200 fall back to 16, so 250 becomes 16 while 0 and 200 are kept.
            if (config.age > MAX_AGE || config.age < 0) {
                config.age = DEFAULT_AGE;
            }
            // showLimit 0 means unlimited, any negative value means never, and a positive n allows
            // showing while showed < n; for example, with a limit of 3 and 3 already shown, the
            // result is false.
            if (config.showLimit == SHOW_LIMIT_UNLIMITED) {
                log("验证框展示次数不限");
                return true;
            }
            if (config.showLimit <= SHOW_LIMIT_NEVER) {
                log("验证框不展示");
                return false;
            }
            // The count is only read here; incrementShowTimes must be called elsewhere for the
            // limit to take effect.
            int showed = prefs().get(SP_KEY_SHOW_TIME, 0);
            log("展示次数是否超上限：已展示次数：" + showed + "，展示上限是：" + config.showLimit);
            return showed < config.showLimit;
        }
        return false;
    }

    /**
     * 判断用户是否已对目的一同意。
     *
     * @return true 表示已同意目的一
     */
    private boolean hasPurposeOneConsent() {
        try {
            String purposeConsents = PreferenceManager.getDefaultSharedPreferences(App.get()).getString("IABTCF_PurposeConsents", "");
            log("hasConsentForPurposeOne:" + purposeConsents);
            return !TextUtils.isEmpty(purposeConsents) && TextUtils.equals(String.valueOf(purposeConsents.charAt(0)), "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 展示年龄验证弹窗。
     */
    private void showVerifyDialog() {
        // With no config the verification step is skipped and marked done for the current
        // Activity.
        if (config==null){
            StartProcessManager.getInstance().markDone(PluginUmp.STEP, App.get().getCurAct(), null);
            return;
        }
        // The callback clears itself first, so a second result from the same showing is ignored; a
        // retry registers a fresh callback.
        VerifyCallbackHolder.getInstance().setCallback(new VerifyResultCallback() {
            @Override
            public void onVerifyResult(Activity activity, boolean isAdult,boolean isDonotTellMe) {
                VerifyCallbackHolder.getInstance().setCallback(null);
                // The close path leaves this initial label in place, so closing is recorded with
                // it.
                String result = "未知";
                if (isAdult) {
                    // 展示UMP同意
                    showConsentForm(activity);
                    result = "成功";
                } else if (isDonotTellMe) {
                    log("关闭验证框，走下一流程");
                    try {
                        StartProcessManager.getInstance().markDone(PluginUmp.STEP, App.get().getCurAct(), null);
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 失败，重新弹窗
                    log("验证失败");
                    retryShowVerify();
                    result = "失败";
                }
                UmpEventRecorder.recordVerifyResult(result);
            }
        });
        // Any type other than TYPE_DIALOG is passed as false for the dialog flag.
        BaseUmpVerifyActivity.show(config.age, config.type == TYPE_DIALOG, config.showClose);
    }

    private void initAdSdkIfAllowed() {
        log("canInitAdSDK");
        if (canRequestAds()) {
            log("canInitAdSDK initAdSDK");
            //初始化SDK
            AdBasePao.Companion.initAdSDK();
        }
    }

    private void showConsentForm(Activity act) {
        // A missing, finishing or destroyed Activity cannot host the form, so the step is marked
        // done against the current Activity instead.
        if (act == null || act.isDestroyed() || act.isFinishing()) {
            // 直接走下一个流程
            StartProcessManager.getInstance().markDone(PluginUmp.STEP, App.get().getCurAct(), null);
            return;
        }
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UmpEventRecorder.recordVerifyDisplay();
                // The sound starts before the form loads and is released in the dismiss callback,
                // whether or not there was an error.
                SoundUtil.get().playEffect(R.raw.ump_verify_show);
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        act,
                        (FormError e) -> {
                            SoundUtil.get().releaseEffect();
                            if (e == null) {
                                log("loadAndShowConsent:Success");
                                // The SDK check runs on both outcomes; whether it starts depends
                                // only on the UMP state at that moment.
                                initAdSdkIfAllowed();
                            } else {
                                // Handle the error.
                                log("loadAndShowConsent:Fail,errorMessage =" + e.getMessage());
                                initAdSdkIfAllowed();
                            }
                            try {
                                // The step is marked done before the verify Activity finishes;
                                // exceptions are caught so the rest of the callback still
                                // completes.
                                StartProcessManager.getInstance().markDone(PluginUmp.STEP, act, null);
                                act.finish();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                );
            }
        });
    }

    private void log(String str) {
        LogUtil.d("UmpManager", str);
    }
}
