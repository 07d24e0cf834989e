/*
 * Dialog listeners for auth failures: the base class opens one host page on OK and takes no action
 * on cancel, and each subclass only chooses the page it passes to the base.
 */
package com.yy.mobile.pluginstartlive.component

import android.support.v4.app.FragmentActivity
import com.yy.mobile.host.HostApplication
import com.yy.mobile.pluginstartlive.startlivecore.auth.impl.MPAuthError
import com.yy.mobile.ui.utils.dialog.OkCancelDialogListener

/** The auth-failure dialogs' buttons: OK opens the host page its text names; cancel only closes. */
open class AuthDialogListener(
        private val activity: FragmentActivity,
        component: StartLiveComponent,
        error: MPAuthError,
        private val page: String
) : OkCancelDialogListener {
    /**
     * Opens the page with the activity given at construction and returns whatever
     * HostApplication.openPage returns.
     */
    override fun onOk() = HostApplication.openPage(activity, page)

    /**
     * Cancel takes no action of its own.
     */
    override fun onCancel() {}
}

/** 点击查看: the YY account check's page. */
class AuthYyDialogListener(activity: FragmentActivity, component: StartLiveComponent, error: MPAuthError) :
        AuthDialogListener(activity, component, error, HostApplication.PAGE_YY_AUTH)

/** 去认证: the real-name verification page. */
class AuthRealNameDialogListener(activity: FragmentActivity, component: StartLiveComponent, error: MPAuthError) :
        AuthDialogListener(activity, component, error, HostApplication.PAGE_REAL_NAME)

/** 联系客服: the customer service page. */
class AuthBannedDialogListener(activity: FragmentActivity, component: StartLiveComponent, error: MPAuthError) :
        AuthDialogListener(activity, component, error, HostApplication.PAGE_CUSTOMER_SERVICE)
