/*
 * Tests what the start-live button does from a ready preview: the success path, the button while a
 * start is pending, the toast or dialog each failure ends in, the agreement dialog, kicking
 * another client, and auth fail codes. Server replies are scripted per response class with
 * ent.setAnswer, and requests are read back from ent.sent in sending order. Every case builds its
 * own readyActivity first; since startActivity registers a new EntCoreImpl each time, answers are
 * set after it or they would go to the previous core.
 */
package com.yy.mobile.pluginstartlive

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.host.HostApplication
import com.yy.mobile.pluginstartlive.component.AnchorLiveActivity
import com.yy.mobile.pluginstartlive.component.PublishState
import com.yy.mobile.pluginstartlive.component.viewmodule.StartLiveViewModule
import com.yy.mobile.pluginstartlive.startlivecore.auth.impl.AuthFailCode
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLiveFormalComponentContainer
import com.yy.mobile.pluginstartlive.template.meipai.container.MPLivePreviewComponentContainer
import com.yy.yylivekit.anchor.Publisher
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.ent.EntError
import com.yymobile.core.utils.ConnectivityCoreImpl
import com.yymobile.core.utils.IConnectivityCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import protocol.server.nano.MeipaiVideoStartLive.JoinChannelReq
import protocol.server.nano.MeipaiVideoStartLive.JoinChannelRsp
import protocol.server.nano.MeipaiVideoStartLive.StartLivingReq
import protocol.server.nano.MeipaiVideoStartLive.StartLivingRsp
import protocol.server.nano.MeipaiVideoStartLive.SyncLiveDataRsp
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartLiveTest {

    /**
     * Going live is judged by the formal live container replacing the preview one.
     */
    private fun isLive(activity: AnchorLiveActivity) = activity.container() is MPLiveFormalComponentContainer

    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * Scripts StartLivingRsp with the given result code and msg.
     */
    private fun answerStart(result: Int, msg: String) =
            ent.setAnswer(StartLivingRsp::class.java) { StartLivingRsp().apply { this.result = result; this.msg = msg } }

    @Test
    fun tapOnStartUploadsCoverPassesAuthAndGoesLive() {
        val activity = readyActivity()
        val states = mutableListOf<PublishState?>()
        // Observed forever before the tap, so every state of the start flow is captured without a
        // lifecycle owner.
        activity.viewModelOf<StartLiveViewModule>().publishState.observeForever { states.add(it) }

        tapStart(activity)

        // Exactly Pending then Success, with no failure or repeat between them.
        assertEquals(listOf(PublishState.Pending, PublishState.Success), states)
        val req = ent.sent.filterIsInstance<StartLivingReq>().single()
        assertEquals(listOf("周末唱歌", "唱歌"), listOf(req.title, req.tag))
        // The photo field is a file URI whose content is the jpeg text readyActivity wrote as the
        // cover.
        assertEquals("jpeg", File(java.net.URI(req.photo)).readText())
        assertTrue(Publisher.getInstance().publishing != null)
        assertTrue(isLive(activity))
        // The enter event is reported before the click event, and they are the last two reported.
        assertEquals(listOf("start_live_enter", "start_live_click"), HostApplication.reportedEvents.takeLast(2))
    }

    @Test
    fun pendingStartReadsConnectingAndIgnoresTaps() {
        val activity = readyActivity()
        // Setting Pending directly changes the label and makes the button's parent unclickable;
        // tapStart clicks that parent, so a tap does nothing.
        activity.viewModelOf<StartLiveViewModule>().publishState.value = PublishState.Pending
        val button = activity.findViewById<TextView>(R.id.tv_startlive)
        assertEquals("直播链接中...", button.text.toString())
        assertFalse((button.parent as View).isClickable)
    }

    @Test
    fun eachStartErrorEndsInItsToastOrDialog() {
        val network = "当前网络状态不佳，请检查后重试"
        // Each case pairs a setup run on a fresh ready activity with a reader for the toast or
        // dialog text it should end in.
        val cases = listOf<Pair<(AnchorLiveActivity) -> Unit, () -> String>>(
                { _: AnchorLiveActivity -> (ICoreManagerBase.getCore(IConnectivityCore::class.java) as ConnectivityCoreImpl)
                        .setConnectivityState(IConnectivityCore.ConnectivityState.NetworkUnavailable) } to { ShadowToast.getTextOfLatestToast() },
                { _: AnchorLiveActivity -> LoginUtil.login(0) } to { dialogMessage() },
                { _: AnchorLiveActivity -> HostApplication.teenMode = true } to { dialogMessage() },
                { a: AnchorLiveActivity -> a.preview().mTitle = " " } to { ShadowToast.getTextOfLatestToast() },
                { a: AnchorLiveActivity -> a.preview().mCoverPath += ".gone" } to { ShadowToast.getTextOfLatestToast() },
                { _: AnchorLiveActivity -> ent.setAnswer(StartLivingRsp::class.java) { throw EntError("timeout") } } to { ShadowToast.getTextOfLatestToast() },
                { _: AnchorLiveActivity -> ent.setAnswer(SyncLiveDataRsp::class.java) { SyncLiveDataRsp().apply { result = 5 } } } to { ShadowToast.getTextOfLatestToast() },
                { _: AnchorLiveActivity -> Publisher.getInstance().refusePublish = true } to { ShadowToast.getTextOfLatestToast() },
                { _: AnchorLiveActivity -> ent.setAnswer(StartLivingRsp::class.java) { throw IllegalStateException("busy") } } to { dialogMessage() })
        // Matched by position with the cases; zip stops at the shorter list, so the two lists must
        // stay the same length. A title of one space counts as no title; a cover file that no
        // longer exists, an EntError on start and a publish refusal all end in the same network
        // message; an unexpected exception adds its own text, here busy, to the failure message.
        val expected = listOf("网络有问题，请检查", "请先登录", "青少年模式下不允许开播", "请先填写直播标题", network, network,
                "服务器开小差了，点“开始直播”重试", network, "开播失败，busy")
        cases.zip(expected).forEach { (case, message) ->
            val activity = readyActivity()
            case.first(activity)
            tapStart(activity)
            assertEquals(message, case.second())
            // After any failure the screen stays in preview and the button reads its idle label
            // again.
            assertFalse(isLive(activity))
            assertEquals("开始直播", activity.findViewById<TextView>(R.id.tv_startlive).text.toString())
        }
    }

    @Test
    fun agreeingToTheAgreementStartsAgainAndIsRemembered() {
        val activity = readyActivity()
        // readyActivity had accepted the agreement; clearing it makes the tap show the agreement
        // dialog, whose positive button continues the start.
        HostApplication.getContext().getSharedPreferences("agreement", Context.MODE_PRIVATE).edit().clear().commit()
        tapStart(activity)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(isLive(activity))

        val again = readyActivity()
        HostApplication.getContext().getSharedPreferences("agreement", Context.MODE_PRIVATE).edit().clear().commit()
        tapStart(again)
        // The negative button leaves the activity in preview.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(isLive(again))
    }

    @Test
    fun kickingTheOtherClientStartsAgainWithTheKick() {
        // Join answers 0 only when the request sets kickOther, so the first join fails with 1 and
        // shows the kick dialog.
        val kickAnswer = { req: Any -> JoinChannelRsp().apply { result = if ((req as JoinChannelReq).kickOther) 0 else 1 } }
        val cancelled = readyActivity()
        ent.setAnswer(JoinChannelRsp::class.java, kickAnswer)
        tapStart(cancelled)
        assertEquals(cancelled.getString(R.string.start_live_str_kick_other_client), dialogMessage())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(isLive(cancelled))

        val activity = readyActivity()
        ent.setAnswer(JoinChannelRsp::class.java, kickAnswer)
        tapStart(activity)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming resends the join with kickOther true: the last two joins are false then true,
        // and the second one succeeds.
        assertEquals(listOf(false, true), ent.sent.filterIsInstance<JoinChannelReq>().takeLast(2).map { it.kickOther })
        assertTrue(isLive(activity))
    }

    @Test
    fun authFailCodesShowTheirDialogsWhoseButtonsOpenTheirPages() {
        val cases = listOf(AuthFailCode.AUTH_YY_B to HostApplication.PAGE_YY_AUTH,
                AuthFailCode.AUTH_MP_NOT_REALNAME_MSG to HostApplication.PAGE_REAL_NAME,
                AuthFailCode.AUTH_MP_DEVICE_IS_BANNED_MSG to HostApplication.PAGE_CUSTOMER_SERVICE)
        for ((code, page) in cases) {
            val activity = readyActivity()
            answerStart(code, "refused $code")
            tapStart(activity)
            // For these three codes the dialog shows the server msg as it is, and its positive
            // button opens the page paired with the code.
            assertEquals("refused $code", dialogMessage())
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            assertEquals(page, HostApplication.lastOpenedPage)
        }
        // UNKNOWN_ERROR shows only the generic failure text, while an unlisted code such as 4242
        // appends the server msg to it; both stay in preview.
        for ((code, message) in listOf(AuthFailCode.UNKNOWN_ERROR to "开播失败", 4242 to "开播失败，refused")) {
            val activity = readyActivity()
            answerStart(code, "refused")
            tapStart(activity)
            assertEquals(message, dialogMessage())
            assertTrue(activity.container() is MPLivePreviewComponentContainer)
        }
    }
}
