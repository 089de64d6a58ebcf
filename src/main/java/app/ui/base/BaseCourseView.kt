/*
 * Implementers must supply getHostActivity and the three PermissionCallbacks methods. The device
 * and hole callbacks have empty default bodies, so a screen overrides only the ones it handles.
 */
package app.ui.base

import android.app.Activity

/**
 * A round screen: it takes permission results and the device's shot and hole events. The events
 * do nothing unless the screen overrides them.
 */
interface BaseCourseView : PermissionCallbacks {
    fun onAddressChanged(address: String?) {}

    fun onShotLocked() {}

    fun onShotUnlocked() {}

    fun nextHole() {}

    fun previousHole() {}

    fun onHoleSelected(hole: Int?) {}

    fun getHostActivity(): Activity
}
