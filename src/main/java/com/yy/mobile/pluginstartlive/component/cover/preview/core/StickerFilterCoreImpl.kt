/*
 * Keeps at most one level-ranked sticker on the shared video filter and lets an AI gift effect
 * take over from it for a while. setEffectByLevel records a path for each level and shows it only
 * when that level is above the one shown and no gift is playing. cleanEffect drops a level and
 * falls back to the highest level left. setAIGiftEffect clears the sticker, plays the gift and
 * sets mIsAiGift. While that flag is set, level calls only update mLevelMap, and cleanAIGiftEffect
 * later rebuilds the sticker from that map.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.core

import com.yy.android.sniper.annotation.sneak.DartsRegister
import com.yy.mediaframework.facedetection.IPreProcessListener
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.VideoFilterManager
import com.yy.mobile.pluginstartlive.media.videodecoration.IVideoDecoration
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

@DartsRegister(dependent = IStickerFilterCore::class)
class StickerFilterCoreImpl : IStickerFilterCore {
    /**
     * Fetched once, when the object is built; every sticker and gift call below goes to this same
     * filter.
     */
    private var mVideoFilter = ICoreManagerBase.getCore(IVideoDecoration::class.java).videoFilter
    private var mAiGiftListener: AIGiftStateListener? = null
    private var mGiftStopListener: IPreProcessListener? = null
    private var mIsAiGift = false
    /**
     * -1 means no level sticker is shown; otherwise it holds the level value of the shown path.
     */
    private var mCurrentLevel = -1
    /**
     * The last path set for each level value, kept even when it is not shown, so it can be
     * restored after a gift or a clean.
     */
    private val mLevelMap = HashMap<Int, String>()

    init {
        MLog.info(TAG, "-- init")
    }

    companion object {
        private const val TAG = "StickerFilterCoreImpl"
    }

    override fun setAIGiftEffect(path: String, listener: AIGiftStateListener?) {
        MLog.info(TAG, "-- setAIGiftEffect path = $path, listener = $listener")
        // When the gift stops, the highest stored sticker is restored before the caller's listener
        // is told, and this listener is removed so that the next gift's stop is told once. A gift
        // started before the last one stopped replaces that one's listener.
        mGiftStopListener?.let { VideoFilterManager.instance.removeListener(it) }
        VideoFilterManager.instance.addListener(object : IPreProcessListener {
            override fun onPreProcessStatus(status: Int) {
                // status 5: the gift effect has stopped
                if (status == 5) {
                    MLog.info(TAG, "-- onPreProcessStatus gift stop")
                    VideoFilterManager.instance.removeListener(this)
                    cleanAIGiftEffect()
                    mAiGiftListener?.onStop()
                }
            }

            override fun animationCallbackBlock(name: String?, type: Int, status: Int) {

            }
        }.also { mGiftStopListener = it })
        mAiGiftListener = listener
        // The level sticker is cleared before the gift effect is set, so the two are not shown
        // together.
        mVideoFilter.setStickerDirPath(null)
        mVideoFilter.setGiftEffect(path)
        mIsAiGift = true
    }

    override fun cleanAIGiftEffect() {
        mIsAiGift = false
        mVideoFilter.setGiftEffect(null)

        // Picks the highest stored level. For example, with {0: a, 2: b}, level 2 and path b are
        // shown. With an empty map, maxLevel is null, the lookup gives null, mCurrentLevel becomes
        // -1, and the sticker is cleared.
        val maxLevel = mLevelMap.keys.maxOrNull()
        val showPath = mLevelMap[maxLevel]
        mCurrentLevel = maxLevel ?: -1
        MLog.info(TAG, "-- cleanAIGiftEffect showPath = $showPath, mCurrentLevel = $mCurrentLevel")

        // The path is reset to null first, so the new path is always set after a clear, even when
        // it is the same as before.
        mVideoFilter.setStickerDirPath(null)
        mVideoFilter.setStickerDirPath(showPath)
    }

    override fun setEffectByLevel(path: String, level: LevelOfEffect) {
        MLog.info(TAG, "-- setEffectByLevel path = $path, level = $level, mCurrentLevel = $mCurrentLevel, mIsAiGift = $mIsAiGift")
        // The comparison is strict. If level 1 is shown and another level-1 path arrives, it is
        // not shown now, but it still replaces the stored entry below.
        if (level.value > mCurrentLevel && !mIsAiGift) {
            MLog.info(TAG, "-- setEffectByLevel enter if")
            mVideoFilter.setStickerDirPath(null)
            mVideoFilter.setStickerDirPath(path)
            mCurrentLevel = level.value
        }

        mLevelMap[level.value] = path
    }

    override fun cleanEffect(level: LevelOfEffect) {
        mLevelMap.remove(level.value)
        val maxLevel = mLevelMap.keys.maxOrNull()
        val showPath = mLevelMap[maxLevel]

        MLog.info(TAG, "-- cleanEffect level = $level, maxLevel = $maxLevel, showPath = $showPath")

        // During a gift, only the map changes and mCurrentLevel stays stale; cleanAIGiftEffect
        // recomputes both when the gift ends.
        if (!mIsAiGift) {
            MLog.info(TAG, "-- cleanEffect ar gift over")
            mVideoFilter.setStickerDirPath(null)
            mVideoFilter.setStickerDirPath(showPath)
            mCurrentLevel = maxLevel ?: -1
        }
    }

    /**
     * Resets only this object's bookkeeping: nothing is sent to the video filter, and
     * mGiftStopListener stays registered with VideoFilterManager.
     */
    override fun cleanAll() {
        mIsAiGift = false
        mCurrentLevel = -1
        mAiGiftListener = null
        mLevelMap.clear()
        MLog.info(TAG, "-- cleanAll mIsAiGift = $mIsAiGift, mCurrentLevel = $mCurrentLevel, mLevelMap = $mLevelMap")
    }
}
