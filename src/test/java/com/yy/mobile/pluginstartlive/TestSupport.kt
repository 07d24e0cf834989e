package com.yy.mobile.pluginstartlive

import android.arch.lifecycle.ViewModelProviders
import android.os.Looper
import com.yy.mobile.pluginstartlive.component.AnchorLiveActivity
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.InjectorUtils
import com.yy.mobile.pluginstartlive.media.videodecoration.IVideoDecoration
import com.yy.mobile.pluginstartlive.viewmodel.PreviewViewModel
import com.yy.mobile.ui.basicchanneltemplate.ComponentContainer
import com.yymobile.core.ICoreManagerBase
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun startActivity(): AnchorLiveActivity = Robolectric.buildActivity(AnchorLiveActivity::class.java).setup().get().also { idle() }

fun AnchorLiveActivity.container() = supportFragmentManager.findFragmentById(android.R.id.content) as ComponentContainer

inline fun <reified T> AnchorLiveActivity.component(): T = container().getComponent(T::class.java) as T

fun AnchorLiveActivity.preview(): PreviewViewModel =
        ViewModelProviders.of(this, InjectorUtils.providePreviewViewModelFactory()).get(PreviewViewModel::class.java)

val filter get() = ICoreManagerBase.getCore(IVideoDecoration::class.java).videoFilter
