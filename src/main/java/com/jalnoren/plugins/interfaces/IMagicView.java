package com.jalnoren.plugins.interfaces;

import com.jalnoren.bean.BaseRespBean;

import io.reactivex.Observable;

/** The home overlay's offer to the app. */
public interface IMagicView {
    /** Sends the user's feedback: the server's answer, or an error when it could not be sent. */
    Observable<BaseRespBean> submitFeedback(String tel, String contact, String questionType, String questionDesc);
}
