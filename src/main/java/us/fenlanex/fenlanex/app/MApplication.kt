/*
 * Sets up app-wide services when the process starts. It turns on Crashlytics collection and starts
 * Koin with the app module. It then registers phone-state and incoming-SMS receivers that stay
 * registered for the life of the application.
 */
package us.fenlanex.fenlanex.app

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.app.Application
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.di2.getAppModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import us.fenlanex.fenlanex.bluetooth.PhoneCallReceiver
import us.fenlanex.fenlanex.bluetooth.SmsReceiver

class MApplication : Application() {

    private fun configureKoin(application: MApplication, builder: KoinApplication) {
        builder.androidContext(application)
        builder.modules(
            getAppModule()
        )
    }

    override fun onCreate() {
        super.onCreate()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        val application = this
        startKoin {
            configureKoin(application, this)
        }

        try {
            // Context.RECEIVER_EXPORTED and the three-argument registerReceiver overload exist
            // only from API 33 (TIRAMISU), so older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(PhoneCallReceiver(), IntentFilter("android.intent.action.PHONE_STATE"), Context.RECEIVER_EXPORTED)
                registerReceiver(SmsReceiver(), IntentFilter("android.provider.Telephony.SMS_RECEIVED"), Context.RECEIVER_EXPORTED)
            } else {
                registerReceiver(PhoneCallReceiver(), IntentFilter("android.intent.action.PHONE_STATE"))
                registerReceiver(SmsReceiver(), IntentFilter("android.provider.Telephony.SMS_RECEIVED"))
            }
        } catch (e: Exception) {
            // Receiver registration failures are ignored.
        }
    }

    private var ready: Boolean = false
    /**
     * Nothing in this class ever sets ready, so this always returns false.
     */
    fun getReady(): Boolean {
        return ready
    }
}
