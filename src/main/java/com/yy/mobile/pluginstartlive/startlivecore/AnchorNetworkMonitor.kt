/*
 * Shows a blocking countdown dialog while a live broadcast has no network, and ends the broadcast
 * through a callback if the network stays down. start subscribes to connectivity events on the
 * main thread, and onConnectivityChange reacts only to moves into or out of NetworkUnavailable.
 * Losing the network creates the dialog and a one-second ticker; getting it back dismisses both.
 * stop tears down the dialog, the ticker and the subscription. Non-null hud and timer mark a
 * countdown in progress.
 */
package com.yy.mobile.pluginstartlive.startlivecore

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.ImageView

import com.kaopiz.kprogresshud.KProgressHUD
import com.kaopiz.kprogresshud.R
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.main.events.IConnectivityClient_onConnectivityChange_EventArgs
import com.yy.mobile.ui.kprogresshud.KProgressHUDUtils
import com.yy.mobile.util.RxUtils
import com.yy.mobile.util.log.MLog
import com.yymobile.core.utils.IConnectivityCore.ConnectivityState

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * getContext is called each time the network drops, so a null activity at that moment skips the
 * countdown; onTimeout receives the activity the dialog was shown on.
 */
class AnchorNetworkMonitor(
        private val getContext: () -> FragmentActivity?,
        val onTimeout: (FragmentActivity) -> Unit,
) {
    companion object {
        private const val TAG = "AnchorNetworkMonitor"
    }
    private var monitor: Disposable? = null
    var hud: KProgressHUD? = null
    var timer: Disposable? = null


    fun start() {
        // Calling stop first means a repeated start replaces the old listener instead of adding a
        // second one, and it clears any running countdown.
        stop()
        monitor = RxBus.getDefault()
                .register(IConnectivityClient_onConnectivityChange_EventArgs::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onConnectivityChange(it)
                }
    }

    fun stop() {
        hud?.dismiss()
        hud = null
        timer?.dispose()
        timer = null
        monitor?.dispose()
    }

    fun onConnectivityChange(busEventArgs: IConnectivityClient_onConnectivityChange_EventArgs) {
        val previousState = busEventArgs.previousState
        val currentState = busEventArgs.currentState
        MLog.info(TAG, "onConnectivityChange previousState = $previousState, currentState = $currentState")

        // Only edges count: Unavailable to Unavailable, or a change between two other states,
        // falls into the empty branch.
        when {
            previousState != ConnectivityState.NetworkUnavailable
                    && currentState == ConnectivityState.NetworkUnavailable -> { onNetworkNotAvailable() }
            previousState == ConnectivityState.NetworkUnavailable
                    && currentState != ConnectivityState.NetworkUnavailable -> { onNetworkAvailable() }
            else -> {}
        }
    }

    private fun onNetworkNotAvailable() {
        // A running countdown is left alone, so repeated loss events neither stack dialogs nor
        // restart the clock.
        if (hud != null || timer != null) {
            return
        }

        // With no activity nothing is created, hud and timer stay null, and the next loss event
        // tries again.
        val activity = getContext() ?: return
        val wrapper = KProgressHUDUtils.createCustomView(activity)
                .setIcon(SpinView(activity))
                .setDetail("您的网络异常，直播正在重连中，2分钟后如果\n仍然连接不上，则会自动关闭直播…")
                .setCounter("00:00")

        hud = KProgressHUD.create(activity)
                .setCancellable(false)
                .setCustomView(wrapper.view)
                .show()

        // The first tick, value 0, arrives after one second, so the counter runs one second behind
        // the real elapsed time.
        timer = Flowable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Tick 125 gives 125 % 3600 / 60 = 2 and 125 % 60 = 5, shown as 02:05.
                    wrapper.setCounter(String.format("%02d:%02d", it % 3600 / 60, it % 60))

                    // Give up after two minutes without network
                    if (it >= 2 * 60) {
                        // Tick 120 arrives about 121 seconds after the loss; the soft keyboard is
                        // hidden on that window before onTimeout gets the activity.
                        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                        onTimeout(activity)

                        // Clearing hud and timer lets a later loss get past the guard in
                        // onNetworkNotAvailable and start a fresh countdown.
                        hud?.dismiss()
                        hud = null
                        timer?.dispose()
                        timer = null
                    }
                }, RxUtils.errorConsumer(TAG))
    }

    private fun onNetworkAvailable() {
        hud?.dismiss()
        hud = null
        timer?.dispose()
        timer = null
    }

    /**
     * Spinner icon that turns in 30 degree steps at 12 frames a second, one full turn per second
     * at normal speed.
     */
    @SuppressLint("AppCompatCustomView")
    private class SpinView : ImageView {

        private lateinit var mUpdateViewRunnable: Runnable
        private var mFrameTime: Int = 0
        private var mRotateDegrees = 0f
        private var mNeedToUpdateView: Boolean = false

        private fun init() {
            setImageResource(R.drawable.kprogresshud_spinner)

            mFrameTime = 1000 / 12

            mUpdateViewRunnable = object : Runnable {
                override fun run() {
                    mRotateDegrees += 30f
                    // Keeps the angle in [0, 360): 330 + 30 = 360 becomes 0.
                    mRotateDegrees = if (mRotateDegrees < 360) mRotateDegrees else mRotateDegrees - 360

                    invalidate()

                    // The loop reposts itself only while the view is attached; once
                    // onDetachedFromWindow clears the flag, the next run ends it.
                    if (mNeedToUpdateView) {
                        postDelayed(this, mFrameTime.toLong())
                    }
                }
            }
        }

        fun setAnimationSpeed(scale: Float) {
            // Scale 2 gives 1000 / 12 / 2 ≈ 41 ms per frame, which doubles the rotation rate.
            mFrameTime = (1000f / 12f / scale).toInt()
        }

        override fun onDraw(canvas: Canvas) {
            // Rotating the canvas around the view's centre before super draws the image makes the
            // icon spin in place.
            canvas.rotate(mRotateDegrees, (width / 2).toFloat(), (height / 2).toFloat())
            super.onDraw(canvas)
        }


        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            mNeedToUpdateView = true
            post(mUpdateViewRunnable)
        }

        override fun onDetachedFromWindow() {
            mNeedToUpdateView = false
            super.onDetachedFromWindow()
        }

        constructor(context: Context) : super(context) {
            init()
        }

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            init()
        }

    }
}
