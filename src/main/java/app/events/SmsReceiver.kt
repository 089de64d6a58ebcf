/*
 * Collects an incoming SMS into one (sender, body) pair for the callback. onReceive rebuilds the
 * message parts from the broadcast, looks up the sender's contact name, and joins the bodies of
 * all parts in order, because a long message can arrive split across several parts.
 * lookupContactName uses the same rules as the phone receiver's lookup: an uppercased display
 * name, or the number when the name is missing, fails the character check, or the query throws.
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
import android.provider.Telephony
import androidx.core.content.ContextCompat

class SmsReceiver(private val onNewSMS: (Pair<String, String>) -> Unit): BroadcastReceiver() {
    companion object SmsReceiverFactory {
        fun createFilter(): IntentFilter {
            val filter = IntentFilter()
            filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)

            return filter
        }
    }

    private fun hasPermission(context: Context): Boolean {
        // RECEIVE_SMS and READ_SMS must both be granted, or the broadcast is ignored.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
    }

    private fun isNameValid(name: String): Boolean {
        return true
    }

    fun lookupContactName(context: Context, phoneNumber: String): String {
        val contentResolver = context.contentResolver
        val uri = Uri.withAppendedPath(
            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
            Uri.encode(phoneNumber)
        )
        val projection = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME)

        try {
            contentResolver.query(uri, projection, null, null, null)?.use {
                if (it.moveToFirst()) {
                    val nameIndex =
                        it.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
                    if (nameIndex > -1) {
                        val name =
                            it.getString(nameIndex).uppercase()

                        if (!isNameValid(name)) {
                            return phoneNumber
                        }

                        it.getString(nameIndex)?.uppercase()?.let {
                            // Names with characters outside ASCII letters, digits and spaces fall
                            // back to the raw number.
                            if (!it.matches(Regex("^[a-zA-Z0-9 ]+$"))) {
                                return phoneNumber
                            }

                            return it
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return phoneNumber
        }
        return phoneNumber
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any exception escaping the steps below is swallowed by the outer catch, and the callback
        // is then skipped.
        try {
            if (context == null || !hasPermission(context))
                return

            var name: String = ""
            var body: String = ""
            // Each part overwrites name, so the pair carries the sender looked up for the last
            // part.
            Telephony.Sms.Intents.getMessagesFromIntent(intent).forEach {
                try {
                    // If this lookup throws, name keeps its previous value, which is the empty
                    // initial value for the first part.
                    name = lookupContactName(context, it.displayOriginatingAddress ?: "").uppercase()
                } catch (_: Exception) {
                }

                try {
                    // A null body adds nothing; for example, parts "Hel" and "lo" join to "Hello".
                    val bodyValue = it.messageBody?.takeIf { isNameValid(it) } ?: ""
                    if (isNameValid(bodyValue)) {
                        body += bodyValue
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // An exception while reading a body returns before the callback, so no partial
                    // message is delivered.
                    return
                }
            }

            onNewSMS(Pair(name, body))
        } catch (_: Exception) {
        }
    }
}
