/*
 * Starts publishing as a Completable and stops it with a plain call.
 */
package com.yy.mobile.pluginstartlive.startlivecore.livekit

import io.reactivex.Completable

interface ILiveKitPublishCore {
    fun startPublish(): Completable

    fun stopPublish()
}
