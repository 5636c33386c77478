package com.ll.melbelix;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: posted objects go to every current observer of their class. Nothing is
 * replayed, so an observer only sees events posted after it subscribed.
 */
public class RxBus {

    private static volatile RxBus instance;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Posts an event that only {@link #observeCode} with the same code receives.
     */
    public void postWithCode(int code, Object event) {
        bus.onNext(new CodedEvent(code, event));
    }

    public <T> Observable<T> observe(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Observable<T> observeCode(int code, Class<T> eventType) {
        return bus.ofType(CodedEvent.class)
                .filter(coded -> coded.code == code)
                .map(coded -> coded.event)
                .ofType(eventType);
    }

    private static class CodedEvent {
        final int code;
        final Object event;

        CodedEvent(int code, Object event) {
            this.code = code;
            this.event = event;
        }
    }
}
