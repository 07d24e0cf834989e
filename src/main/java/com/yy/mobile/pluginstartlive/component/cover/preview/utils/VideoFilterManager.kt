/*
 * Lazily created singleton around the video filter from IVideoDecoration, shared by the cover
 * preview code. init should run first. It attaches one PreProcessListenerAdapter to the filter,
 * sets the SDK phone performance level from the stored beautify level, and then initialises
 * IMobileLiveFilterCore with the filter. Listeners added or removed later go to that adapter.
 * Filter tables and seek-bar values go through IMobileLiveFilterCore, while sticker paths and
 * render delegates go to the filter directly.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.utils

import com.yy.mediaframework.YYVideoSDK
import com.yy.mediaframework.facedetection.IPreProcessListener
import com.yy.mediaframework.gpuimage.custom.IOrangeFilterRenderDelegate
import com.yy.mediaframework.gpuimage.custom.PhonePerformanceLevel
import com.yy.mobile.pluginstartlive.component.cover.preview.core.IMobileLiveFilterCore
import com.yy.mobile.pluginstartlive.media.videodecoration.IVideoDecoration
import com.yy.mobile.pluginstartlive.media.videodecoration.PreProcessListenerAdapter
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

class VideoFilterManager {

    /**
     * Fetched once, when the singleton is created; every later call uses this filter.
     */
    private var mVideoFilter = ICoreManagerBase.getCore(IVideoDecoration::class.java).videoFilter

    /**
     * The single adapter set on the filter in init, so listeners added before init are already
     * held in it.
     */
    private val preProcessListeners = PreProcessListenerAdapter()

    companion object {
        @Volatile
        private var mInstance: VideoFilterManager? = null

        // Double-checked locking: @Volatile makes a finished instance visible to other threads,
        // and the second null check inside the lock stops two threads from each creating one.
        @JvmStatic
        val instance: VideoFilterManager
            get() = mInstance ?: synchronized(this) {
                mInstance ?: VideoFilterManager().also { mInstance = it }
            }
    }

    fun init() {
        MLog.info("VideoFilterManager", "-- init")
        mVideoFilter.setPreProcessListener(preProcessListeners)
        // 美颜初始化
        initBeautifyLevel()

        // IMobileLiveFilterCore is initialised only after the performance level and any zeroed
        // parameters are applied.
        val mobileFilterCore = ICoreManagerBase.getCore(IMobileLiveFilterCore::class.java)
        mobileFilterCore.init(mVideoFilter)
    }

    fun onApplyEffectTable(index: Int) {
        MLog.info("VideoFilterManager", "-- onApplyEffectTable index = $index")
        // Index 0 selects no effect table; any other index is passed on as is, with no range check
        // here.
        if (index == 0) {
            ICoreManagerBase.getCore(IMobileLiveFilterCore::class.java).applyNoEffectTable(mVideoFilter)
        } else {
            ICoreManagerBase.getCore(IMobileLiveFilterCore::class.java).applyEffectTable(mVideoFilter, index)
        }
    }

    // for BeautyParamSeekBar
    fun onSetBeautyParamForSeekBar(value: Int) {
        // Public entry point for the seek bar; the value goes unchanged to IMobileLiveFilterCore.
        onSetBeautyParam(value)
    }


    // for ThinFaceParamSeekBar
    fun onSetThinFaceParamForSeekBar(value: Int) {
        onSetThinFaceParam(value)
    }

    // for BigEyesParamSeekBar
    fun onSetBigEyesParamForSeekBar(value: Int) {
        onSetBigEyesParam(value)
    }

    /**
     * Takes a non-null path only; StickerFilterCoreImpl clears stickers by calling the filter with
     * null itself.
     */
    fun setStickerDirPath(path: String) {
        mVideoFilter.setStickerDirPath(path)
    }

    private fun initBeautifyLevel() {
        val mobileFilterCore = ICoreManagerBase.getCore(IMobileLiveFilterCore::class.java)
        val beautifyLevel = mobileFilterCore.getBeautifyLevel()
        MLog.info("VideoFilterManager", "-- initBeautifyLevel beautifyLevel = $beautifyLevel")
        // Beautify level mapping: 0 or below gives Level_0; 1 gives Level_1; 2 gives Level_2 with
        // thin face set to 0; 3 also zeroes beauty. Any value above 3 is only logged, and the SDK
        // level stays as it was.
        when {
            beautifyLevel <= 0 -> {
                YYVideoSDK.getInstance().phonePerformanceLevel = PhonePerformanceLevel.Level_0
            }
            beautifyLevel == 1 -> {
                YYVideoSDK.getInstance().phonePerformanceLevel = PhonePerformanceLevel.Level_1
            }
            beautifyLevel == 2 -> {
                YYVideoSDK.getInstance().phonePerformanceLevel = PhonePerformanceLevel.Level_2
                onSetThinFaceParam(0)
            }
            beautifyLevel == 3 -> {
                // 美颜等级： 极致和能力调整为等级2
                YYVideoSDK.getInstance().phonePerformanceLevel = PhonePerformanceLevel.Level_2
                onSetBeautyParam(0)
                onSetThinFaceParam(0)
            }
            else -> {
                MLog.error("VideoFilterManager", "-- initBeautifyLevel level = $beautifyLevel")
            }
        }
    }

    private fun onSetBeautyParam(value: Int) {
        MLog.info("VideoFilterManager", "-- onSetBeautyParam value = $value")
        val mobileFilterCore = ICoreManagerBase.getCore(IMobileLiveFilterCore::class.java)
        mobileFilterCore.setBeautyParam(mVideoFilter, value)
    }

    private fun onSetThinFaceParam(value: Int) {
        MLog.debug("VideoFilterManager", "onSetThinFaceParam value = $value")
        val mobileFilterCore = ICoreManagerBase.getCore(IMobileLiveFilterCore::class.java)
        mobileFilterCore.setThinFaceParam(mVideoFilter, value)
    }

    private fun onSetBigEyesParam(value: Int) {
        MLog.info("VideoFilterManager", "-- onSetBigEyesParam value = $value")
        val mobileFilterCore = ICoreManagerBase.getCore(IMobileLiveFilterCore::class.java)
        mobileFilterCore.setBigEyesParam(mVideoFilter, value)
    }

    /**
     * Adds to the adapter rather than to the filter, so the listener only gets callbacks after
     * init has set the adapter on the filter.
     */
    fun addListener(listener: IPreProcessListener) {
        preProcessListeners.addListener(listener)
    }

    fun removeListener(listener: IPreProcessListener) {
        preProcessListeners.removeListener(listener)
    }

    fun addOrangeFilterRenderDelegate(delegate: IOrangeFilterRenderDelegate) {
        mVideoFilter.addOrangeFilterRenderDelegate(delegate)
    }

    fun removeOrangeFilterRenderDelegate(delegate: IOrangeFilterRenderDelegate) {
        mVideoFilter.removeOrangeFilterRenderDelegate(delegate)
    }

    /**
     * Passes the flag straight to the filter; this class keeps no record of it.
     */
    fun needLimitFaceNum(flag: Boolean) {
        mVideoFilter.needLimitFaceNum(flag)
    }
}
