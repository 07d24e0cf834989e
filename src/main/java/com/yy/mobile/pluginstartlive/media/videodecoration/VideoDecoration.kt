/*
 * Hands out one video filter per decoration object and passes the media framework's pre-process
 * callbacks on to any number of listeners.
 */
package com.yy.mobile.pluginstartlive.media.videodecoration

import com.yy.mediaframework.VideoFilter
import com.yy.mediaframework.facedetection.IPreProcessListener
import java.util.concurrent.CopyOnWriteArrayList

/** Hands out the camera's video filter. */
interface IVideoDecoration {
    val videoFilter: VideoFilter
}

class VideoDecorationImpl : IVideoDecoration {
    /**
     * Created with the object; every read returns the same instance.
     */
    override val videoFilter = VideoFilter()
}

/** Hands each pre-process event to every listener added. */
class PreProcessListenerAdapter : IPreProcessListener {
    /**
     * Copy-on-write, so a listener can be added or removed during a dispatch, and that dispatch
     * still reaches the listeners present when it began. A listener added twice is called twice
     * for each event.
     */
    private val listeners = CopyOnWriteArrayList<IPreProcessListener>()

    fun addListener(l: IPreProcessListener) {
        listeners.add(l)
    }

    fun removeListener(l: IPreProcessListener) {
        listeners.remove(l)
    }

    override fun onPreProcessStatus(status: Int) {
        listeners.forEach { it.onPreProcessStatus(status) }
    }

    override fun animationCallbackBlock(name: String?, type: Int, status: Int) {
        listeners.forEach { it.animationCallbackBlock(name, type, status) }
    }
}
