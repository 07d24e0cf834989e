/*
 * Fetches the activity-scoped ViewModel of a class, creating it on the first request.
 */
package com.yy.mobile.pluginstartlive.util

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.FragmentActivity

fun <T : ViewModel> getViewModule(activity: FragmentActivity, clazz: Class<T>): T? =
        ViewModelProviders.of(activity).get(clazz)
