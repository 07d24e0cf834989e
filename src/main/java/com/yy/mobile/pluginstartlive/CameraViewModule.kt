/*
 * A ViewModel whose one action switches the camera used by the video SDK.
 */
package com.yy.mobile.pluginstartlive

import android.arch.lifecycle.ViewModel
import com.yy.mediaframework.YYVideoSDK

class CameraViewModule : ViewModel() {
    fun onSwitchCamera() {
        YYVideoSDK.getInstance().switchCamera()
    }
}
