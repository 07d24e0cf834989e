/*
 * Registers as the IVideoFilterCore implementation and passes its init straight to the shared
 * VideoFilterManager, which sets up listeners, the beauty level and the filter core.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.core

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.VideoFilterManager
import com.yy.mobile.pluginstartlive.startlivecore.IVideoFilterCore

/**
 * 滤镜效果 core
 */
@DartsRegister(dependent = IVideoFilterCore::class)
class VideoFilterCoreImpl : IVideoFilterCore {

    override fun init() {
        VideoFilterManager.instance.run {
            init()
        }
    }
}
