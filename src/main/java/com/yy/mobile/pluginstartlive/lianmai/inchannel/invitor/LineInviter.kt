/*
 * Declares the anchor's side of link-mic invitation: invite or cancel seats, watch state changes,
 * and take accept answers and server cancellations. Answers arrive as InviteResult, and
 * LineSeatInfoRecord holds the seats currently involved behind one lock.
 */
package com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor

import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineCancel
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineOver
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineSeatInfo
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineType
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * In LianMaiTest an invite moves Idle to Inviting, and an accept with a non-success code moves it
 * to Establishing. A successful accept moves it to Connect, and a refusal or a cancel moves it
 * back to Idle.
 */
enum class InviterState {
    Idle, Inviting, Establishing, Connect
}

/** An invitee's answer: accepted or not, with one of AcceptResultCode. */
data class InviteResult(val uid: Long, val accept: Boolean, val code: Int)

/** The anchor's side of inviting a viewer to link mic. */
interface LineInviter {
    val currentState: InviterState
    val lastState: InviterState
    val onStateChange: Observable<InviterState>

    fun invite(who: LineSeatInfo, type: LineType): Completable

    fun cancel(who: LineSeatInfo, reason: LineCancel): Completable

    fun cancelAll(reason: LineCancel): Completable

    fun cancel(who: List<LineSeatInfo>, reason: LineCancel): Completable

    fun waitForResult(): Observable<InviteResult>

    fun waitForCancel(): Flowable<LineOver>
}

/** The seats invited or linked now. */
class LineSeatInfoRecord : Iterable<LineSeatInfo> {
    /**
     * Keeps insertion order; adding a seat already held leaves the set unchanged, and add returns
     * false.
     */
    private val seats = LinkedHashSet<LineSeatInfo>()

    @Synchronized
    fun add(seat: LineSeatInfo) = seats.add(seat)

    @Synchronized
    fun remove(seat: LineSeatInfo) = seats.remove(seat)

    @Synchronized
    fun clear() = seats.clear()

    @Synchronized
    operator fun contains(seat: LineSeatInfo) = seat in seats

    /**
     * Iterates a copy taken under the lock, so the record can change during a loop without
     * disturbing it.
     */
    @Synchronized
    override fun iterator() = seats.toList().iterator()
}
