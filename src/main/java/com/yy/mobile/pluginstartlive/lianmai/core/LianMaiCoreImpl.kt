/*
 * Keeps at most one link-mic inviter at a time, in a private ViewModelStore. The first read of
 * inviter creates it, calls init and makes connected states ask for mic video params. release
 * disposes that subscription and clears the store, so the next read builds and starts a fresh
 * inviter.
 */
package com.yy.mobile.pluginstartlive.lianmai.core

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStore
import com.yy.mobile.pluginstartlive.lianmai.inchannel.impl.LineInviterImpl
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.InviterState
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.LineInviter
import com.yy.mobile.pluginstartlive.lianmai.inchannel.repo.AnchorLineInfoRepository
import com.yy.mobile.pluginstartlive.lianmai.inchannel.repo.EntLineRepository
import com.yy.mobile.pluginstartlive.media.liveparam.LiveParamManager
import io.reactivex.disposables.CompositeDisposable

interface ILianmaiCore {
    /** The anchor's link-mic inviter, created and started on first use. */
    val inviter: LineInviter

    /** Ends the inviter at the live's end. */
    fun release()
}

class LianMaiCoreImpl : ILianmaiCore {
    private var store: ViewModelStore? = null
    private val tasks = CompositeDisposable()

    private val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = LineInviterImpl(EntLineRepository(), AnchorLineInfoRepository()) as T
    }

    override val inviter: LineInviter
        @Synchronized get() {
            // Checked before the store is made, so init and the subscription happen once per
            // store.
            val created = store == null
            val impl = ViewModelProvider(store ?: ViewModelStore().also { store = it }, factory).get(LineInviterImpl::class.java)
            if (created) {
                impl.init()
                // A connected link-mic asks for its video params.
                tasks.add(impl.onStateChange.filter { it == InviterState.Connect }.subscribe { LiveParamManager.queryTransCodeMicParam() })
            }
            return impl
        }

    @Synchronized
    override fun release() {
        tasks.clear()
        // Clearing the store calls onCleared on the inviter it holds.
        store?.clear()
        store = null
    }
}
