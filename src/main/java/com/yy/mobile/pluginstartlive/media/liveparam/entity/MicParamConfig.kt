/*
 * Gson shapes for the link-mic encode config: a list of per-mic sizes and rates, plus an H.265
 * switch with its encoder id and param.
 */
package com.yy.mobile.pluginstartlive.media.liveparam.entity

import com.google.gson.annotations.SerializedName

/** The link-mic config, as the server or the built-in JSON gives it. */
class MicParamConfig {
    @SerializedName("mic1")
    var mic1List: List<BaseParamConfig?>? = null

    @SerializedName("265LianmaiConfig")
    var h265LianMaiConfig: H265LianMaiConfig? = null
}

/**
 * Fields missing from the JSON stay 0.
 */
open class BaseParamConfig {
    var width: Int = 0
    var height: Int = 0
    var bitrate: Int = 0
    var framerate: Int = 0
}

class H265LianMaiConfig {
    /**
     * With on set to 1 and encode_param "keyint=40", LianMaiTest expects H.265 encoding with that
     * param.
     */
    @SerializedName("on")
    var switchOn: Int = 0

    @SerializedName("encode_id")
    var encodeId: Int = 0

    @SerializedName("encode_param")
    var encodeParam: String? = null

    override fun toString() = "H265LianMaiConfig(switchOn=$switchOn, encodeId=$encodeId, encodeParam=$encodeParam)"
}
