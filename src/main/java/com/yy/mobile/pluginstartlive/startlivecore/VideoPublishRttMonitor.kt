/*
 * Listens for video upload statistics from the publisher and warns the anchor with a five-second
 * toast when round-trip time or packet loss is high. Warnings are throttled so that at most one
 * appears every 30 seconds.
 */
package com.yy.mobile.pluginstartlive.startlivecore

import com.yy.mobile.pluginstartlive.media.publisher.listener.PublishVideoParamsEventListenerAdapter
import com.yy.mobile.ui.utils.SingleToastUtil
import com.yy.mobile.util.log.MLog

class VideoPublishRttMonitor :PublishVideoParamsEventListenerAdapter(){
    companion object {
        private const val TAG = "VideoPublishRttMonitor"
    }

    private var lastShowLossToast = -1L

    override fun onVideoUploadInfoEvent(packetLossRate: Int, rtt: Int) {
        super.onVideoUploadInfoEvent(packetLossRate, rtt)
        MLog.info(TAG, "onVideoUploadInfoEvent rtt = $rtt, loss rate = $packetLossRate")

        val current = System.currentTimeMillis()

        // The initial -1 makes the first bad reading always pass the 30 000 ms gap check. Rtt 650
        // with loss 3 triggers a toast; rtt 500 with loss 14 does not.
        if ((rtt >= 600 || packetLossRate >= 15) && current - lastShowLossToast >= 30 * 1000) {
            lastShowLossToast = current

            SingleToastUtil.showToast("当前网络状况欠佳，有可能影响直播效果，请检查网络", 5 * 1000L)
        }
    }
}
