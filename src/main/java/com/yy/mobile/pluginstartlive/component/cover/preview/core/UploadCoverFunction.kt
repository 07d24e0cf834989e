/*
 * An Rx Function that maps an upload token to the upload of one local cover file. It turns any
 * upload error into CoverUploadFailException, so callers can tell this failure from others.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.core

import com.yy.mobile.pluginstartlive.viewmodel.CoverUploadFailException
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.upload.Bs2Token
import com.yymobile.core.upload.IBs2Core
import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/** Uploads the cover at localPath with the token; a failed upload is a CoverUploadFailException. */
class UploadCoverFunction(private val localPath: String) : Function<Bs2Token, Publisher<out String>> {
    /**
     * The original error is wrapped, not lost.
     */
    override fun apply(token: Bs2Token): Publisher<out String> =
            ICoreManagerBase.getCore(IBs2Core::class.java).uploadFile(token, localPath)
                    .onErrorResumeNext { e: Throwable -> Flowable.error(CoverUploadFailException(e)) }
}
