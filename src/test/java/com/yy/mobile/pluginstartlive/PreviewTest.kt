/*
 * Tests the preview screen shown before going live: filter setup on opening, how the stored
 * beautify level sets the phone performance level and zeroes filter values, the top bar's camera,
 * beauty and close buttons, the filter panel's sliders and effect tables, the cover picker and
 * title, and the label panel with the back key. Each test opens a fresh activity and reads the
 * shared video filter through filter. The beautify level lives in the mobile_live_filter
 * preferences and takes effect when VideoFilterManager.init runs, so it is written before the
 * activity starts or before init is called again.
 */
package com.yy.mobile.pluginstartlive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.yy.mediaframework.YYVideoSDK
import com.yy.mediaframework.gpuimage.custom.PhonePerformanceLevel
import com.yy.mobile.host.HostApplication
import com.yy.mobile.pluginstartlive.component.cover.preview.MobileLiveFilterSelectComponent
import com.yy.mobile.pluginstartlive.component.cover.preview.PreviewAddLabelComponent
import com.yy.mobile.pluginstartlive.component.cover.preview.PreviewCoverComponent
import com.yy.mobile.pluginstartlive.component.cover.preview.PreviewTopComponent
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.VideoFilterManager
import com.yy.mobile.pluginstartlive.media.videodecoration.PreProcessListenerAdapter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    /**
     * commit writes synchronously, so the next init already sees the level.
     */
    private fun setBeautifyLevel(level: Int) = HostApplication.getContext().getSharedPreferences("mobile_live_filter", Context.MODE_PRIVATE)
            .edit().putInt("beautify_level", level).commit()

    @Test
    fun openingThePreviewSetsUpTheFilter() {
        setBeautifyLevel(1)
        // Set before opening, the 7 does not survive: the filter reads 0 once the preview is set
        // up at level 1.
        filter.beauty = 7
        startActivity()

        assertTrue(filter.preProcessListener is PreProcessListenerAdapter)
        assertEquals(PhonePerformanceLevel.Level_1, YYVideoSDK.getInstance().phonePerformanceLevel)
        assertEquals(0, filter.beauty)
    }

    @Test
    fun beautifyLevelMapsToThePerformanceLevel() {
        startActivity()
        // Worked cases with both sliders at 40 before init: -1 gives Level_0 and keeps 40 and 40,
        // 2 gives Level_2 and zeroes only thin face, 3 gives Level_2 and zeroes both.
        for ((level, expected) in listOf(-1 to PhonePerformanceLevel.Level_0, 2 to PhonePerformanceLevel.Level_2, 3 to PhonePerformanceLevel.Level_2)) {
            setBeautifyLevel(level)
            VideoFilterManager.instance.onSetBeautyParamForSeekBar(40)
            VideoFilterManager.instance.onSetThinFaceParamForSeekBar(40)
            VideoFilterManager.instance.init()
            assertEquals(expected, YYVideoSDK.getInstance().phonePerformanceLevel)
            assertEquals(if (level == 3) 0 else 40, filter.beauty)
            assertEquals(if (level >= 2) 0 else 40, filter.thinFace)
        }
        setBeautifyLevel(4)
        // Level 4 leaves a level set beforehand untouched, here Level_1.
        YYVideoSDK.getInstance().phonePerformanceLevel = PhonePerformanceLevel.Level_1
        VideoFilterManager.instance.init()
        assertEquals(PhonePerformanceLevel.Level_1, YYVideoSDK.getInstance().phonePerformanceLevel)
    }

    @Test
    fun topBarSwitchesCameraOpensTheFilterPanelAndCloses() {
        val activity = startActivity()
        val front = YYVideoSDK.getInstance().isFrontCamera
        activity.findViewById<View>(R.id.mImgSwitchCamera).performClick()
        assertEquals(!front, YYVideoSDK.getInstance().isFrontCamera)

        activity.findViewById<View>(R.id.mImgMeiyan).performClick()
        // The filter panel is added as a fragment tagged with its class name; idle runs the
        // pending commit before it is looked up.
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag(MobileLiveFilterSelectComponent::class.java.name) != null)
        // While the panel is open the cover and top components are hidden.
        assertTrue(activity.component<PreviewCoverComponent>().isHidden)
        assertTrue(activity.component<PreviewTopComponent>().isHidden)

        activity.findViewById<View>(R.id.mImgCloseOpenPlay).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun beautyButtonIsGoneAtBeautifyLevelThree() {
        setBeautifyLevel(3)
        val button = startActivity().findViewById<View>(R.id.mImgMeiyan)
        assertEquals(View.GONE, button.visibility)
        // Not only the button but also its parent container is GONE at level 3.
        assertEquals(View.GONE, (button.parent as View).visibility)
    }

    @Test
    fun filterPanelSetsTheFilterAndShowsThePreviewAgainWhenClosed() {
        val activity = startActivity()
        activity.findViewById<View>(R.id.mImgMeiyan).performClick()
        idle()
        val panel = activity.supportFragmentManager.findFragmentByTag(MobileLiveFilterSelectComponent::class.java.name) as MobileLiveFilterSelectComponent
        val view = panel.view!!
        // Progress set from code reaches the filter, and these three sliders map straight to
        // beauty, thinFace and bigEyes.
        view.findViewById<SeekBar>(R.id.mSeekBeauty).progress = 30
        view.findViewById<SeekBar>(R.id.mSeekThinFace).progress = 20
        view.findViewById<SeekBar>(R.id.mSeekBigEyes).progress = 10
        assertEquals(listOf(30, 20, 10), listOf(filter.beauty, filter.thinFace, filter.bigEyes))

        val tables = view.findViewById<RadioGroup>(R.id.mRgEffectTable)
        // The panel spans the window's width and every table button has been laid out with a
        // width.
        assertEquals(activity.window.decorView.width, view.rootView.width)
        assertTrue((0 until tables.childCount).all { tables.getChildAt(it).width > 0 })
        // Checking the button at index 2 points the filter at a path ending in mpyy/effect/2;
        // index 0 clears the path to null.
        tables.check(tables.getChildAt(2).id)
        assertTrue(filter.effectTablePath.endsWith("mpyy/effect/2"))
        tables.check(tables.getChildAt(0).id)
        assertNull(filter.effectTablePath)

        // Dismissing the panel brings the cover and top components back.
        panel.dismiss()
        idle()
        assertFalse(activity.component<PreviewCoverComponent>().isHidden)
        assertFalse(activity.component<PreviewTopComponent>().isHidden)
    }

    @Test
    fun coverPanelKeepsThePickedCoverAndTitleAndShowsThePickedLabel() {
        val activity = startActivity()
        activity.findViewById<View>(R.id.mImgCover).performClick()
        // Tapping the cover starts an ACTION_GET_CONTENT pick for a result; the test then answers
        // it with a 2x2 PNG registered under a content URI.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = Uri.parse("content://media/external/images/1")
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        shadowOf(activity.contentResolver).registerInputStream(image, ByteArrayInputStream(png))
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        // The stored cover file holds exactly the picked bytes, so the image is copied without
        // re-encoding.
        assertArrayEquals(png, File(activity.preview().mCoverPath!!).readBytes())

        activity.findViewById<EditText>(R.id.mEtTitle).setText("周末唱歌")
        // Typing in the title field updates mTitle directly.
        assertEquals("周末唱歌", activity.preview().mTitle)

        activity.findViewById<View>(R.id.mTvLabel).performClick()
        idle()
        // A label set on mSelectLabel from code is shown in the label text, so the view observes
        // it.
        activity.preview().mSelectLabel.value = "跳舞"
        assertEquals("跳舞", activity.findViewById<TextView>(R.id.mTvLabel).text.toString())
    }

    @Test
    fun labelPanelListsTwentyLabelsStoresATapAndHides() {
        val activity = startActivity()
        activity.findViewById<View>(R.id.mTvLabel).performClick()
        idle()
        val panel = activity.component<PreviewAddLabelComponent>()
        val list = activity.findViewById<RecyclerView>(R.id.mPopularRecyclerView)!!
        // By default there are 20 labels in a grid of 5 columns; replacing mPreviewAddLabelList
        // with two entries leaves 2 items.
        assertEquals(5, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(20, list.adapter!!.itemCount)
        activity.preview().mPreviewAddLabelList.value = listOf("a", "b")
        assertEquals(2, list.adapter!!.itemCount)

        // A holder bound to position 1 and clicked stores that item, b, as the label and hides the
        // panel.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, 1)
        holder.itemView.performClick()
        assertEquals("b", activity.preview().mSelectLabel.value)
        assertTrue(panel.isHidden)

        activity.findViewById<View>(R.id.mTvLabel).performClick()
        assertFalse(panel.isHidden)
        // Tapping the label shows the panel again, and its close button hides it.
        activity.findViewById<View>(R.id.mImgCloseAddLabel).performClick()
        assertTrue(panel.isHidden)
    }

    @Test
    fun backKeyHidesAShownLabelPanelAndOtherwiseLeaves() {
        val activity = startActivity()
        activity.findViewById<View>(R.id.mTvLabel).performClick()
        idle()
        // The first back only hides the label panel; with nothing shown, the second back finishes
        // the activity.
        activity.onBackPressed()
        assertTrue(activity.component<PreviewAddLabelComponent>().isHidden)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
