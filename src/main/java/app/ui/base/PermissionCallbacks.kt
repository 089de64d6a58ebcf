/*
 * The request code is nullable, so implementers must also handle a null code.
 */
package app.ui.base

/** Results of a PermissionActivity request, by request code. */
interface PermissionCallbacks {
    fun onPermissionGranted(requestCode: Int?)

    fun onPermissionDenied(requestCode: Int?)

    fun onPermissionRationale(requestCode: Int?)
}
