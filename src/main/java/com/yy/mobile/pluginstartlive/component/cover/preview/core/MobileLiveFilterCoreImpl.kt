/*
 * Applies settings directly to the given filter and keeps the three face values, which start at 0,
 * so init can put them on a new filter. It reads the beautify level from private preferences.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.core

import android.content.Context
import com.yy.mediaframework.VideoFilter
import com.yy.mobile.host.HostApplication
import com.yy.mobile.http.utils.FileUtilsV2
import java.io.File

/**
 * The beautify level is the "beautify_level" setting of the filter's preferences (0 when unset);
 * effect table n is the folder mpyy/effect/n of the app's files.
 */
class MobileLiveFilterCoreImpl : IMobileLiveFilterCore {
    private var beauty = 0
    private var thinFace = 0
    private var bigEyes = 0

    override fun getBeautifyLevel(): Int = HostApplication.getContext()
            .getSharedPreferences("mobile_live_filter", Context.MODE_PRIVATE).getInt("beautify_level", 0)

    /**
     * Applies the last values set again, or 0 for any value never set.
     */
    override fun init(filter: VideoFilter) {
        filter.setBeautyIntensity(beauty)
        filter.setThinFaceIntensity(thinFace)
        filter.setBigEyesIntensity(bigEyes)
    }

    override fun applyNoEffectTable(filter: VideoFilter) {
        filter.setEffectTable(null)
    }

    override fun applyEffectTable(filter: VideoFilter, index: Int) {
        // Index 2 gives the FileUtilsV2 file dir followed by /mpyy/effect/2; this method does not
        // check whether the folder exists.
        filter.setEffectTable(FileUtilsV2.getFileDir(false) + File.separator + "mpyy" + File.separator + "effect" + File.separator + index)
    }

    override fun setBeautyParam(filter: VideoFilter, value: Int) {
        // Stored before it is applied, so a later init repeats it.
        beauty = value
        filter.setBeautyIntensity(value)
    }

    override fun setThinFaceParam(filter: VideoFilter, value: Int) {
        thinFace = value
        filter.setThinFaceIntensity(value)
    }

    override fun setBigEyesParam(filter: VideoFilter, value: Int) {
        bigEyes = value
        filter.setBigEyesIntensity(value)
    }
}
