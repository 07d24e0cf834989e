// Stand-in for the host's ent protocol channel: there is no server here. Each request is kept in
// sent; its answer is a new, successful answer object (result 0) unless an answer function is set
// for the answer type. Pushed messages reach registerBroadcast.
package com.yymobile.core.ent;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EntCoreImpl implements IEntCore {
    public final List<Object> sent = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Function<Object, ?>> answers = new HashMap<>();
    private final FlowableProcessor<Object> pushes = PublishProcessor.create().toSerialized();

    /** Sets how requests answered with rspClass are answered; the function may throw EntError. */
    public <R> void setAnswer(Class<R> rspClass, Function<Object, R> answer) {
        answers.put(rspClass, answer);
    }

    public void push(Object message) {
        pushes.onNext(message);
    }

    @Override
    public <R> Flowable<R> sendAsFlowable(Class<R> rspClass, Object req) {
        return Flowable.fromCallable(() -> {
            sent.add(req);
            Function<Object, ?> answer = answers.get(rspClass);
            return rspClass.cast(answer != null ? answer.apply(req) : rspClass.newInstance());
        });
    }

    @Override
    public <T> Flowable<T> registerBroadcast(Class<T> cls) {
        return pushes.ofType(cls);
    }
}
