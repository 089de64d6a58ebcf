/*
 * Runs Nordic DFU firmware updates, and tapping the service's notification opens SplashActivity.
 */
package us.fenlanex.fenlanex.bluetooth

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService
import us.fenlanex.fenlanex.presentation.ui.splash.SplashActivity

class DfuService : DfuBaseService() {
    override fun getNotificationTarget(): Class<out Activity> =
        SplashActivity::class.java
}
