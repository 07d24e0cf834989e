/*
 * Shared setup for the start-live tests. startActivity clears what the host, the publisher, the
 * codec flag and the lianmai core kept from the last test and registers a new EntCoreImpl and
 * ConnectivityCoreImpl before building AnchorLiveActivity; readyActivity adds a signed-in anchor,
 * the accepted agreement and a full preview, and tapStart presses the start button. The other
 * helpers reach the activity's current container, its components, its view models and the shared
 * video filter.
 */
package com.yy.mobile.pluginstartlive

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.view.View
import android.os.Looper
import com.yy.mediaframework.YYVideoCodec
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.host.HostApplication
import com.yy.mobile.pluginstartlive.component.AnchorLiveActivity
import com.yy.mobile.pluginstartlive.lianmai.core.ILianmaiCore
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.InjectorUtils
import com.yy.mobile.pluginstartlive.media.videodecoration.IVideoDecoration
import com.yy.mobile.pluginstartlive.viewmodel.PreviewViewModel
import com.yy.mobile.ui.basicchanneltemplate.ComponentContainer
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.ent.EntCoreImpl
import com.yymobile.core.ent.IEntCore
import com.yymobile.core.utils.ConnectivityCoreImpl
import com.yymobile.core.utils.IConnectivityCore
import com.yy.yylivekit.anchor.Publisher
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Runs the main-looper tasks that are due without moving the clock.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Starts the activity after resetting what the host and the device keep between tests. */
fun startActivity(): AnchorLiveActivity {
    LoginUtil.login(0)
    HostApplication.teenMode = false
    HostApplication.lastOpenedPage = null
    Publisher.getInstance().refusePublish = false
    Publisher.getInstance().stopPublish()
    YYVideoCodec.supportH265 = YYVideoCodec.Support.UNSUPPORTED
    ICoreManagerBase.getCore(ILianmaiCore::class.java).release()
    // New cores for each activity mean scripted answers, sent requests and connectivity state
    // never carry over; anything set on them belongs after this call.
    ICoreManagerBase.registerCore(IEntCore::class.java, EntCoreImpl())
    ICoreManagerBase.registerCore(IConnectivityCore::class.java, ConnectivityCoreImpl())
    return Robolectric.buildActivity(AnchorLiveActivity::class.java).setup().get().also { idle() }
}

/**
 * Read on every access, so it returns the EntCoreImpl registered last.
 */
val ent get() = ICoreManagerBase.getEntCore() as EntCoreImpl

/**
 * The container is whatever fragment fills android.R.id.content; the cast fails if it is not a
 * ComponentContainer.
 */
fun AnchorLiveActivity.container() = supportFragmentManager.findFragmentById(android.R.id.content) as ComponentContainer

inline fun <reified T> AnchorLiveActivity.component(): T = container().getComponent(T::class.java) as T

/**
 * The activity's ViewModelStore caches by class, so every call returns one shared instance per
 * activity.
 */
fun AnchorLiveActivity.preview(): PreviewViewModel =
        ViewModelProviders.of(this, InjectorUtils.providePreviewViewModelFactory()).get(PreviewViewModel::class.java)

val filter get() = ICoreManagerBase.getCore(IVideoDecoration::class.java).videoFilter

inline fun <reified T : android.arch.lifecycle.ViewModel> AnchorLiveActivity.viewModelOf(): T = ViewModelProviders.of(this).get(T::class.java)

/** A signed-in anchor with the agreement accepted and a complete preview. */
fun readyActivity(): AnchorLiveActivity = startActivity().also {
    LoginUtil.login(7)
    HostApplication.getContext().getSharedPreferences("agreement", Context.MODE_PRIVATE)
            .edit().putBoolean("live_agreement_accepted", true).commit()
    it.preview().mTitle = "周末唱歌"
    // The cover file holds the text jpeg, which StartLiveTest reads back through the request's
    // photo URI.
    it.preview().mCoverPath = File(it.filesDir, "cover").apply { writeText("jpeg") }.path
    it.preview().mSelectLabel.value = "唱歌"
}

fun tapStart(activity: AnchorLiveActivity) {
    (activity.findViewById<View>(R.id.tv_startlive).parent as View).performClick()
    idle()
}
