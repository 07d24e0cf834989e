package com.yy.mobile.pluginstartlive.lianmai.inchannel.exception

import com.yymobile.core.ent.EntError
import io.reactivex.Completable

/** A link-mic step that the current state does not allow; uiDescription is for the anchor. */
class LineIllegalStateException(val uiDescription: String, message: String) : IllegalStateException(message)

/** Retries up to times when the request failed on the way to the server. */
fun Completable.retryIfNetworkError(times: Int): Completable = retry(times.toLong()) { it is EntError }
