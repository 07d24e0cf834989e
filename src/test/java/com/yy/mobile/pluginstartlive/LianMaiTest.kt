/*
 * Drives the anchor's link-mic inviter end to end against a scripted ent channel, with the
 * computation scheduler replaced by a test clock. Each test starts in channel 100/200 and then
 * checks invite state changes, the requests sent, answer handling, anchor and server cancels,
 * heartbeats, and where the link-mic video params come from.
 */
package com.yy.mobile.pluginstartlive

import android.view.View
import com.yy.mediaframework.YYVideoCodec
import com.yy.mediaframework.base.VideoEncoderType
import com.yy.mobile.pluginstartlive.component.AnchorLiveActivity
import com.yy.mobile.pluginstartlive.component.SecondMicVideoComponent
import com.yy.mobile.pluginstartlive.lianmai.core.ILianmaiCore
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineCancel
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineOver
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineSeatInfo
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineType
import com.yy.mobile.pluginstartlive.lianmai.inchannel.exception.LineIllegalStateException
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitee.AcceptResultCode
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.InviterState
import com.yy.mobile.pluginstartlive.media.liveparam.LiveParamManager
import com.yy.yylivekit.anchor.Publisher
import com.yymobile.core.ICoreManagerBase
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protocol.server.nano.MeipaiLianMai.AcceptBroadcast
import protocol.server.nano.MeipaiLianMai.CancelBroadcast
import protocol.server.nano.MeipaiLianMai.CancelReq
import protocol.server.nano.MeipaiLianMai.HeartBeatReq
import protocol.server.nano.MeipaiLianMai.InviteReq
import protocol.server.nano.MeipaiVideoStartLive.JoinChannelRsp
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LianMaiTest {
    /**
     * Stands in for the computation scheduler, so timed work such as heartbeats moves forward only
     * when the test advances it.
     */
    private val clock = TestScheduler()
    /**
     * Uid 42 with second value 1, which equals what EntLineRepository builds from a broadcast uid,
     * so LineOver checks compare equal.
     */
    private val viewer = LineSeatInfo(42, 1)
    private lateinit var activity: AnchorLiveActivity
    /**
     * Looked up from the registered ILianmaiCore on each use.
     */
    private val inviter get() = ICoreManagerBase.getCore(ILianmaiCore::class.java).inviter

    @Before
    fun goLiveInChannel100() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Io work runs on the calling thread, so each request is sent before the next line runs.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        activity = readyActivity()
        // The join answer sets topSid 100 and subSid 200 and leaves result at its default of 0, so
        // YYChannelCoreImpl records ChannelInfo(100, 200).
        ent.setAnswer(JoinChannelRsp::class.java) { JoinChannelRsp().apply { topSid = 100; subSid = 200 } }
        tapStart(activity)
    }

    /**
     * Restores the global Rx scheduler hooks so that other tests are not affected.
     */
    @After
    fun resetSchedulers() = RxJavaPlugins.reset()

    /**
     * Pushes an accept broadcast from viewer 42 with the given flag and code.
     */
    private fun answer(accept: Boolean, code: Int) = ent.push(AcceptBroadcast().apply { uid = 42; this.accept = accept; this.code = code })

    /**
     * Pushes a cancel broadcast for uid 42 in sub channel 200; interrupted true makes it a session
     * interrupt rather than a cancellation.
     */
    private fun cancelFromServer(sid: Long, interrupted: Boolean = false) =
            ent.push(CancelBroadcast().apply { this.sid = sid; ssid = 200; uids = longArrayOf(42); this.interrupted = interrupted })

    /**
     * Invites, accepts with success and lets idle work finish, which leaves the inviter in
     * Connect.
     */
    private fun connect() {
        inviter.invite(viewer, LineType.Video).test()
        answer(true, AcceptResultCode.RESULT_AUTH_MP_SUCCESS)
        idle()
    }

    private fun secondMicShown() = activity.component<SecondMicVideoComponent>().view!!.visibility == View.VISIBLE

    @Test
    fun inviteSendsTheRequestAndRefusesASecondOne() {
        inviter.invite(viewer, LineType.Video).test().assertComplete()
        assertEquals(InviterState.Inviting, inviter.currentState)
        // Exactly one InviteReq carrying uid 42 must go out.
        assertArrayEquals(longArrayOf(42), ent.sent.filterIsInstance<InviteReq>().single().uids)
        // A second invite while Inviting must fail with LineIllegalStateException and its UI
        // message.
        inviter.invite(viewer, LineType.Video).test().assertError { it is LineIllegalStateException && it.uiDescription == "正在邀请中，请勿重复操作" }
    }

    @Test
    fun answersMoveTheInviterAndAStrayAnswerIsCancelled() {
        inviter.invite(viewer, LineType.Video).test()
        val result = inviter.waitForResult().test()
        // Two not-realname accepts move the inviter to Establishing but give only one result
        // value, and the stream stays open.
        answer(true, AcceptResultCode.RESULT_AUTH_MP_NOT_REALNAME)
        answer(true, AcceptResultCode.RESULT_AUTH_MP_NOT_REALNAME)
        assertEquals(InviterState.Establishing, inviter.currentState)
        result.assertValueCount(1).assertNotComplete()
        // A success accept is the second value and completes the stream; after idle the inviter is
        // in Connect and the second mic is shown.
        answer(true, AcceptResultCode.RESULT_AUTH_MP_SUCCESS)
        idle()
        result.assertValueCount(2).assertComplete()
        assertEquals(InviterState.Connect, inviter.currentState)
        assertEquals(true, secondMicShown())

        // An anchor cancelAll sends a single CancelReq for 42 and hides the second mic.
        inviter.cancelAll(LineCancel.Anchor).test().assertComplete()
        idle()
        assertArrayEquals(longArrayOf(42), ent.sent.filterIsInstance<CancelReq>().single().uids)
        assertEquals(false, secondMicShown())

        inviter.invite(viewer, LineType.Video).test()
        // A refusal returns the inviter to Idle at once.
        answer(false, AcceptResultCode.RESULT_AUTH_MP_SUCCESS)
        assertEquals(InviterState.Idle, inviter.currentState)
        // A later accept with no invite pending must still produce another CancelReq.
        answer(true, AcceptResultCode.RESULT_AUTH_MP_SUCCESS)
        assertArrayEquals(longArrayOf(7), ent.sent.filterIsInstance<CancelReq>().last().uids)
    }

    @Test
    fun cancelsFromTheAnchorAndFromTheServer() {
        inviter.invite(viewer, LineType.Video).test()
        // Cancelling an empty list completes and changes nothing.
        inviter.cancel(emptyList(), LineCancel.Anchor).test().assertComplete()
        assertEquals(InviterState.Inviting, inviter.currentState)
        // A timeout cancel of the invited seat returns the inviter to Idle; neither cancel sends a
        // CancelReq.
        inviter.cancel(viewer, LineCancel.InviteTimeout).test().assertComplete()
        assertEquals(InviterState.Idle, inviter.currentState)
        assertEquals(0, ent.sent.filterIsInstance<CancelReq>().size)

        inviter.invite(viewer, LineType.Video).test()
        val overs = inviter.waitForCancel().test()
        // A cancel naming sid 999 is ignored because the channel is 100. Only the cancel for sid
        // 100 resets the inviter to Idle and reaches waitForCancel.
        cancelFromServer(999)
        assertEquals(InviterState.Inviting, inviter.currentState)
        cancelFromServer(100)
        assertEquals(InviterState.Idle, inviter.currentState)
        overs.assertValue(LineOver(100, 200, listOf(viewer)))
    }

    @Test
    fun connectedLinkSendsHeartbeatsUntilItsSessionBreaks() {
        connect()
        // Runs the actions due now and then 10 more seconds; two heartbeats are expected by then.
        clock.triggerActions()
        clock.advanceTimeBy(10, TimeUnit.SECONDS)
        assertEquals(2, ent.sent.filterIsInstance<HeartBeatReq>().size)

        val overs = inviter.waitForCancel().test()
        // An interrupt resets the inviter to Idle and arrives on waitForCancel just as a
        // cancellation does.
        cancelFromServer(100, interrupted = true)
        assertEquals(InviterState.Idle, inviter.currentState)
        overs.assertValue(LineOver(100, 200, listOf(viewer)))
        // Thirty more seconds add no heartbeat, showing that the interrupt stopped them.
        clock.advanceTimeBy(30, TimeUnit.SECONDS)
        assertEquals(2, ent.sent.filterIsInstance<HeartBeatReq>().size)
    }

    @Test
    fun linkMicParamsComeFromTheServerOrTheBuiltInConfig() {
        // With H.265 supported and the server JSON switching it on, the link-mic params take the
        // mic1 entry: 400x600, bitrate 700, 20 fps, H.265 with "keyint=40".
        YYVideoCodec.supportH265 = YYVideoCodec.Support.SUPPORTED
        Publisher.getInstance().linkMicEncodeConfig = "{\"265LianmaiConfig\":{\"encode_id\":220,\"encode_param\":\"keyint=40\",\"on\":1}," +
                "\"mic1\":[{\"bitrate\":700,\"framerate\":20,\"height\":600,\"width\":400}]}"
        connect()
        val server = LiveParamManager.transMicLiveParam!!.videoParams
        assertEquals(listOf(400, 600, 700, 20), listOf(server.width, server.height, server.bitrate, server.framerate))
        assertEquals(listOf(VideoEncoderType.HARD_ENCODER_H265, "keyint=40"), listOf(server.encodeType, server.encodeParam))

        // An empty server config makes a fresh query fall back to the built-in entry: 368x544,
        // bitrate 810, 24 fps, H.264.
        Publisher.getInstance().linkMicEncodeConfig = ""
        LiveParamManager.queryTransCodeMicParam()
        val builtIn = LiveParamManager.transMicLiveParam!!.videoParams
        assertEquals(listOf(368, 544, 810, 24), listOf(builtIn.width, builtIn.height, builtIn.bitrate, builtIn.framerate))
        assertEquals(VideoEncoderType.HARD_ENCODER_H264, builtIn.encodeType)
    }
}
