/*
 * Runs the inviting side of an in-channel link: it sends invite and cancel requests through the
 * repository, handles incoming answers and cancellations, and moves a shared state among Idle,
 * Inviting, Establishing and Connect. init must be called first. It subscribes to the answer and
 * cancellation streams and starts the heartbeat and the session checker, and all of these share
 * one CompositeDisposable that onCleared disposes. An answer reaches a waitForResult caller
 * through the stored emitter, or, when nobody is waiting yet, through the inviteResult slot that
 * the next call drains. seatRecord holds invited seats and blocks re-inviting them until a cancel,
 * rejection, error or interruption clears it.
 */
package com.yy.mobile.pluginstartlive.lianmai.inchannel.impl

import android.arch.lifecycle.ViewModel

import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineCancel
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineOver
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineSeatInfo
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineType
import com.yy.mobile.pluginstartlive.lianmai.inchannel.exception.LineIllegalStateException
import com.yy.mobile.pluginstartlive.lianmai.inchannel.exception.retryIfNetworkError
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitee.AcceptResultCode
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.InviteResult
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.InviterState
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.LineInviter
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.LineSeatInfoRecord
import com.yy.mobile.pluginstartlive.lianmai.inchannel.repo.LineInfoRepository
import com.yy.mobile.pluginstartlive.lianmai.inchannel.repo.LineRepository
import com.yy.mobile.util.log.MLog

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.atomic.AtomicReference

/**
 * As a ViewModel, the lifetime of every subscription it owns ends in onCleared.
 */
class LineInviterImpl(private val repo: LineRepository, private val info: LineInfoRepository) : ViewModel(), LineInviter {

    /**
     * Starts Idle, and every transition goes through changeToState with a reason string for the
     * log.
     */
    val state = LineStateManager(InviterState.Idle)

    /**
     * Holds the answer and cancellation subscriptions and the force-cancel requests, and is also
     * handed to the heartbeat and the session checker, so one dispose stops them all.
     */
    private val taskContainer = CompositeDisposable()
    private val heartBeat = LineHeartBeater<InviterState>(repo, info, taskContainer)
    private val sessionChecker = LineSessionChecker<InviterState>(repo, info, taskContainer)

    private val seatRecord = LineSeatInfoRecord()

    /**
     * Holds at most one unconsumed answer. The answer handler writes it with compareAndSet,
     * waitForResult takes it with getAndSet, and cancel and incoming cancellations reset it.
     */
    private var inviteResult = AtomicReference<InviteResult>()
    /**
     * Marked volatile because it is set when a waiter subscribes and read when an answer is
     * handled, which may happen on different threads.
     */
    @Volatile
    private var waitingInviteResultCallback: ObservableEmitter<InviteResult>? = null

    /**
     * A BehaviorSubject replays the latest LineOver, so a subscriber that arrives after an
     * interruption or cancellation still sees it.
     */
    private val waitingCancellation: BehaviorSubject<LineOver> = BehaviorSubject.create()

    /**
     * Calling this twice would subscribe twice and handle each answer twice. An interruption
     * reported by the session checker drops the seats and pushes a LineOver to waitForCancel
     * subscribers, but it does not change state here.
     */
    fun init() {
        waitForInviteResultInner()
        waitForCancelInner()
        heartBeat.prepareHeartBeat(onStateChange, InviterState.Connect, InviterState.Idle)
        sessionChecker.start(state, InviterState.Connect, InviterState.Idle) { sid, ssid, seatInfos ->
            MLog.error("LineInviter", "onSessionInterrupt")
            seatRecord.clear()
            waitingCancellation.onNext(LineOver(sid, ssid, seatInfos))
        }
    }

    override val currentState: InviterState
        get() = state.currentState

    override val lastState: InviterState
        get() = state.lastState

    override val onStateChange: Observable<InviterState>
        get() = state.onStateChange


    /**
     * The invite fails as an error Completable, not as a thrown exception, when the state is not
     * Idle or the seat is already recorded. The UI text tells a pending invite (Inviting or
     * Establishing) apart from an active link.
     */
    override fun invite(who: LineSeatInfo, type: LineType): Completable {
        val s = currentState
        return if (s != InviterState.Idle || who in seatRecord) {
            val uiDescription = if (s == InviterState.Inviting || s == InviterState.Establishing) {
                "正在邀请中，请勿重复操作"
            } else {
                "正在连麦中，无法邀请"
            }
            val e = LineIllegalStateException(uiDescription, "Can't invite $who while current state is $s")
            MLog.error("LineInviter", e)
            Completable.error(e)
        } else {
            MLog.info("LineInviter", "invite $who for $type")
            // The seat is recorded before the request goes out, so a repeat invite for it is
            // refused while the first is in flight. doOnEvent removes it and returns to Idle on
            // failure, and moves to Inviting on success.
            seatRecord.add(who)
            repo.sendInviteReq(listOf(who), type)
                .doOnEvent { error ->
                    if (error == null) {
                        state.changeToState(InviterState.Inviting, "send invite request")
                    } else {
                        seatRecord.remove(who)
                        state.changeToState(InviterState.Idle, "error happen: $error")
                    }
                }
        }
    }

    // Cancels on behalf of the current user when an answer arrives in an unexpected state
    private fun forceCancel() {
        val currentUser = LineSeatInfo(info.currentUid(), 1)
        val cancelReq = repo.sendCancelReq(listOf(currentUser)).retryIfNetworkError(3)
        // Nothing waits on this request: it is kept in taskContainer so onCleared can stop it, and
        // a failure is only logged.
        taskContainer.add(cancelReq.subscribe({ }, { error -> MLog.error("LineInviter", error) }))
    }

    override fun cancel(who: LineSeatInfo, reason: LineCancel): Completable = cancel(listOf(who), reason)

    /**
     * With no recorded seats this takes the empty-list branch and completes without touching
     * state.
     */
    override fun cancelAll(reason: LineCancel): Completable = cancel(seatRecord.toList(), reason)

    override fun cancel(who: List<LineSeatInfo>, reason: LineCancel): Completable {
        MLog.info("LineInviter", "cancel $who for $reason while current state is $currentState")
        // An empty list sends no request, changes no state and leaves a pending waiter open.
        return if (who.isEmpty()) {
            Completable.complete()
        } else {
            val nothingToDo = Completable.complete()
            // No request is sent when already Idle or when the reason is InviteTimeout, yet the
            // cleanup still runs. For example, cancel(seat, InviteTimeout) while Inviting only
            // clears the record locally and returns to Idle.
            val howToCancel = if (currentState == InviterState.Idle) {
                nothingToDo
            } else {
                when (reason) {
                    LineCancel.InviteTimeout -> nothingToDo
                    else -> repo.sendCancelReq(who).retryIfNetworkError(3)
                }
            }
            // Cleanup runs only on completion, so if the request still fails after its retries,
            // the seats, the stored answer and the state stay as they were. Completing the waiter
            // ends a pending waitForResult without a value.
            howToCancel.doOnComplete {
                seatRecord.clear()
                inviteResult.set(null)
                waitingInviteResultCallback?.onComplete()
                waitingInviteResultCallback = null
                state.changeToState(InviterState.Idle, "cancel $who for $reason")
            }
        }
    }

    override fun waitForResult(): Observable<InviteResult> {
        val s = currentState
        if (s == InviterState.Connect && inviteResult.get() == null) {
            val e = LineIllegalStateException("当前正在连麦，无法被邀请。","Can't wait for result while current state is $s")
            MLog.error("LineInviter", e.uiDescription)
            return Observable.error(e)
        }
        // If an answer arrived before anyone waited, it is replayed at once and only once, also
        // when it has already moved the state on to Connect or Idle.
        val result = inviteResult.getAndSet(null)
        if (result != null) {
            MLog.info("LineInviter", "wait for result and result = $result")
            return Observable.just(result)
        }
        // Only one waiter is kept, and a later subscription replaces the earlier emitter. Each
        // terminal path clears both slots, so a later answer is stored rather than sent to a
        // finished emitter.
        return Observable.create<InviteResult> { e -> waitingInviteResultCallback = e }
            .doOnComplete {
                inviteResult.set(null)
                waitingInviteResultCallback = null
            }
            .doOnDispose {
                inviteResult.set(null)
                waitingInviteResultCallback = null
            }
            .doOnError {
                inviteResult.set(null)
                waitingInviteResultCallback = null
            }
    }

    /**
     * Answers are acted on only while Inviting or Establishing. In any other state the answer is
     * logged and a cancel request is sent for the current user.
     */
    private fun waitForInviteResultInner() {
        val accept = repo.receiveAccept()
            .subscribe { result ->
                val s = currentState
                if (s == InviterState.Inviting || s == InviterState.Establishing) {
                    // Store the latest answer, logging when one was already stored
                    var oldResult: InviteResult?
                    do {
                        oldResult = inviteResult.get()
                        if (oldResult != null) {
                            val e = LineIllegalStateException("收到多次连麦答复", "receive duplicate $result and the exist one is $oldResult")
                            MLog.error("LineInviter", e.message)
                        }
                    } while (!inviteResult.compareAndSet(oldResult, result))

                    MLog.info("LineInviter", "receive invite result = $result")

                    // The answer also stays stored after onNext until the waiter completes or is
                    // disposed, which clears the slot, so a later waitForResult does not replay
                    // it.
                    if (!result.accept) {
                        seatRecord.clear()
                        state.changeToState(InviterState.Idle, "invitee reject the invitation: $result")
                        waitingInviteResultCallback?.onNext(result)
                        waitingInviteResultCallback?.onComplete()
                    } else {
                        when (result.code) {
                            AcceptResultCode.RESULT_AUTH_MP_SUCCESS -> {
                                state.changeToState(InviterState.Connect, "invitee accept the invitation: $result")
                                waitingInviteResultCallback?.onNext(result)
                                waitingInviteResultCallback?.onComplete()
                            }
                            // A missing-real-name answer keeps the exchange open in Establishing
                            // without completing the waiter. Only the first such reply is
                            // forwarded, and a repeat while already Establishing just replaces the
                            // stored answer. A later success code then moves to Connect and
                            // completes the waiter.
                            AcceptResultCode.RESULT_AUTH_MP_NOT_REALNAME -> {
                                state.changeToState(InviterState.Establishing, "invitee accept the invitation but no permission: $result")
                                if (s != InviterState.Establishing) {
                                    waitingInviteResultCallback?.onNext(result)
                                }
                            }
                            else -> {
                                seatRecord.clear()
                                state.changeToState(InviterState.Idle, "invitee has error code: $result")
                                waitingInviteResultCallback?.onNext(result)
                                waitingInviteResultCallback?.onComplete()
                            }
                        }
                    }
                } else if (s == InviterState.Idle) {
                    val e = LineIllegalStateException("没有发出连麦邀请，不应该收到连麦答复", "receive $result while current state is $s")
                    MLog.error("LineInviter", e.uiDescription)
                    forceCancel()
                } else {
                    val e = LineIllegalStateException("正在连麦，不应该收到连麦答复", "receive $result while current state is $s")
                    MLog.error("LineInviter", e.uiDescription)
                    forceCancel()
                }
            }
        taskContainer.add(accept)
    }

    override fun waitForCancel(): Flowable<LineOver> = waitingCancellation.toFlowable(BackpressureStrategy.BUFFER)

    private fun waitForCancelInner() {
        // Cancellations for other channels are filtered out, and one arriving while Idle is only
        // logged. Unlike cancel(), this path does not complete a pending waitForResult emitter.
        val cancellation = repo.receiveCancellation().filter { over ->
                isCurrentChannel(over.sid, over.ssid)
            }.subscribe { over ->
                val s = currentState
                if (s == InviterState.Idle) {
                    val e = LineIllegalStateException("没有连麦，不应该收到取消连麦", "receive $over while current state is $s")
                    MLog.error("LineInviter", e.uiDescription)
                } else {
                    MLog.info("LineInviter", "receive cancellation $over")
                    inviteResult.set(null)
                    seatRecord.clear()
                    state.changeToState(InviterState.Idle, "receive cancellation $over")
                    waitingCancellation.onNext(over)
                }
            }
        taskContainer.add(cancellation)
    }

    /**
     * With no current channel, every cancellation counts as foreign. For example, sid 100 and ssid
     * 200 match only topSid 100 with subSid 200.
     */
    private fun isCurrentChannel(sid: Long, ssid: Long): Boolean {
        val channel = info.currentChannel()
        return if (channel != null) {
            sid == channel.topSid && ssid == channel.subSid
        } else {
            false
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposal stops answer and cancellation handling and any outstanding force-cancel
        // requests. The cancellation subject and any waiter are not completed.
        taskContainer.dispose()
    }
}
