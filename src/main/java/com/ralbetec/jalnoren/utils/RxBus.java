package com.ralbetec.jalnoren.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** Events posted under a tag to whoever subscribed to that tag, on the posting thread. */
public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(String tag, Object event) {
        bus.onNext(new Object[]{tag, event});
    }

    /** The events of type under tag; unsubscribing removes the subscriber from the bus. */
    public <T> Observable<T> autoUnRegister(String tag, Class<T> type) {
        return bus.filter(e -> tag.equals(e[0]) && type.isInstance(e[1])).map(e -> type.cast(e[1]));
    }
}
