/*
 * Picks the video encoder type for normal live and link-mic streaming. It falls back from hardware
 * H265 to hardware H264 when the device, as reported by YYVideoCodec.getSupportH265, or the
 * link-mic config does not allow H265. modifyInLianMai builds on modifyInNormalLive, and neither
 * method returns H265 unless the device reports SUPPORTED.
 */
package com.yy.mobile.pluginstartlive.media.liveparam

import com.yy.mediaframework.YYVideoCodec
import com.yy.mediaframework.base.VideoEncoderType
import com.yy.mobile.pluginstartlive.media.liveparam.entity.H265LianMaiConfig
import com.yy.mobile.util.log.MLog

class VideoEncodeTypeModifier {

    companion object {
        private const val TAG = "VideoEncodeTypeModifier"
    }

    //在正常直播中，如果不支持h265编码，则返回HARD_ENCODER_H264
    fun modifyInNormalLive(encodeType: VideoEncoderType): VideoEncoderType {
        var retType = encodeType
        // Only H265 is checked; any other type is returned unchanged.
        if (encodeType == VideoEncoderType.HARD_ENCODER_H265) {
            val supportH265 = YYVideoCodec.getSupportH265() == YYVideoCodec.Support.SUPPORTED
            if (!supportH265){
                MLog.info(TAG, "modifyInNormalLive: do not support h265")
                retType = VideoEncoderType.HARD_ENCODER_H264
            }
        }
        MLog.info(TAG, "modifyInNormalLive: $encodeType to $retType")
        return retType
    }

    //在连麦中，如果linkMicConfig支持，则返回传入的encodeType。
    //如果不支持，如果传入的encodeType为h265，返回h264编码。如果传入其它，返回正常直播中得到的值
    fun modifyInLianMai(encodeType: VideoEncoderType, h265LianMaiConfig: H265LianMaiConfig?): VideoEncoderType {
        MLog.info(TAG, "modifyInLianMai: encodeType:$encodeType, config:$h265LianMaiConfig")
        val allowH265 = h265LianMaiConfig != null
            && h265LianMaiConfig.switchOn == 1
            && h265LianMaiConfig.encodeId == 220
        if (allowH265
            && encodeType == VideoEncoderType.HARD_ENCODER_H265
            && YYVideoCodec.getSupportH265() == YYVideoCodec.Support.SUPPORTED) {
            return VideoEncoderType.HARD_ENCODER_H265
        }
        // Without the config's approval, the normal-live check alone could still return H265 on a
        // supporting device, so that result is forced to H264 here; for example, H265 input with
        // switchOn 0 yields H264.
        var type = modifyInNormalLive(encodeType)
        if (type == VideoEncoderType.HARD_ENCODER_H265){
            type = VideoEncoderType.HARD_ENCODER_H264
        }
        MLog.info(TAG, "modifyInLianMai: result:$type")
        return type
    }
}
