/*
 * Errors that the preview raises; CoverUploadFailException wraps the cause of the upload failure.
 */
package com.yy.mobile.pluginstartlive.viewmodel

/** The preview lacks what a live needs; msg tells the anchor what. */
class PreviewException(val msg: String?) : Exception(msg)

class CoverUploadFailException(cause: Throwable) : Exception(cause)
