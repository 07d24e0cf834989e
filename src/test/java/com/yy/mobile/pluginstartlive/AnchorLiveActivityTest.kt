/*
 * Checks that starting the anchor activity shows the preview screen with its components and
 * controls.
 */
package com.yy.mobile.pluginstartlive

import android.widget.ImageView
import android.widget.TextView
import com.yy.mobile.pluginstartlive.component.StartLiveComponent
import com.yy.mobile.pluginstartlive.component.cover.preview.PreviewCoverComponent
import com.yy.mobile.pluginstartlive.component.cover.preview.PreviewTopComponent
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLivePreviewComponentContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnchorLiveActivityTest {

    @Test
    fun startShowsThePreviewComponentsInConfigOrder() {
        val activity = startActivity()

        // The container must be the preview container, not the live or end one.
        val container = activity.container() as MPLivePreviewComponentContainer
        // Child fragments must appear in this order: cover, then top bar, then start button.
        assertEquals(listOf(PreviewCoverComponent::class.java, PreviewTopComponent::class.java, StartLiveComponent::class.java),
                container.childFragmentManager.fragments.map { it.javaClass })
        // The start button's text is checked exactly.
        assertEquals("开始直播", activity.findViewById<TextView>(R.id.tv_startlive).text.toString())
        // Each of the four image buttons must be shown on screen.
        listOf(R.id.mImgCloseOpenPlay, R.id.mImgMeiyan, R.id.mImgSwitchCamera, R.id.mImgCover).forEach {
            assertTrue(activity.findViewById<ImageView>(it).isShown)
        }
    }
}
