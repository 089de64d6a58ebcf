/*
 * Chooses how the app starts, using the repository's saved guest flag and credentials.
 */
package viewmodel

import app.ui.base.BaseViewModel
import repository.product.Product

/**
 * The start screen's choices: a saved guest session goes on as a guest, a saved member logs in
 * again with the saved credentials, anyone else goes to Login.
 */
class SplashViewModel : BaseViewModel() {
    /** A guest session is saved; loadSession resumes it without the network. */
    val isSessionLoading: Boolean get() = getRepository().isGuest()

    /** Selects the device the app was started for, if any. */
    fun initialize(device: Product?) {
        // A null device leaves the current selection as it is.
        device?.let { selectDevice(it) }
    }

    /**
     * Resumes through the base restartDeviceConnection.
     */
    fun loadSession() = restartDeviceConnection()

    /**
     * Logs in with the email and password the repository has saved.
     */
    fun loginMember() = login(getRepository().getEmail(), getRepository().getPassword())
}
