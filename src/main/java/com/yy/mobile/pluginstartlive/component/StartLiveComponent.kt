/*
 * Drives the start-live button: it inflates the layout, shares two activity-scoped view models,
 * and sets the label and clickability from the publish state. A click runs the start-live stream;
 * success opens the anchor live screen. Each failure type is routed to a toast, a login prompt or
 * a dialog. Some dialogs (live agreement, kick other client) call onStartLive again, so every
 * attempt goes through the same entry point. That entry point first clears mStartLiveDisposable,
 * and onDestroy clears it too.
 */
package com.yy.mobile.pluginstartlive.component

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.pluginstartlive.MeiPaiAnchorLiveViewModule
import com.yy.mobile.pluginstartlive.R
import com.yy.mobile.pluginstartlive.component.api.StartLiveCheckCore
import com.yy.mobile.pluginstartlive.component.viewmodule.AppSafeModeError
import com.yy.mobile.pluginstartlive.component.viewmodule.LiveAgreementError
import com.yy.mobile.pluginstartlive.component.viewmodule.LoginError
import com.yy.mobile.pluginstartlive.component.viewmodule.NetworkError
import com.yy.mobile.pluginstartlive.component.viewmodule.StartLiveHiidoStatic
import com.yy.mobile.pluginstartlive.component.viewmodule.StartLiveViewModule
import com.yy.mobile.pluginstartlive.component.viewmodule.SyncDataError
import com.yy.mobile.pluginstartlive.startlivecore.getCore
import com.yy.mobile.pluginstartlive.startlivecore.agreement.IAgreementCore
import com.yy.mobile.pluginstartlive.startlivecore.agreement.IAgreementResult
import com.yy.mobile.pluginstartlive.startlivecore.auth.impl.AuthFailCode
import com.yy.mobile.pluginstartlive.startlivecore.auth.impl.MPAuthError
import com.yy.mobile.pluginstartlive.startlivecore.livekit.impl.LiveKitPublishImpl
import com.yy.mobile.pluginstartlive.startlivecore.yyimpl.YYChannelCoreImpl
import com.yy.mobile.pluginstartlive.viewmodel.CoverUploadFailException
import com.yy.mobile.pluginstartlive.viewmodel.PreviewException
import com.yy.mobile.ui.basicchanneltemplate.component.Component
import com.yy.mobile.ui.dialog.IUnionDialogCore
import com.yy.mobile.ui.utils.SingleToastUtil
import com.yy.mobile.ui.utils.dialog.OkCancelDialogListener
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.ent.EntError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class StartLiveComponent : Component<MvpPresenter<MvpView>, MvpView>() {

    /**
     * The whole inflated root is the click target, so its clickability, not the text view's, is
     * what the publish-state observer toggles.
     */
    var rootView: View? = null
    var mTvStartLive: TextView? = null
    /**
     * Taken from the activity's ViewModelProviders, so the same instance is shared with anything
     * else on that activity; it stays null if the component is not attached when the view is
     * created.
     */
    var viewModule: StartLiveViewModule? = null
    private var anchorLiveViewModule: MeiPaiAnchorLiveViewModule? = null
    private var startLiveLoadingDialog: ProgressDialog? = null
    /**
     * Holds the current start attempt; because onStartLive clears it before adding, at most one
     * attempt subscribed here is live at a time.
     */
    private val mStartLiveDisposable: CompositeDisposable = CompositeDisposable()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the caller adds the returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_start_live, container, false)
        mTvStartLive = rootView?.findViewById(R.id.tv_startlive)
        // Same activity-scoped lookup for both view models; the let yields null when activity is
        // null, and every later use goes through safe calls.
        viewModule = activity?.let {
            ViewModelProviders.of(it).get(StartLiveViewModule::class.java)
        }
        anchorLiveViewModule = activity?.let {
            ViewModelProviders.of(it).get(MeiPaiAnchorLiveViewModule::class.java)
        }
        // Must run after viewModule is assigned, or the safe call skips registering the observer
        // entirely.
        observePublishState()
        rootView?.setOnClickListener {
            StartLiveHiidoStatic.onStartLive()
            onStartLive()
        }
        StartLiveHiidoStatic.onEnterLive()
        return rootView
    }

    private fun observePublishState() {

        activity?.run {
            // The activity is the LifecycleOwner here, so LiveData delivers changes only while the
            // activity is at least started.
            viewModule?.publishState?.observe(this, object : Observer<PublishState?> {
                override fun onChanged(state: PublishState?) {
                    mTvStartLive?.let { tv ->
                        if (state == PublishState.Pending) {
                            tv.text = "直播链接中..."
                            rootView?.isClickable = false
                        } else {
                            tv.text = "开始直播"
                            rootView?.isClickable = true
                        }

                    }
                }
            })
        }
    }

    /**
     * start live
     */
    fun onStartLive() {
        // Disposes any earlier attempt so a retry from a dialog replaces it instead of running
        // next to it.
        mStartLiveDisposable.clear()
        // Resets the end reason on the shared live view model before a fresh attempt.
        anchorLiveViewModule?.endLiveReason = null
        activity?.run {
            // Results are moved to the main thread because both branches touch UI: one launches an
            // activity, the other shows toasts and dialogs.
            viewModule?.startLive(this)?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    {
                        AnchorLiveActivity.startAnchorLiveActivity(this)

                    }, { error ->
                dealWithStartLiveError(this, error)
            })?.let {
                mStartLiveDisposable.add(it)
            }
        }
    }

    /**
     * Branches are tested top to bottom and the first matching type wins, so an error that is an
     * instance of several listed types gets the earliest handler.
     */
    fun dealWithStartLiveError(act: FragmentActivity, error: Throwable) {
        when (error) {
            is NetworkError -> {
                SingleToastUtil.showToast("网络有问题，请检查")
            }
            is LoginError -> {
                LoginUtil.showLoginDialog(act)
            }
            is AppSafeModeError -> {
                dealWithSafeModeError()
            }
            is LiveAgreementError -> {
                dealWithAgreementError()
            }
            is MPAuthError -> {
                dealWithAuthError(error)
            }
            is PreviewException -> {
                // Only this branch logs the error before showing its message.
                MLog.error("StartLiveComponent", "开播失败，error is $error")
                SingleToastUtil.showToast(error.msg)
            }
            is EntError -> {
                SingleToastUtil.showToast("当前网络状态不佳，请检查后重试")
            }
            is CoverUploadFailException -> {
                SingleToastUtil.showToast("当前网络状态不佳，请检查后重试")
            }
            is LiveKitPublishImpl.PublishError -> {
                SingleToastUtil.showToast("当前网络状态不佳，请检查后重试")
            }
            is SyncDataError -> {
                SingleToastUtil.showToast("服务器开小差了，点“开始直播”重试")
            }
            is YYChannelCoreImpl.MultiKickOffErrorV2 -> {
                dealWithMultiKickOffError(error)
            }
            else -> {
                // Any type not listed above, including plain exceptions, ends up here.
                onDefaultError(error)
            }


        }

    }

    private fun onDefaultError(error: Throwable) {
        // StartLiveCheckCore gets the first chance to handle the failure; a missing core or a null
        // result counts as not handled.
        val handle = ICoreManagerBase.getCore(StartLiveCheckCore::class.java)?.onStartLiveFail(error)
                ?: false
        if (!handle) {
            // The fallback dialog needs both an attached activity and a fragment manager; if
            // either is missing, nothing is shown. A null error.message is printed as "null".
            if (activity != null) {
                fragmentManager?.let {
                    getCore(IUnionDialogCore::class.java)?.showOkDialog(it, "", "开播失败，${error.message}", "我知道了", true)

                }
            }
        }
    }

    private fun dealWithAgreementError() {
        context?.run {
            // Agreeing restarts the whole start flow from onStartLive; disagreeing does nothing,
            // so the button stays as the publish state left it.
            getCore(IAgreementCore::class.java)?.showLiveAgreementDialog(this, object : IAgreementResult {
                override fun onAgree() {
                    onStartLive()
                }

                override fun onDisagree() {

                }
            })
        }
    }

    /**
     * 青少年模式下不允许开播，弹窗提示
     */
    private fun dealWithSafeModeError() {
        if (activity != null) {
            fragmentManager?.let {
                getCore(IUnionDialogCore::class.java)?.showOkDialog(it, "", "青少年模式下不允许开播", "我知道了", true)
            }
        }
    }

    private fun dealWithMultiKickOffError(error: YYChannelCoreImpl.MultiKickOffErrorV2) {

        if (activity != null) {
            fragmentManager?.let { fm ->
                getCore(IUnionDialogCore::class.java)?.run {
                    showOkCancelDialog(fm, "", getString(R.string.start_live_str_kick_other_client),
                            "确定", "取消", object : OkCancelDialogListener {
                        override fun onCancel() {

                        }

                        // multiKick must be written into the view model before the retry so the
                        // next startLive call can read it.
                        override fun onOk() {
                            // The value comes from the error itself, so it reflects what the
                            // server reported for this failed attempt.
                            viewModule?.multiKick = error.multiKick
                            onStartLive()
                        }
                    })
                }
            }
        }

    }


    /**
     * Chooses a dialog by auth failure code; nothing is shown when the activity or fragment
     * manager is null.
     */
    private fun dealWithAuthError(authError: MPAuthError) {
        activity?.run {
            this@StartLiveComponent.fragmentManager?.let { fm ->
                when (authError.code) {
                    // These three codes share one two-button dialog; its listener receives the
                    // activity, this component and the error.
                    AuthFailCode.AUTH_YY_A,
                    AuthFailCode.AUTH_YY_B,
                    AuthFailCode.AUTH_YY_C -> {
                        getCore(IUnionDialogCore::class.java)
                                ?.showOkCancelDialog(fm, "", authError.msg.toString()
                                        , "点击查看", "知道了", true, true
                                        , AuthYyDialogListener(this@run, this@StartLiveComponent, authError))
                    }
                    AuthFailCode.AUTH_YY_EXCEPTION -> {
                        getCore(IUnionDialogCore::class.java)
                                ?.showOkDialog(fm, "", authError.msg.toString(), "我知道了", true)
                    }
                    // Real-name failures get a titled dialog, the only one here with a title, and
                    // a real-name listener.
                    AuthFailCode.AUTH_MP_NOT_REALNAME_MSG -> {
                        getCore(IUnionDialogCore::class.java)
                                ?.showOkCancelDialog(fm, "风险提示", authError.msg.toString()
                                        , "去认证", "取消", true, true
                                        , AuthRealNameDialogListener(this@run, this@StartLiveComponent, authError))

                    }
                    // Region limits and account, device or live bans share one dialog whose
                    // positive button is handled by AuthBannedDialogListener.
                    AuthFailCode.AUTH_YY_REGION_LIMIT,
                    AuthFailCode.AUTH_MP_ACCOUNT_IS_BANNED_MSG,
                    AuthFailCode.AUTH_MP_DEVICE_IS_BANNED_MSG,
                    AuthFailCode.AUTH_MP_LIVE_IS_BANNED_MSG -> {
                        getCore(IUnionDialogCore::class.java)
                                ?.showOkCancelDialog(fm, "", authError.msg.toString()
                                        , "联系客服", "知道了", true, true
                                        , AuthBannedDialogListener(this@run, this@StartLiveComponent, authError))
                    }
                    AuthFailCode.AUTH_MP_ADDRESS_LIMIT_MSG -> {
                        getCore(IUnionDialogCore::class.java)
                                ?.showOkDialog(fm, "", authError.msg.toString(), "我知道了", true)
                    }
                    // UNKNOWN_ERROR shows a fixed text and ignores authError.msg.
                    AuthFailCode.UNKNOWN_ERROR -> {
                        getCore(IUnionDialogCore::class.java)
                                ?.showOkDialog(fm, "", "开播失败", "我知道了", true)
                    }
                    AuthFailCode.AUTH_YY_IS_IN_LIVE -> {
                        getCore(IUnionDialogCore::class.java)
                                ?.showOkDialog(fm, "", "异常断播 或 账号已在其他端开播 ", "我知道了", true)
                    }
                    else -> {
                        getCore(IUnionDialogCore::class.java)
                                ?.showOkDialog(fm, "", "开播失败，${authError.msg}", "我知道了", true)
                    }
                }


            }
        }

    }

    override fun onDestroy() {

        // Clearing disposes the pending attempt, so neither the success nor the error callback
        // runs after the component is destroyed.
        mStartLiveDisposable.clear()
        startLiveLoadingDialog?.dismiss()
        super.onDestroy()
    }

}
