/*
 * Helpers over a generic link-mic state. LineStateManager records the current and previous state
 * and replays the latest one to new subscribers. LineHeartBeater follows its changes so heartbeats
 * are sent only while connected. LineSessionChecker turns a server interrupt of the current
 * channel into idle. Both helpers add their subscriptions to a shared CompositeDisposable, so one
 * clear stops them.
 */
package com.yy.mobile.pluginstartlive.lianmai.inchannel.impl

import com.yy.mobile.pluginstartlive.lianmai.inchannel.repo.LineInfoRepository
import com.yy.mobile.pluginstartlive.lianmai.inchannel.repo.LineRepository
import com.yy.mobile.util.log.MLog
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/** The state of a link-mic side; onStateChange gives the current state, then every change. */
class LineStateManager<S : Any>(initial: S) {
    private val subject = BehaviorSubject.createDefault(initial)

    @Volatile
    var currentState: S = initial
        private set

    @Volatile
    var lastState: S = initial
        private set

    val onStateChange: Observable<S> = subject

    @Synchronized
    fun changeToState(state: S, reason: String) {
        MLog.info("LineStateManager", "$currentState -> $state: $reason")
        lastState = currentState
        currentState = state
        subject.onNext(state)
    }
}

/** Sends a heartbeat every HEARTBEAT_SECONDS while connected, and stops at idle. */
class LineHeartBeater<S : Any>(private val repo: LineRepository, private val info: LineInfoRepository, private val tasks: CompositeDisposable) {
    companion object {
        const val HEARTBEAT_SECONDS = 10L
    }

    private var beat: Disposable? = null

    fun prepareHeartBeat(onStateChange: Observable<S>, connected: S, idle: S) {
        // The null check means a repeated connected state starts no second timer; states other
        // than connected and idle leave the timer as it is.
        tasks.add(onStateChange.subscribe { state ->
            if (state == connected && beat == null) {
                // The first beat is sent at once, then one every 10 seconds; a failed beat is
                // dropped so the timer keeps going.
                beat = Observable.interval(0, HEARTBEAT_SECONDS, TimeUnit.SECONDS)
                        .flatMapCompletable { repo.sendHeartBeat(info.currentUid()).onErrorComplete() }
                        .subscribe()
                beat?.let { tasks.add(it) }
            } else if (state == idle) {
                // remove also disposes the timer.
                beat?.let { tasks.remove(it) }
                beat = null
            }
        })
    }
}

/** While connected, a session of the current channel that the server reports broken goes idle and is reported. */
class LineSessionChecker<S : Any>(private val repo: LineRepository, private val info: LineInfoRepository, private val tasks: CompositeDisposable) {

    fun start(state: LineStateManager<S>, connected: S, idle: S,
              onInterrupt: (sid: Long, ssid: Long, seatInfos: List<com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineSeatInfo>) -> Unit) {
        tasks.add(repo.receiveSessionInterrupt().subscribe { over ->
            val channel = info.currentChannel()
            // Interrupts for another channel, with no current channel, or outside the connected
            // state are ignored; the state goes idle before onInterrupt runs.
            if (state.currentState == connected && channel != null && channel.topSid == over.sid && channel.subSid == over.ssid) {
                state.changeToState(idle, "session interrupted: $over")
                onInterrupt(over.sid, over.ssid, over.seatInfos)
            }
        })
    }
}
