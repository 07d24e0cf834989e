/*
 * Holds the start-live state and builds the start chain. startLive reads the activity's shared
 * PreviewViewModel, and each stage runs only after the one before it succeeds: checks, cover
 * upload, auth check, channel join, then publish. publishState moves to Pending, then to Success
 * or Failed, for observers.
 */
package com.yy.mobile.pluginstartlive.component.viewmodule

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.host.HostApplication
import com.yy.mobile.pluginstartlive.component.PublishState
import com.yy.mobile.pluginstartlive.component.cover.preview.utils.InjectorUtils
import com.yy.mobile.pluginstartlive.startlivecore.IChannelCore
import com.yy.mobile.pluginstartlive.startlivecore.IStartLivePreviewCore
import com.yy.mobile.pluginstartlive.startlivecore.PreviewInfo
import com.yy.mobile.pluginstartlive.startlivecore.agreement.IAgreementCore
import com.yy.mobile.pluginstartlive.startlivecore.auth.IAuthCore
import com.yy.mobile.pluginstartlive.startlivecore.auth.impl.MPAuthError
import com.yy.mobile.pluginstartlive.startlivecore.livekit.ILiveKitPublishCore
import com.yy.mobile.pluginstartlive.viewmodel.PreviewException
import com.yy.mobile.pluginstartlive.viewmodel.PreviewViewModel
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.utils.IConnectivityCore

import io.reactivex.Completable
import io.reactivex.Flowable

class StartLiveViewModule : ViewModel() {

    /**
     * Stays empty until the first startLive sets it to Pending.
     */
    val publishState = MutableLiveData<PublishState>()

    /** Set when the anchor chose to take the account off the other client; the next start kicks it. */
    var multiKick = false

    /**
     * Checks network, sign-in, teen mode, the agreement and the preview, then uploads the cover,
     * passes the auth check, joins the channel and starts publishing.
     */
    fun startLive(activity: FragmentActivity): Completable {
        // Set when the chain is built, not when it is subscribed; nothing else runs until
        // subscription.
        publishState.value = PublishState.Pending
        val preview = ViewModelProviders.of(activity, InjectorUtils.providePreviewViewModelFactory()).get(PreviewViewModel::class.java)
        // A failed check ends the chain before any request is made, and it has already refused a
        // null cover path. The upload's result goes with the title and label to the auth check. A
        // failed auth check becomes MPAuthError with its code and message, while a passed one
        // joins the channel with multiKick. The defers keep each core from being called until its
        // turn, so publishing waits for the join.
        return Completable.fromAction { check(preview) }
                .andThen(Flowable.defer { ICoreManagerBase.getCore(IStartLivePreviewCore::class.java).uploadCover(preview.mCoverPath!!) })
                .map { cover -> PreviewInfo(preview.mTitle, cover, preview.mSelectLabel.value) }
                .concatMapCompletable { info ->
                    ICoreManagerBase.getCore(IAuthCore::class.java).onCheckChannel(info).concatMapCompletable { rsp ->
                        if (rsp.success) ICoreManagerBase.getCore(IChannelCore::class.java).joinChannel(multiKick, info)
                        else Completable.error(MPAuthError(rsp.code, rsp.msg))
                    }
                }
                .andThen(Completable.defer { ICoreManagerBase.getCore(ILiveKitPublishCore::class.java).startPublish() })
                .doOnComplete { publishState.value = PublishState.Success }
                .doOnError { publishState.value = PublishState.Failed }
    }

    /**
     * Throws the first failing condition in this order, so with no network and no cover the caller
     * gets NetworkError; returning normally means every check passed.
     */
    private fun check(preview: PreviewViewModel) {
        when {
            ICoreManagerBase.getCore(IConnectivityCore::class.java).connectivityState ==
                    IConnectivityCore.ConnectivityState.NetworkUnavailable -> throw NetworkError()
            !LoginUtil.isLogined() -> throw LoginError()
            HostApplication.teenMode -> throw AppSafeModeError()
            !ICoreManagerBase.getCore(IAgreementCore::class.java).isLiveAgreementAccepted() -> throw LiveAgreementError()
            preview.mCoverPath == null -> throw PreviewException("请先选择直播封面")
            preview.mTitle.isNullOrBlank() -> throw PreviewException("请先填写直播标题")
        }
    }
}
