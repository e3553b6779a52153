/*
 * A process-wide event bus: post wraps tag and event into a pair and pushes it into one subject,
 * and subscribers get filtered, typed views of that stream. Because the subject is a
 * PublishSubject, only events posted after subscribing arrive and nothing is replayed. register
 * pairs each returned stream with an end signal in a map, which unregister fires.
 */
package com.ralbetec.jalnoren.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/** Events posted under a tag to whoever subscribed to that tag, on the posting thread. */
public final class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Serializing lets several threads call post at once without breaking the one-at-a-time rule
     * of onNext.
     */
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());

    /** Each registered stream and the signal that ends it. */
    private final Map<Observable<?>, PublishSubject<Object>> registered = new ConcurrentHashMap<>();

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
        // Filters on both tag and runtime type, e.g. post("score", 5) reaches a subscriber for
        // ("score", Integer.class) but not one for ("score", String.class).
        return bus.filter(e -> tag.equals(e[0]) && type.isInstance(e[1])).map(e -> type.cast(e[1]));
    }

    /** The events of type under tag, until the stream is handed to unregister. */
    public <T> Observable<T> register(String tag, Class<T> type) {
        PublishSubject<Object> end = PublishSubject.create();
        Observable<T> events = autoUnRegister(tag, type).takeUntil(end);
        // The returned instance is the map key, so unregister needs that same object.
        registered.put(events, end);
        return events;
    }

    /** Ends a stream that register gave: its subscribers hear no more events. */
    public void unregister(String tag, Observable<?> events) {
        PublishSubject<Object> end = registered.remove(events);
        // Any value on end completes the takeUntil stream; an unknown stream, such as one
        // unregistered twice, is ignored.
        if (end != null) end.onNext(tag);
    }
}
