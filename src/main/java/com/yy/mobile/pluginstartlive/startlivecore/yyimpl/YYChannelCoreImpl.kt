/*
 * Joins the anchor's channel over the ent protocol and, on success, records the channel and syncs
 * the preview's title, cover and label to it. joinChannel chains two requests, each waiting for
 * its first response, and the sync runs only after a join with result 0. leaveChannel only drops
 * the recorded channel.
 */
package com.yy.mobile.pluginstartlive.startlivecore.yyimpl

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.pluginstartlive.component.viewmodule.SyncDataError
import com.yy.mobile.pluginstartlive.startlivecore.ChannelInfo
import com.yy.mobile.pluginstartlive.startlivecore.IChannelCore
import com.yy.mobile.pluginstartlive.startlivecore.PreviewInfo
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.ent.EntError
import io.reactivex.Completable
import protocol.server.nano.MeipaiVideoStartLive

class YYChannelCoreImpl : IChannelCore {

    companion object {
        /** The join's result when the account is live on another client. */
        const val RESULT_MULTI_KICK = 1
    }

    /** The account is live on another client; a join with multiKick takes it off there. */
    class MultiKickOffErrorV2(val multiKick: Boolean) : Exception("the account is live on another client")

    /**
     * Set only by a join with result 0 and cleared only by leaveChannel; it stays set if the sync
     * that follows fails.
     */
    override var currentChannel: ChannelInfo? = null
        private set

    override fun joinChannel(multiKick: Boolean, info: PreviewInfo): Completable {
        val req = MeipaiVideoStartLive.JoinChannelReq().apply {
            uid = LoginUtil.getUid()
            kickOther = multiKick
        }
        return ICoreManagerBase.getEntCore().sendAsFlowable(MeipaiVideoStartLive.JoinChannelRsp::class.java, req)
                .firstOrError()
                .flatMapCompletable { rsp ->
                    when (rsp.result) {
                        0 -> {
                            // With topSid 100 and subSid 200, as in LianMaiTest, this records
                            // ChannelInfo(100, 200), the channel that the test's server cancels
                            // must name.
                            currentChannel = ChannelInfo(rsp.topSid, rsp.subSid)
                            syncLiveData(rsp, info)
                        }
                        // Result 1 fails with a MultiKickOffErrorV2 built with true; any other
                        // nonzero result fails with an EntError that names it.
                        RESULT_MULTI_KICK -> Completable.error(MultiKickOffErrorV2(true))
                        else -> Completable.error(EntError("join channel result ${rsp.result}"))
                    }
                }
    }

    /**
     * Sends the joined ids with the preview's title, cover path and label, any of which may be
     * null.
     */
    private fun syncLiveData(channel: MeipaiVideoStartLive.JoinChannelRsp, info: PreviewInfo): Completable {
        val req = MeipaiVideoStartLive.SyncLiveDataReq().apply {
            topSid = channel.topSid
            subSid = channel.subSid
            title = info.mConversation
            photo = info.mCoverPath
            tag = info.mPopularLabel
        }
        return ICoreManagerBase.getEntCore().sendAsFlowable(MeipaiVideoStartLive.SyncLiveDataRsp::class.java, req)
                .firstOrError()
                .flatMapCompletable {
                    // A nonzero result fails with SyncDataError rather than EntError, so callers
                    // can tell a join failure from a sync failure.
                    if (it.result == 0) Completable.complete() else Completable.error(SyncDataError("sync live data result ${it.result}"))
                }
    }

    override fun leaveChannel() {
        currentChannel = null
    }
}
