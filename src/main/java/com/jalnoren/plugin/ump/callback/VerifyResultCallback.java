package com.jalnoren.plugin.ump.callback;

import android.app.Activity;

/**
 * 年龄验证结果回调。
 * <p>
 * 通过 {@link com.jalnoren.plugin.ump.manager.VerifyCallbackHolder} 单例持有。
 */
public interface VerifyResultCallback {

    /**
     * 验证结果回调。
     *
     * @param activity 当前 Activity
     * @param isAdult 是否验证通过
     * @param isDonotTellMe 是否关闭了验证框
     */
    void onVerifyResult(Activity activity, boolean isAdult,boolean isDonotTellMe);
}
