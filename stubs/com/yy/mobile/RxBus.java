// Stand-in for the host's event bus.
package com.yy.mobile;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public class RxBus {
    private static final RxBus sDefault = new RxBus();
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus getDefault() {
        return sDefault;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Flowable<T> register(Class<T> eventClass) {
        return bus.ofType(eventClass);
    }
}
