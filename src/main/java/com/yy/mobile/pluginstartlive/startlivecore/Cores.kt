/*
 * Gathers the start-live core contracts (cover upload, video filter, channel join and leave, and
 * ending a live) plus a typed lookup into the core manager.
 */
package com.yy.mobile.pluginstartlive.startlivecore

import com.yymobile.core.ICoreManagerBase
import io.reactivex.Completable
import io.reactivex.Flowable

fun <T> getCore(clazz: Class<T>): T? = ICoreManagerBase.getCore(clazz)

/** What the preview hands to the start: title, cover and label. */
class PreviewInfo(var mConversation: String?, var mCoverPath: String?, var mPopularLabel: String?)

interface IStartLivePreviewCore {
    /** Uploads the cover and gives its address. */
    fun uploadCover(localPath: String): Flowable<String>
}

interface IVideoFilterCore {
    fun init()
}

/**
 * YYChannelCoreImpl fills both ids from the join response; LianMaiTest joins with topSid 100 and
 * subSid 200.
 */
class ChannelInfo(val topSid: Long, val subSid: Long)

interface IChannelCore {
    /** The channel the anchor is in, or null. */
    val currentChannel: ChannelInfo?

    /** Joins the anchor's channel (taking the account off another client when multiKick) and hands it the live's data. */
    fun joinChannel(multiKick: Boolean, info: PreviewInfo): Completable

    /**
     * YYChannelCoreImpl only clears currentChannel here.
     */
    fun leaveChannel()
}

interface IAnchorLiveCore {
    /** Stops publishing, leaves the channel and clears the live's effects. */
    fun endLive(): Completable
}
