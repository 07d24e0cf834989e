/*
 * Reports two start-live events to the host under fixed names: entering the screen and tapping
 * start.
 */
package com.yy.mobile.pluginstartlive.component.viewmodule

import com.yy.mobile.host.HostApplication

/** Statistics of the start-live screen, reported to the host. */
object StartLiveHiidoStatic {
    fun onEnterLive() = HostApplication.report("start_live_enter")

    fun onStartLive() = HostApplication.report("start_live_click")
}
