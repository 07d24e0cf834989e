/*
 * Start-live progress: Pending when starting, then Success or Failed.
 */
package com.yy.mobile.pluginstartlive.component

enum class PublishState {
    Pending, Success, Failed
}
