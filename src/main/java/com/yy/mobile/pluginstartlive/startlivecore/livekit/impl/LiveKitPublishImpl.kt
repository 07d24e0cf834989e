/*
 * Starts and stops live kit publishing with the normal live params and relays the kit's upload and
 * quality events to registered listeners. startPublish initializes LiveParamManager, adds the RTT
 * monitor, then fetches the params and starts the Publisher. stopPublish undoes those steps in
 * reverse order.
 */
package com.yy.mobile.pluginstartlive.startlivecore.livekit.impl

import com.yy.mobile.pluginstartlive.media.liveparam.LiveParamManager
import com.yy.mobile.pluginstartlive.media.publisher.IVideoPublisher
import com.yy.mobile.pluginstartlive.media.publisher.listener.PublishVideoParamsEventListener
import com.yy.mobile.pluginstartlive.startlivecore.VideoPublishRttMonitor
import com.yy.mobile.pluginstartlive.startlivecore.livekit.ILiveKitPublishCore
import com.yy.yylivekit.anchor.Publisher
import com.yy.yylivekit.anchor.VideoParams
import io.reactivex.Completable
import java.util.concurrent.CopyOnWriteArrayList

/** Publishes through the live kit and hands its events to the publish listeners. */
class LiveKitPublishImpl : ILiveKitPublishCore, IVideoPublisher, Publisher.EventHandler {

    class PublishError : Exception("publishing failed")

    /**
     * addIfAbsent keeps each listener only once, so repeated starts do not add the RTT monitor
     * twice.
     */
    private val listeners = CopyOnWriteArrayList<PublishVideoParamsEventListener>()
    private val rttMonitor = VideoPublishRttMonitor()

    override fun startPublish(): Completable {
        LiveParamManager.init(this)
        addPublishVideoParamsEventListener(rttMonitor)
        return LiveParamManager.asyncGetNormalLiveParam()
                .flatMapCompletable { param ->
                    if (Publisher.getInstance().startPublish(param.videoParams, this)) Completable.complete()
                    else Completable.error(PublishError())
                }
                .doOnError { stopPublish() }
    }

    override fun stopPublish() {
        Publisher.getInstance().stopPublish()
        removePublishVideoParamsEventListener(rttMonitor)
        LiveParamManager.unInit()
    }

    override fun addPublishVideoParamsEventListener(l: PublishVideoParamsEventListener) {
        listeners.addIfAbsent(l)
    }

    override fun removePublishVideoParamsEventListener(l: PublishVideoParamsEventListener) {
        listeners.remove(l)
    }

    /**
     * Renames the kit's callback to onVideoUploadInfoEvent for every listener.
     */
    override fun onVideoUploadInfo(packetLossRate: Int, rtt: Int) {
        listeners.forEach { it.onVideoUploadInfoEvent(packetLossRate, rtt) }
    }

    override fun onSwitchQuality(params: VideoParams?) {
        listeners.forEach { it.onSwitchQuality(params) }
    }
}
