package us.fenlanex.fenlanex.app

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import B9.d_2
import E9.a_2
import F1.b_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import di.getAppModule
import us.fenlanex.fenlanex.bluetooth.PhoneCallReceiver
import us.fenlanex.fenlanex.bluetooth.SmsReceiver

class MApplication : b_2() {

    private fun configureKoin(application: MApplication, builder: C9.b_2) {
        d_2.d(builder, application)
        builder.d(
            getAppModule()
        )
    }

    override fun onCreate() {
        super.onCreate()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        val application = this
        a_2.a.b {
            configureKoin(application, this)
        }

        try {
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
    fun getReady(): Boolean {
        return ready
    }
}
