/*
 * Shows a fixed-size label in the screen's top-end corner. Its visibility follows the link-mic
 * inviter's state: it is visible only in Connect and hidden in every other state. The watch starts
 * with the view and is disposed with it.
 */
package com.yy.mobile.pluginstartlive.component

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.yy.mobile.mvp.MvpPresenter
import com.yy.mobile.mvp.MvpView
import com.yy.mobile.pluginstartlive.lianmai.core.ILianmaiCore
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.InviterState
import com.yy.mobile.ui.basicchanneltemplate.component.Component
import com.yymobile.core.ICoreManagerBase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** The linked viewer's video on the live screen, shown while a link-mic is connected. */
class SecondMicVideoComponent : Component<MvpPresenter<MvpView>, MvpView>() {

    private var stateWatch: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return TextView(inflater.context).apply {
            text = "连麦中"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x30, 0x60, 0x90))
            // The label is 360 by 480 pixels in the top-end corner, and it stays hidden until a
            // Connect state arrives.
            layoutParams = FrameLayout.LayoutParams(360, 480, Gravity.END or Gravity.TOP)
            visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading inviter creates and starts the inviter if none exists yet; states are applied on
        // the main thread because they change a view.
        stateWatch = ICoreManagerBase.getCore(ILianmaiCore::class.java).inviter.onStateChange
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view.visibility = if (it == InviterState.Connect) View.VISIBLE else View.GONE }
    }

    override fun onDestroyView() {
        // Disposing here keeps state updates from reaching a destroyed view.
        stateWatch?.dispose()
        super.onDestroyView()
    }
}
