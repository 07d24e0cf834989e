/*
 * Defines the callbacks a publisher sends about encoder type and size, encoded frames, upload
 * quality, bitrate suggestions and quality switches, plus a base class of empty handlers.
 */
package com.yy.mobile.pluginstartlive.media.publisher.listener

import com.yy.mediaframework.base.VideoEncoderType
import com.yy.yylivekit.anchor.VideoParams

interface PublishVideoParamsEventListener {
    fun onVideoEncodeType(encodeType: VideoEncoderType?)

    fun onVideoEncodeResolution(width: Int, height: Int)

    fun onVideoEncodeData(data: ByteArray?, len: Int, pts: Long, dts: Long, frameType: Int, encodeType: VideoEncoderType?)

    fun onVideoEncodeFirstFrame()

    /**
     * LiveKitPublishImpl calls this for every live kit onVideoUploadInfo callback and passes the
     * loss rate and rtt through unchanged.
     */
    fun onVideoUploadInfoEvent(packetLossRate: Int, rtt: Int)

    fun onVideoUploadRateEvent(bitrate: Int, frameRate: Int)

    fun onSuggestDynamicBitrateEvent(bitrate: Int)

    fun onEncodeEncParam(param: String?)

    /**
     * LiveKitPublishImpl forwards the live kit's onSwitchQuality params here; they may be null.
     */
    fun onSwitchQuality(videoParams: VideoParams?)
}

/** Does nothing on every event; a listener overrides those it needs. */
open class PublishVideoParamsEventListenerAdapter : PublishVideoParamsEventListener {
    override fun onVideoEncodeType(encodeType: VideoEncoderType?) {}

    override fun onVideoEncodeResolution(width: Int, height: Int) {}

    override fun onVideoEncodeData(data: ByteArray?, len: Int, pts: Long, dts: Long, frameType: Int, encodeType: VideoEncoderType?) {}

    override fun onVideoEncodeFirstFrame() {}

    override fun onVideoUploadInfoEvent(packetLossRate: Int, rtt: Int) {}

    override fun onVideoUploadRateEvent(bitrate: Int, frameRate: Int) {}

    override fun onSuggestDynamicBitrateEvent(bitrate: Int) {}

    override fun onEncodeEncParam(param: String?) {}

    override fun onSwitchQuality(videoParams: VideoParams?) {}
}
