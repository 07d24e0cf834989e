package com.yy.mobile.pluginstartlive.component.api

/** A core the host may hand in to handle start failures that the start component does not know. */
interface StartLiveCheckCore {
    /** True when the failure was handled. */
    fun onStartLiveFail(error: Throwable): Boolean
}
