/*
 * Drives an anchor from a ready preview into a live session and checks what follows: the live
 * container, the video params given to Publisher and how quality switches change them, the
 * thirty-second limit on the poor-upload toast, the counting hud shown while the network is lost
 * and its timeout, and ending the live. Before each test a TestScheduler replaces RxJava's
 * computation scheduler, so Rx timers move only when passSeconds advances it, while main-looper
 * work runs through idle; the handler is reset after each test.
 */
package com.yy.mobile.pluginstartlive

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.mediaframework.YYVideoCodec
import com.yy.mediaframework.base.VideoEncoderType
import com.yy.mobile.RxBus
import com.yy.mobile.pluginstartlive.component.AnchorLiveActivity
import com.yy.mobile.pluginstartlive.component.SecondMicVideoComponent
import com.yy.mobile.pluginstartlive.media.liveparam.LiveParamManager
import com.yy.mobile.pluginstartlive.media.liveparam.PhoneNormalLiveParamsManager
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLiveEndComponentContainer
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLiveFormalComponentContainer
import com.yy.mobile.plugin.main.events.IConnectivityClient_onConnectivityChange_EventArgs
import com.yy.yylivekit.anchor.Publisher
import com.yy.yylivekit.anchor.VideoParams
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.utils.ConnectivityCoreImpl
import com.yymobile.core.utils.IConnectivityCore
import com.yymobile.core.utils.IConnectivityCore.ConnectivityState
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import protocol.server.nano.MeipaiVideoStartLive.StopLivingReq
import java.util.concurrent.TimeUnit

// The start-live core classes are instrumented so that their System.currentTimeMillis follows Robolectric's clock.
@Config(instrumentedPackages = ["com.yy.mobile.pluginstartlive.startlivecore"])
@RunWith(RobolectricTestRunner::class)
class LiveTest {
    /**
     * Shared by every Rx computation timer the activity starts; its time stands still until
     * advanceTimeBy is called.
     */
    private val clock = TestScheduler()

    @Before
    fun useTestClock() {
        // Must be installed before any activity is built, since a timer created earlier would keep
        // the real computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun resetClock() = RxJavaPlugins.reset()

    private fun liveActivity(): AnchorLiveActivity = readyActivity().also { tapStart(it) }

    /**
     * startActivity registers a new ConnectivityCoreImpl per activity, so this reaches the current
     * one; idle then lets its listeners react.
     */
    private fun setNetwork(state: ConnectivityState) {
        (ICoreManagerBase.getCore(IConnectivityCore::class.java) as ConnectivityCoreImpl).setConnectivityState(state)
        idle()
    }

    /**
     * Rx time and the looper are separate clocks: ticks are emitted on the TestScheduler, and idle
     * runs whatever they posted to the main looper.
     */
    private fun passSeconds(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle()
    }

    /**
     * Searches the latest dialog's views depth first and returns the first TextView text shaped
     * like two digits, colon, two digits, e.g. 01:14; children are tried in order and null means
     * none matched.
     */
    private fun hudCounter(view: View = ShadowDialog.getLatestDialog().window!!.decorView): String? =
            (view as? TextView)?.text?.toString()?.takeIf { it.matches(Regex("\\d\\d:\\d\\d")) }
                    ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { hudCounter(g.getChildAt(it)) }.firstOrNull() }

    @Test
    fun goingLiveShowsTheLiveContainerWithItsComponents() {
        val activity = liveActivity()
        assertTrue(activity.container() is MPLiveFormalComponentContainer)
        assertEquals(listOf(SecondMicVideoComponent::class.java), activity.container().childFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun publishingUsesTheNormalParamsAndFollowsQualitySwitches() {
        // startActivity resets H265 support to UNSUPPORTED, so it is set here, between building
        // and tapping, for the published params to use H265.
        readyActivity().also { YYVideoCodec.supportH265 = YYVideoCodec.Support.SUPPORTED; tapStart(it) }
        val published = Publisher.getInstance().publishing
        assertEquals(listOf(368, 640, 600, 24), listOf(published.width, published.height, published.bitrate, published.framerate))
        assertEquals(VideoEncoderType.HARD_ENCODER_H265, published.encodeType)
        assertEquals(published, LiveParamManager.currentNormalLiveParam!!.videoParams)

        val switched = VideoParams(320, 480, 400, 15, VideoEncoderType.HARD_ENCODER_H264, "")
        Publisher.getInstance().raiseSwitchQuality(switched)
        // A null switch raised after a real one leaves currentLiveParams at 320x480, bitrate 400,
        // 15 fps.
        Publisher.getInstance().raiseSwitchQuality(null)
        assertEquals(switched, LiveParamManager.currentLiveParams!!.videoParams)

        YYVideoCodec.supportH265 = YYVideoCodec.Support.UNSUPPORTED
        // A manager built after support is turned off picks H264.
        assertEquals(VideoEncoderType.HARD_ENCODER_H264, PhoneNormalLiveParamsManager().normalVideoParam!!.encodeType)
    }

    @Test
    fun poorUploadShowsOneToastInThirtySeconds() {
        liveActivity()
        // Advances Robolectric's clock, which the instrumented core reads as
        // System.currentTimeMillis; the toast window is measured on it, not on the Rx
        // TestScheduler.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)
        val publisher = Publisher.getInstance()
        // 14 and 599 stay below both limits; the next calls show that 15 in the first argument or
        // 600 in the second is enough on its own to warn.
        publisher.raiseUploadInfo(14, 599)
        assertEquals(0, ShadowToast.shownToastCount())
        publisher.raiseUploadInfo(15, 0)
        assertEquals("当前网络状况欠佳，有可能影响直播效果，请检查网络", ShadowToast.getTextOfLatestToast())
        publisher.raiseUploadInfo(0, 600)
        // A second poor report inside the same thirty seconds adds no toast.
        assertEquals(1, ShadowToast.shownToastCount())
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)
        publisher.raiseUploadInfo(0, 600)
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun networkLossShowsACountingHudUntilRecoveryOrTheLiveEnds() {
        val activity = liveActivity()
        setNetwork(ConnectivityState.NetworkUnavailable)
        assertTrue(activity.networkMonitor.hud!!.isShowing)
        passSeconds(75)
        // 75 seconds of Rx time read 01:14, one second behind the elapsed time.
        assertEquals("01:14", hudCounter())
        // A further change event naming NetworkUnavailable, posted straight on RxBus while the hud
        // is up, neither restarts nor stops the count: one more second reads 01:15.
        RxBus.getDefault().post(IConnectivityClient_onConnectivityChange_EventArgs(ConnectivityState.ConnectedViaWifi, ConnectivityState.NetworkUnavailable))
        passSeconds(1)
        assertEquals("01:15", hudCounter())

        // Kept before recovery because the monitor drops its hud to null once the network returns.
        val hud = activity.networkMonitor.hud!!
        setNetwork(ConnectivityState.ConnectedViaMobile)
        assertFalse(hud.isShowing)
        assertNull(activity.networkMonitor.hud)

        setNetwork(ConnectivityState.NetworkUnavailable)
        // This second outage starts with no hud left from the first; 121 seconds later the live
        // has ended with the network-timeout reason.
        passSeconds(121)
        assertEquals(AnchorLiveActivity.END_REASON_NETWORK_TIMEOUT, activity.viewModelOf<MeiPaiAnchorLiveViewModule>().endLiveReason)
        assertTrue(activity.container() is MPLiveEndComponentContainer)
    }

    @Test
    fun endingTheLiveStopsPublishingLeavesAndShowsTheEnd() {
        val activity = liveActivity()
        // idle lets the end flow finish before the checks on publishing, the last request sent and
        // the stored normal param.
        activity.endLive("anchor")
        idle()
        assertNull(Publisher.getInstance().publishing)
        assertTrue(ent.sent.last() is StopLivingReq)
        assertNull(LiveParamManager.currentNormalLiveParam)
        assertTrue(activity.container() is MPLiveEndComponentContainer)
    }
}
