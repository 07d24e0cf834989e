/*
 * Sends link-mic invites, cancels and heartbeats over the ent channel and turns its accept and
 * cancel broadcasts into streams; AnchorLineInfoRepository supplies the signed-in uid and the
 * current channel. Every request goes through send, which waits for the first LineRsp and maps its
 * result to completion or error. Cancellations and session interrupts share one broadcast type and
 * are split by its interrupted flag.
 */
package com.yy.mobile.pluginstartlive.lianmai.inchannel.repo

import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineOver
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineSeatInfo
import com.yy.mobile.pluginstartlive.lianmai.inchannel.establish.LineType
import com.yy.mobile.pluginstartlive.lianmai.inchannel.invitor.InviteResult
import com.yy.mobile.pluginstartlive.startlivecore.ChannelInfo
import com.yy.mobile.pluginstartlive.startlivecore.IChannelCore
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.ent.EntError
import io.reactivex.Completable
import io.reactivex.Observable
import protocol.server.nano.MeipaiLianMai

/** The link-mic requests to the server and what it pushes. */
interface LineRepository {
    fun sendInviteReq(who: List<LineSeatInfo>, type: LineType): Completable

    fun sendCancelReq(who: List<LineSeatInfo>): Completable

    fun sendHeartBeat(uid: Long): Completable

    fun receiveAccept(): Observable<InviteResult>

    fun receiveCancellation(): Observable<LineOver>

    fun receiveSessionInterrupt(): Observable<LineOver>
}

/** Who the anchor is and where. */
interface LineInfoRepository {
    fun currentUid(): Long

    fun currentChannel(): ChannelInfo?
}

/** LineRepository over the ent protocol channel. */
class EntLineRepository : LineRepository {

    /**
     * Result 0 completes; any other result fails with an EntError that carries it, so result 3
     * gives "link-mic result 3".
     */
    private fun send(req: Any): Completable = ICoreManagerBase.getEntCore()
            .sendAsFlowable(MeipaiLianMai.LineRsp::class.java, req)
            .firstOrError()
            .flatMapCompletable { if (it.result == 0) Completable.complete() else Completable.error(EntError("link-mic result ${it.result}")) }

    override fun sendInviteReq(who: List<LineSeatInfo>, type: LineType) =
            send(MeipaiLianMai.InviteReq().apply { uids = who.map { it.uid }.toLongArray(); this.type = type.name })

    override fun sendCancelReq(who: List<LineSeatInfo>) = send(MeipaiLianMai.CancelReq().apply { uids = who.map { it.uid }.toLongArray() })

    override fun sendHeartBeat(uid: Long) = send(MeipaiLianMai.HeartBeatReq().apply { this.uid = uid })

    override fun receiveAccept(): Observable<InviteResult> = ICoreManagerBase.getEntCore()
            .registerBroadcast(MeipaiLianMai.AcceptBroadcast::class.java).toObservable()
            .map { InviteResult(it.uid, it.accept, it.code) }

    override fun receiveCancellation() = overs(false)

    override fun receiveSessionInterrupt() = overs(true)

    /**
     * Each call registers its own broadcast subscription. Each uid becomes LineSeatInfo(uid, 1),
     * so sid 100, ssid 200 and uids [42] give LineOver(100, 200, [LineSeatInfo(42, 1)]); nothing
     * here checks the sid against the current channel.
     */
    private fun overs(interrupted: Boolean): Observable<LineOver> = ICoreManagerBase.getEntCore()
            .registerBroadcast(MeipaiLianMai.CancelBroadcast::class.java).toObservable()
            .filter { it.interrupted == interrupted }
            .map { LineOver(it.sid, it.ssid, it.uids.map { uid -> LineSeatInfo(uid, 1) }) }
}

/** The signed-in anchor and the channel it joined. */
class AnchorLineInfoRepository : LineInfoRepository {
    override fun currentUid() = LoginUtil.getUid()

    override fun currentChannel() = ICoreManagerBase.getCore(IChannelCore::class.java).currentChannel
}
