/*
 * Supplies the video params for a normal live, either synchronously or as a Single, and finds the
 * implementation through the core manager.
 */
package com.yy.mobile.pluginstartlive.media.liveparam

import com.yy.yylivekit.anchor.VideoParams
import com.yymobile.core.ICoreManagerBase
import io.reactivex.Single

/** Gives the params of a normal (not link-mic) live. */
interface INormalLiveParamsManager {
    val normalVideoParam: VideoParams?

    val normalLiveParam: LiveParam?

    fun asyncGetNormalLiveParam(): Single<LiveParam?>

    fun unInit()
}

fun normalLiveParamsManagerInitializer(): INormalLiveParamsManager? =
        ICoreManagerBase.getCore(INormalLiveParamsManager::class.java)
