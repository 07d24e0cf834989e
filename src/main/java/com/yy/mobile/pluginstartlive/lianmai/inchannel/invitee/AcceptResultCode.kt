/*
 * Names the result codes that an invitee's accept answer carries.
 */
package com.yy.mobile.pluginstartlive.lianmai.inchannel.invitee

/** The code of an invitee's accepting answer. */
object AcceptResultCode {
    const val RESULT_AUTH_MP_SUCCESS = 0
    const val RESULT_AUTH_MP_NOT_REALNAME = 1
}
