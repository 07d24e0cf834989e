/*
 * Keeps the anchor's live video parameters: the current quality, the normal params and the
 * link-mic (lianmai) params. init registers this object as a listener on a publisher, so
 * onSwitchQuality keeps currentLiveParams current, and unInit detaches it and clears the stored
 * params. queryTransCodeMicParam sends the normal VideoParams to Publisher for a link-mic encode
 * config and parses the JSON reply on the io scheduler. It hands the result to setMic1LiveParams,
 * which builds transMicLiveParam from the first mic1 entry, with the encoder type chosen by
 * VideoEncodeTypeModifier.
 */
package com.yy.mobile.pluginstartlive.media.liveparam

import android.text.TextUtils
import com.google.gson.Gson
import com.yy.mediaframework.base.VideoEncoderType
import com.yy.mobile.pluginstartlive.media.liveparam.entity.BaseParamConfig
import com.yy.mobile.pluginstartlive.media.liveparam.entity.MicParamConfig
import com.yy.mobile.pluginstartlive.media.publisher.IVideoPublisher
import com.yy.mobile.pluginstartlive.media.publisher.listener.PublishVideoParamsEventListener
import com.yy.mobile.util.FP
import com.yy.mobile.util.log.MLog
import com.yy.yylivekit.anchor.Publisher
import com.yy.yylivekit.anchor.Publisher.QueryLinkMicEncode
import com.yy.yylivekit.anchor.VideoParams
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

object LiveParamManager : PublishVideoParamsEventListener {

    private const val TAG = "LiveParamManager"

    /**
     * 当前直播参数，切换画质时更新
     */
    var currentLiveParams: LiveParam? = null
        private set

    /**
     * 当前正常直播参数
     */
    @Volatile
    var currentNormalLiveParam: LiveParam? = null
        set(value) {
            MLog.info(TAG, "setNormalLiveParam: $value")
            field = value
        }

    /**
     * 连麦参数
     */
    @Volatile
    var transMicLiveParam: LiveParam? = null
        private set

    private val encodeTypeModifier: VideoEncodeTypeModifier = VideoEncodeTypeModifier()

    private var publisher: IVideoPublisher? = null

    /**
     * The lazy delegate creates this on first access and then caches it; unInit calls its unInit,
     * but the same instance stays in place for later calls.
     */
    private val normalLiveParamsManager: INormalLiveParamsManager? by lazy {
        normalLiveParamsManagerInitializer()
    }

    /**
     * Must run before quality changes are needed, because only a registered listener receives
     * onSwitchQuality.
     */
    fun init(publisher: IVideoPublisher) {
        MLog.info(TAG, "init: ")
        this.publisher = publisher
        this.publisher?.addPublishVideoParamsEventListener(this)
    }

    fun unInit() {
        MLog.info(TAG, "unInit: ")
        // The listener is removed before publisher is nulled, since removal goes through that
        // reference.
        publisher?.removePublishVideoParamsEventListener(this)
        publisher = null
        currentLiveParams = null
        currentNormalLiveParam = null
        normalLiveParamsManager?.unInit()
        transMicLiveParam = null
    }

    /**
     * 异步获取正常直播参数
     *
     * @return 正常直播参数，无法获取时以错误结束
     */
    fun asyncGetNormalLiveParam(): Single<LiveParam?> {
        // A Single can't emit null, so with no manager this fails through onError.
        return normalLiveParamsManager?.asyncGetNormalLiveParam()
            ?: Single.error(IllegalStateException("no normal live params manager"))
    }

    fun getNormalLiveParam(): LiveParam? {
        return normalLiveParamsManager?.normalLiveParam
    }

    /**
     * 获取连麦码率
     */
    fun queryTransCodeMicParam() {
        // Without normal params the link-mic params are still built, from the built-in config with
        // hardware H264 and an empty encode param.
        val normalParam = normalLiveParamsManager?.normalVideoParam
        if (normalParam == null) {
            MLog.info(TAG, "[bug] queryTransCodeMicParam: null param")
            parseMic1ParamsFromDefaultConfig(null)
            return
        }
        // The reply arrives later in the QueryLinkMicEncode callback, so transMicLiveParam is not
        // yet updated when this method returns.
        Publisher.getInstance().asyncQueryLinkMicEncodeConfig(normalParam,
            false,
            QueryLinkMicEncode { result ->
                MLog.info(TAG, "queryTransCodeMicParam: current:$normalParam result:$result")
                if (TextUtils.isEmpty(result)) {
                    MLog.info(TAG, "queryTransCodeMicParam: null result")
                    parseMic1ParamsFromDefaultConfig(normalParam)
                } else {
                    // Parsing runs on the io scheduler; a parse error reaches the error handler,
                    // which, like an empty reply, falls back to the built-in config with the same
                    // normal params.
                    parseServerLinkMicConfig(result)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ config ->
                            if (config != null) {
                                setMic1LiveParams(normalParam, config)
                            } else {
                                MLog.error(TAG, "fail from server, result: $result")
                                parseMic1ParamsFromDefaultConfig(normalParam)
                            }
                        }, { throwable ->
                            MLog.error(TAG, "parseServerLinkMicConfig Error:", throwable)
                            parseMic1ParamsFromDefaultConfig(normalParam)
                        })
                }
            })
    }

    /**
     * Parses a built-in link-mic JSON config on the io scheduler and applies it through
     * setMic1LiveParams, so transMicLiveParam is still set when the server gives nothing usable;
     * normalParam may be null.
     */
    fun parseMic1ParamsFromDefaultConfig(normalParam: VideoParams?) {
        parseServerLinkMicConfig(
            "{\"265LianmaiConfig\":{\"encode_id\":220,\"encode_param\":\"gop_duration=2:keyint=48:min" +
                "-keyint=48\",\"on\":0},\"code\":[{\"bitrate\":600,\"framerate\":24,\"height\":640,\"minB" +
                "itrate\":200,\"width\":368},{\"bitrate\":600,\"framerate\":24,\"height\":640,\"minBitrate" +
                "\":0,\"width\":368}],\"mic1\":[{\"bitrate\":810,\"framerate\":24,\"height\":544,\"minBitra" +
                "te\":200,\"width\":368},{\"bitrate\":600,\"framerate\":24,\"height\":480,\"minBitrate\":20" +
                "0,\"width\":320}],\"mic2\":[{\"bitrate\":600,\"broadnum\":1,\"framerate\":24,\"height\":6" +
                "00,\"minBitrate\":200,\"model\":0,\"width\":400},{\"bitrate\":500,\"broadnum\":2,\"framer" +
                "ate\":24,\"height\":600,\"minBitrate\":200,\"model\":1,\"width\":400}],\"playcode\":{\"hco" +
                "de\":\"01\",\"vcode\":\"10\"}}"
        )
            .subscribeOn(Schedulers.io())
            .subscribe({ config ->
                setMic1LiveParams(normalParam, config)
            }, { throwable ->
                MLog.error(TAG, "parseMic1ParamsFromDefaultConfig error", throwable)
            })
    }

    /**
     * 解析连麦码率配置
     */
    fun parseServerLinkMicConfig(rsp: String): Observable<MicParamConfig> {
       // Observable.create defers the Gson parse until subscription, so it runs on whichever
       // scheduler the caller subscribes on, and malformed JSON reaches subscribers through
       // onError instead of being thrown.
       return Observable.create<MicParamConfig> { emitter ->
           try {
               emitter.onNext(Gson().fromJson(rsp, MicParamConfig::class.java))
               emitter.onComplete()
           } catch (e: Exception) {
               emitter.onError(e)
           }
       }
    }

    fun setMic1LiveParams(
        normalParam: VideoParams?,
        micParamConfig: MicParamConfig
    ) {
        // 默认使用mic1_xxx 码率。mic2是更小的码率。
        val configList = micParamConfig.mic1List
        // An empty or missing mic1 list leaves transMicLiveParam unchanged.
        if (FP.empty(configList)) {
            MLog.error(TAG, "empty mic1List")
            return
        }

        val chooseConfig = configList?.get(0)
        if (chooseConfig == null) {
            MLog.error(TAG, "null config from mic1List")
            return
        }
        // Fills non-positive fields in the chosen entry itself, so the VideoParams below never get
        // a zero or negative size, bitrate or frame rate.
        ensureBaseParamConfig(chooseConfig)
        val encodeType = normalParam?.encodeType ?: VideoEncoderType.HARD_ENCODER_H264
        // Example: a normal type of H265, a config with switchOn 1 and encodeId 220, and a device
        // that supports H265 give H265; with switchOn 0 the same input gives H264.
        val newEncodeType = encodeTypeModifier.modifyInLianMai(encodeType, micParamConfig.h265LianMaiConfig)
        var encodeParam = normalParam?.encodeParam ?: ""

        // The config's encode param replaces the normal one only when link-mic H265 was actually
        // chosen and the config string is non-empty; otherwise the normal param, or the empty
        // string, is kept.
        if ((micParamConfig.h265LianMaiConfig != null) && (micParamConfig.h265LianMaiConfig!!.switchOn == 1) && newEncodeType == VideoEncoderType.HARD_ENCODER_H265) {
            val h265LianMaiEncodeParam = micParamConfig.h265LianMaiConfig!!.encodeParam
            if (h265LianMaiEncodeParam != null && h265LianMaiEncodeParam.isNotEmpty()) {
                encodeParam = h265LianMaiEncodeParam
            }
        }

        val lianMaiVideoParams = VideoParams(
            chooseConfig.width,
            chooseConfig.height,
            chooseConfig.bitrate,
            chooseConfig.framerate,
            newEncodeType,
            encodeParam
        )
        MLog.info(TAG, "setMic1LiveParams: lianMaiParam:$lianMaiVideoParams")
        transMicLiveParam = LiveParam(lianMaiVideoParams)
    }

    /**
     * Replaces only fields at or below zero: width 0 becomes 368 and height -5 becomes 544, while
     * a positive value such as bitrate 600 stays.
     */
    private fun ensureBaseParamConfig(baseParamConfig: BaseParamConfig) {
        if (baseParamConfig.width <= 0) {
            baseParamConfig.width = 368
        }
        if (baseParamConfig.height <= 0) {
            baseParamConfig.height = 544
        }
        if (baseParamConfig.bitrate <= 0) {
            baseParamConfig.bitrate = 810
        }
        if (baseParamConfig.framerate <= 0) {
            baseParamConfig.framerate = 24
        }
    }

    /**
     * This callback and the other encode and upload callbacks below do nothing here; only
     * onSwitchQuality changes state.
     */
    override fun onVideoEncodeType(encodeType: VideoEncoderType?) {
    }

    override fun onVideoEncodeResolution(width: Int, height: Int) {
    }

    override fun onVideoEncodeData(data: ByteArray?, len: Int, pts: Long, dts: Long, frameType: Int, encodeType: VideoEncoderType?) {
    }

    override fun onVideoEncodeFirstFrame() {
    }

    override fun onVideoUploadInfoEvent(packetLossRate: Int, rtt: Int) {
    }

    override fun onVideoUploadRateEvent(bitrate: Int, frameRate: Int) {
    }

    override fun onSuggestDynamicBitrateEvent(bitrate: Int) {
    }

    override fun onEncodeEncParam(param: String?) {
    }

    /**
     * A null videoParams leaves currentLiveParams unchanged.
     */
    override fun onSwitchQuality(videoParams: VideoParams?) {
        videoParams?.apply {
            currentLiveParams = LiveParam(videoParams)
        }
    }
}
