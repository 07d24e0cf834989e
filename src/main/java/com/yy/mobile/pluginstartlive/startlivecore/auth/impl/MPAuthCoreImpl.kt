/*
 * Implements the start and stop steps of live-broadcast authorisation by sending the protocol's
 * StartLiving and StopLiving requests through the ent core and mapping each reply into AuthRsp or
 * StopAuthRsp. Start passes on every reply the flowable emits. Stop is narrowed to the first reply
 * only.
 */
package com.yy.mobile.pluginstartlive.startlivecore.auth.impl

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.pluginstartlive.startlivecore.PreviewInfo
import com.yy.mobile.pluginstartlive.startlivecore.auth.AuthRsp
import com.yy.mobile.pluginstartlive.startlivecore.auth.IAuthCore
import com.yy.mobile.pluginstartlive.startlivecore.auth.StopAuthRsp
import com.yymobile.core.ICoreManagerBase

import io.reactivex.Flowable
import io.reactivex.Single

import protocol.server.nano.MeipaiVideoStartLive

@DartsRegister(dependent = IAuthCore::class)
class MPAuthCoreImpl : IAuthCore {
    companion object {
        const val TAG = "MPAuthCoreImpl"
    }
    /**
     * A response result of 0 means success; any other value maps to false and is kept as the fail
     * code. The server message is passed through unchanged.
     */
    override fun onCheckChannel(previewCoverData: PreviewInfo): Flowable<AuthRsp> {
        // Title, photo and tag come from the preview's conversation, cover path and popular label.
        // local, mpUid and terminal are always sent with the fixed values set here.
        return ICoreManagerBase.getEntCore()
                .sendAsFlowable(MeipaiVideoStartLive.StartLivingRsp::class.java,
                        MeipaiVideoStartLive.StartLivingReq().apply {
                            title = previewCoverData.mConversation
                            photo = previewCoverData.mCoverPath
                            tag = previewCoverData.mPopularLabel
                            local = ""
                            mpUid = 0
                            terminal = "android"
                        })
                .map {
                    AuthRsp(
                            it.result == 0,
                            it.msg,
                            it.result
                    )
                }
    }

    override fun onLeaveChannel(): Single<StopAuthRsp> {
        return ICoreManagerBase.getEntCore()
                .sendAsFlowable(MeipaiVideoStartLive.StopLivingRsp::class.java,
                        MeipaiVideoStartLive.StopLivingReq())
                .map {
                    // Only the success flag is kept; the stop reply's result code and message are
                    // dropped. firstOrError takes the first reply and signals an error if the
                    // stream completes without one.
                    StopAuthRsp(it.result == 0)
                }
                .firstOrError()
    }
}
