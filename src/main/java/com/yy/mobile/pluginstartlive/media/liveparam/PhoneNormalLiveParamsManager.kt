/*
 * Builds fixed phone params and caches the last LiveParam built in LiveParamManager, which
 * normalLiveParam reads back.
 */
package com.yy.mobile.pluginstartlive.media.liveparam

import com.yy.mediaframework.base.VideoEncoderType
import com.yy.yylivekit.anchor.VideoParams
import io.reactivex.Single

/**
 * The phone's normal params: the first "code" entry of the built-in config (368x640, 600 kbps,
 * 24 fps), asking for H.265 where the device supports it.
 */
class PhoneNormalLiveParamsManager : INormalLiveParamsManager {

    override val normalVideoParam: VideoParams?
        get() = VideoParams(368, 640, 600, 24,
                VideoEncodeTypeModifier().modifyInNormalLive(VideoEncoderType.HARD_ENCODER_H265), "")

    override val normalLiveParam: LiveParam?
        get() = LiveParamManager.currentNormalLiveParam

    override fun asyncGetNormalLiveParam(): Single<LiveParam?> = Single.fromCallable {
        // Runs on each subscription and overwrites LiveParamManager.currentNormalLiveParam.
        LiveParam(normalVideoParam!!).also { LiveParamManager.currentNormalLiveParam = it }
    }

    override fun unInit() {
    }
}
