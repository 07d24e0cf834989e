/*
 * Carries why the live ended from AnchorLiveActivity to the end screen.
 */
package com.yy.mobile.pluginstartlive

import android.arch.lifecycle.ViewModel

class MeiPaiAnchorLiveViewModule : ViewModel() {
    /** Why the live ended; null while it has not. */
    var endLiveReason: String? = null
}
