/*
 * Checks whether the anchor has accepted the live agreement, shows its dialog, and reports the
 * choice through IAgreementResult.
 */
package com.yy.mobile.pluginstartlive.startlivecore.agreement

import android.content.Context

/** The live agreement; the host hands in its implementation. */
interface IAgreementCore {
    fun isLiveAgreementAccepted(): Boolean

    fun showLiveAgreementDialog(context: Context, result: IAgreementResult)
}

interface IAgreementResult {
    fun onAgree()

    fun onDisagree()
}
