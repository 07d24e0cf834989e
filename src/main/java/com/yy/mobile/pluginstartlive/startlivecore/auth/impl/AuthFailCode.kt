/*
 * Lists the failure codes of the start-live check and the error that carries one. The AUTH_YY
 * codes run from 1001 to 1006 and the AUTH_MP codes from 2001 to 2005.
 */
package com.yy.mobile.pluginstartlive.startlivecore.auth.impl

/** The server's results of a failed start-live check. */
object AuthFailCode {
    const val UNKNOWN_ERROR = -1
    const val AUTH_YY_A = 1001
    const val AUTH_YY_B = 1002
    const val AUTH_YY_C = 1003
    const val AUTH_YY_EXCEPTION = 1004
    const val AUTH_YY_REGION_LIMIT = 1005
    const val AUTH_YY_IS_IN_LIVE = 1006
    const val AUTH_MP_NOT_REALNAME_MSG = 2001
    const val AUTH_MP_ACCOUNT_IS_BANNED_MSG = 2002
    const val AUTH_MP_DEVICE_IS_BANNED_MSG = 2003
    const val AUTH_MP_LIVE_IS_BANNED_MSG = 2004
    const val AUTH_MP_ADDRESS_LIMIT_MSG = 2005
}

/**
 * Keeps code alongside msg; msg also becomes the exception message.
 */
class MPAuthError(val code: Int, val msg: String?) : Exception(msg)
