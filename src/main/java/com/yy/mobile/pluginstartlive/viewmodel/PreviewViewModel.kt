/*
 * Holds the state that the preview panels share.
 */
package com.yy.mobile.pluginstartlive.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/** What the preview panels share: their visibility, the label, the title and the cover. */
class PreviewViewModel(popularLabels: List<String>) : ViewModel() {
    val mIsShowSelf = MutableLiveData<Boolean>()
    val mSelectLabel = MutableLiveData<String>()
    /**
     * Seeded with the labels passed to the constructor.
     */
    val mPreviewAddLabelList = MutableLiveData<List<String>>().apply { value = popularLabels }
    /**
     * These are plain fields, not LiveData, so setting them notifies no observer.
     */
    var mTitle: String? = null
    var mCoverPath: String? = null
}
