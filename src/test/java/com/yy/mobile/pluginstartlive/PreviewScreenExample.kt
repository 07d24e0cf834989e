/*
 * Opens AnchorLiveActivity and prints its content view tree as an indented outline, one line per
 * view with class, resource entry name, quoted text or hint, and shown or hidden; nothing is
 * asserted.
 */
package com.yy.mobile.pluginstartlive

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.mobile.pluginstartlive.component.AnchorLiveActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: opens AnchorLiveActivity and prints each view of its screen. */
@RunWith(RobolectricTestRunner::class)
class PreviewScreenExample {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(AnchorLiveActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        print(activity.findViewById<View>(android.R.id.content), 0)
    }

    private fun print(view: View, depth: Int) {
        // Only ids whose top byte is 0x7f are looked up by name; View.NO_ID gives 0xff here and
        // prints no name.
        val id = if (view.id ushr 24 == 0x7f) view.resources.getResourceEntryName(view.id) else ""
        // An empty text falls back to the hint.
        val text = (view as? TextView)?.let { " \"${it.text.ifEmpty { it.hint ?: "" }}\"" } ?: ""
        val shown = if (view.isShown) "shown" else "hidden"
        println("  ".repeat(depth) + "${view.javaClass.simpleName} $id$text $shown")
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { print(group.getChildAt(it), depth + 1) } }
    }
}
