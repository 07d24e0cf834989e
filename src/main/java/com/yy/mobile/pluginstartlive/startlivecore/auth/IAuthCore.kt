/*
 * Runs the start-live check before joining and ends it on leaving; AnchorLiveCoreImpl.endLive
 * calls onLeaveChannel and drops its result.
 */
package com.yy.mobile.pluginstartlive.startlivecore.auth

import com.yy.mobile.pluginstartlive.startlivecore.PreviewInfo
import io.reactivex.Flowable
import io.reactivex.Single

interface IAuthCore {
    fun onCheckChannel(previewCoverData: PreviewInfo): Flowable<AuthRsp>

    fun onLeaveChannel(): Single<StopAuthRsp>
}

/** code is the server's result, one of AuthFailCode when the check failed. */
class AuthRsp(val success: Boolean, val msg: String?, val code: Int = 0)

class StopAuthRsp(val success: Boolean)
