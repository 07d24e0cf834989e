/*
 * Exceptions for the start-live checks, one per failed precondition; SyncDataError carries its own
 * message.
 */
package com.yy.mobile.pluginstartlive.component.viewmodule

class NetworkError : Exception("no network")

class LoginError : Exception("not logged in")

class AppSafeModeError : Exception("teen mode is on")

class LiveAgreementError : Exception("live agreement not accepted")

class SyncDataError(message: String) : Exception(message)
