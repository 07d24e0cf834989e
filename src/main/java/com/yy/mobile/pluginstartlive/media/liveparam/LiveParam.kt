/*
 * Wraps the video params that a live publishes with, whether normal or link-mic.
 */
package com.yy.mobile.pluginstartlive.media.liveparam

import com.yy.yylivekit.anchor.VideoParams

data class LiveParam(val videoParams: VideoParams)
