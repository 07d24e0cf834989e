/*
 * Runs the anchor's whole session in one activity by swapping one fragment into the content view:
 * the preview at first creation, the live once startAnchorLiveActivity runs, and the end screen
 * from endLive. The network monitor runs from the live's start until endLive or destruction, and
 * its timeout ends the live.
 */
package com.yy.mobile.pluginstartlive.component

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import com.yy.mobile.pluginstartlive.MeiPaiAnchorLiveViewModule
import com.yy.mobile.pluginstartlive.component.cover.preview.PreviewAddLabelComponent
import com.yy.mobile.pluginstartlive.startlivecore.AnchorNetworkMonitor
import com.yy.mobile.pluginstartlive.startlivecore.IAnchorLiveCore
import com.yy.mobile.pluginstartlive.startlivecore.IVideoFilterCore
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLiveEndComponentContainer
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLiveFormalComponentContainer
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLivePreviewComponentContainer
import com.yy.mobile.ui.basicchanneltemplate.ComponentContainer
import com.yy.mobile.util.RxUtils
import com.yymobile.core.ICoreManagerBase

/** The anchor's screen: the preview, then the live, then the live's end. */
class AnchorLiveActivity : FragmentActivity() {

    companion object {
        const val END_REASON_NETWORK_TIMEOUT = "网络异常，直播已结束"

        /** Takes the activity from the preview into the live. */
        @JvmStatic
        fun startAnchorLiveActivity(activity: FragmentActivity) {
            (activity as AnchorLiveActivity).showContainer(MPLiveFormalComponentContainer())
            // The cast above requires the caller to be an AnchorLiveActivity; any other activity
            // fails there.
            activity.networkMonitor.start()
        }
    }

    /**
     * The second lambda is what the monitor calls on timeout, and it ends the live with the
     * network reason.
     */
    val networkMonitor = AnchorNetworkMonitor({ this }, { endLive(END_REASON_NETWORK_TIMEOUT) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the restored container stays, and the filter
        // core is not initialized again.
        if (savedInstanceState == null) {
            ICoreManagerBase.getCore(IVideoFilterCore::class.java).init()
            showContainer(MPLivePreviewComponentContainer())
        }
    }

    private fun showContainer(container: Fragment) {
        // Commits at once, so the new container is in place when this returns.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, container).commitNowAllowingStateLoss()
    }

    /** Ends the live for the reason, and shows its end. */
    fun endLive(reason: String) {
        // Set before the end container shows, so the end screen can read the reason.
        ViewModelProviders.of(this).get(MeiPaiAnchorLiveViewModule::class.java).endLiveReason = reason
        networkMonitor.stop()
        // Not awaited; a failure is only logged, and the end screen shows either way.
        ICoreManagerBase.getCore(IAnchorLiveCore::class.java).endLive().subscribe({}, RxUtils.errorConsumer("AnchorLiveActivity"))
        showContainer(MPLiveEndComponentContainer())
    }

    override fun onBackPressed() {
        // The label panel gets the back press first; the default runs when there is no panel or it
        // does not consume the press.
        val container = supportFragmentManager.findFragmentById(android.R.id.content) as ComponentContainer?
        val labelPanel = container?.getComponent(PreviewAddLabelComponent::class.java) as PreviewAddLabelComponent?
        if (labelPanel?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        networkMonitor.stop()
        super.onDestroy()
    }
}
