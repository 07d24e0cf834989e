/*
 * Link-mic data types: why an invitation was cancelled, the seats of a link-mic that ended, one
 * viewer's seat, and video or audio.
 */
package com.yy.mobile.pluginstartlive.lianmai.inchannel.establish

/** Why a link-mic invitation is cancelled. */
enum class LineCancel {
    InviteTimeout, Anchor
}

/** A link-mic of channel sid/ssid ended for these seats. */
data class LineOver(val sid: Long, val ssid: Long, val seatInfos: List<LineSeatInfo>)

/** A viewer on a link-mic seat. */
data class LineSeatInfo(val uid: Long, val seat: Int)

enum class LineType {
    Video, Audio
}
