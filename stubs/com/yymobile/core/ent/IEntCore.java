// Stand-in for the host's ent protocol channel to the servers.
package com.yymobile.core.ent;

import io.reactivex.Flowable;

public interface IEntCore {
    /** Sends a request and gives its answer of type rspClass; fails with EntError when the request fails. */
    <R> Flowable<R> sendAsFlowable(Class<R> rspClass, Object req);

    /** The messages of one type that the servers push. */
    <T> Flowable<T> registerBroadcast(Class<T> cls);
}
