/*
 * Implemented by the host screen; the pages only call these three actions.
 */
package navigation

/** The finished and connecting pages' back, menu and close actions. */
interface PairingNavigator {
    fun goBack()

    fun openMenu()

    fun cancelPairing()
}
