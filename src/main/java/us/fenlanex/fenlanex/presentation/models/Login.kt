package us.fenlanex.fenlanex.presentation.models

/**
 * Posted when a login or a guest start has finished. fromLogin is true after a member login that
 * loaded the session's data; roundResumed tells whether the device was ready to resume a round.
 */
class Login(val fromLogin: Boolean = false, val roundResumed: Boolean = false)
