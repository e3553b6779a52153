/*
 * The one-method contract a pay plugin implements, with its outcome sent to an RxJava 1 Observer.
 */
package com.jalnoren.plugins.interfaces;

import com.jalnoren.managers.paymethod.PayMethodData;

import rx.Observer;

/** A pay plugin: pays for data and reports the result to observer. */
public interface IPay {
    void pay(PayMethodData data, Observer<String> observer);
}
