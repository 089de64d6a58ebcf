/*
 * Follows the phone's call state across broadcasts to report calls as they ring and calls that
 * stop ringing without being answered. onReceive converts the state string to a TelephonyManager
 * constant, and handleCallState compares it with lastState to choose a callback. Both callbacks
 * get an uppercased contact name, or the number when no usable name is found. The fields persist
 * between broadcasts, so one instance must see the whole call sequence.
 */
package app.events

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import java.util.Date

class PhoneStateReceiver(private val onNewCall: (String) -> Unit, private val onMissedCall: (String) -> Unit): BroadcastReceiver() {
    companion object PhoneStateFactory {
        fun createFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED)

            return filter
        }
    }

    /**
     * Previous state; comparing against it is what separates a missed call (RINGING then IDLE)
     * from an answered one.
     */
    private var lastState = TelephonyManager.CALL_STATE_IDLE
    private var lastTime: Date? = null
    private var incoming = false
    /**
     * Captured at RINGING because the later IDLE broadcast's missed-call lookup reuses it.
     */
    private var number: String? = null

    private fun hasPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }

    private fun isNameValid(name: String): Boolean {
        return true
    }

    fun lookupContactName(context: Context, phoneNumber: String): String {
        try {
            val uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber)
            )
            val projection = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME)

            context.contentResolver.query(uri, projection, null, null, null)?.use {
                if (it.moveToFirst()) {
                    val nameIndex =
                        it.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
                    if (nameIndex > -1) {
                        val name =
                            it.getString(nameIndex).uppercase()

                        if (!isNameValid(name)) {
                            return phoneNumber
                        }

                        // Only names made only of ASCII letters, digits and spaces are returned; a
                        // name with a hyphen or an accented letter falls back to the number.
                        it.getString(nameIndex)?.uppercase()?.let {
                            if (!it.matches(Regex("^[a-zA-Z0-9 ]+$"))) {
                                return phoneNumber
                            }

                            return it
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure during the lookup also falls back to the raw number.
            e.printStackTrace()
            return phoneNumber
        }
        return phoneNumber
    }

    fun handleCallState(context: Context, state: Int, number: String) {
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                incoming = true
                lastTime = Date()

                this.number = number

                val name = lookupContactName(context, number).uppercase()

                // A blank result, which comes from a blank number, skips the callback.
                if (name.isNotBlank()) {
                    onNewCall(name)
                }
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                // lastState becomes OFFHOOK here, so the IDLE that ends an answered call does not
                // report a missed call.
                incoming = lastState == TelephonyManager.CALL_STATE_RINGING

                lastTime = Date()
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                // Only RINGING directly followed by IDLE counts as missed. Since the lookup
                // already returns the number when no name is found, the fallback to this.number
                // only matters for a blank result.
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    val name = lookupContactName(context, this.number ?: "").uppercase()
                    val foundName = if (name.isNullOrBlank()) this.number else name

                    if (foundName.isNullOrBlank()) {
                        // ignore
                    }
                    else {
                        onMissedCall(foundName)
                    }
                }
            }
        }

        // Recorded after the branches above, so that they compare against the previous state
        // rather than the current one.
        lastState = state
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Without READ_PHONE_STATE the broadcast is dropped, and the tracked state stays
        // unchanged.
        if (intent == null || intent.extras == null || context == null || !hasPermission(context))
            return

        // State
        val state = intent.extras?.getString(TelephonyManager.EXTRA_STATE) ?: ""
        val number = intent.extras?.getString(TelephonyManager.EXTRA_INCOMING_NUMBER) ?: ""

        // An unknown or missing state string leaves 0, which equals CALL_STATE_IDLE, so it is
        // handled as idle.
        var stateInt = 0
        when (state) {
            TelephonyManager.EXTRA_STATE_IDLE -> stateInt = TelephonyManager.CALL_STATE_IDLE
            TelephonyManager.EXTRA_STATE_OFFHOOK -> stateInt = TelephonyManager.CALL_STATE_OFFHOOK
            TelephonyManager.EXTRA_STATE_RINGING -> stateInt = TelephonyManager.CALL_STATE_RINGING
        }

        handleCallState(context, stateInt, number)
    }
}
