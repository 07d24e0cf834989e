/*
 * Builds the factory that every preview part passes when it gets PreviewViewModel.
 */
package com.yy.mobile.pluginstartlive.component.cover.preview.utils

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.yy.mobile.host.HostApplication
import com.yy.mobile.pluginstartlive.R
import com.yy.mobile.pluginstartlive.viewmodel.PreviewViewModel

object InjectorUtils {
    /** Builds the PreviewViewModel with the popular labels of the string-array resource. */
    fun providePreviewViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // create ignores modelClass and always builds a PreviewViewModel. A factory only runs when
        // the activity has no model yet, so each call's new factory still yields the one shared
        // model.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PreviewViewModel(HostApplication.getContext().resources.getStringArray(R.array.popular_labels).toList()) as T
    }
}
