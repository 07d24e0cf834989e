/*
 * Sticker and AI gift effect controls. Stickers are held per LevelOfEffect, ranked by value from
 * LOW 0 to HIGH 2, and an AI gift reports its stop through AIGiftStateListener.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.core

/** Stickers by level and AI gift effects on the camera's video filter. */
interface IStickerFilterCore {
    fun setAIGiftEffect(path: String, listener: AIGiftStateListener?)

    fun cleanAIGiftEffect()

    /** Shows the sticker when its level is above the one shown, and keeps it for later. */
    fun setEffectByLevel(path: String, level: LevelOfEffect)

    fun cleanEffect(level: LevelOfEffect)

    fun cleanAll()
}

interface AIGiftStateListener {
    fun onStop()
}

enum class LevelOfEffect(val value: Int) {
    LOW(0), MIDDLE(1), HIGH(2)
}
