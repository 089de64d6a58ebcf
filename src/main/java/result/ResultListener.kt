/*
 * Implemented by the code page's host, with one callback for each kind of input.
 */
package result

/** A passcode or serial number typed on the code page. */
interface ResultListener {
    fun onPasscodeEntered(passcode: String)

    fun onSerialSelected(serial: String)
}
