/*
 * Sends one debug-level line to Logcat under a single tag shared by every call.
 */
package debug

import android.util.Log

/** Writes a debug line under the app's tag. */
fun log(message: String) {
    Log.d("Fenlanex", message)
}
