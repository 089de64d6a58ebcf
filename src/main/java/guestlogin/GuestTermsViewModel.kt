/*
 * Exposes the base's error and connection events as flows, lets loginAsGuest delegate to
 * restartDeviceConnection, and stores the GB-or-IE flag in the repository.
 */
package guestlogin

import app.ui.base.BaseViewModel

/** Guest terms: once the terms are accepted the app goes on as a guest, without a member login. */
class GuestTermsViewModel : BaseViewModel() {
    fun errorFlow() = errorEvents

    fun loginFlow() = connectionEvents

    /** Starts guest mode and posts the Login that opens Home. */
    fun loginAsGuest() = restartDeviceConnection()

    /** Remembers whether the app was used from GB or IE, where the login prompt applies. */
    fun setGbOrIe(gbOrIe: Boolean) {
        getRepository().setLoggedInFromGbr(gbOrIe)
    }
}
