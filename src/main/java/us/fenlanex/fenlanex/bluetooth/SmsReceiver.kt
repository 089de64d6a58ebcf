/*
 * Reacts to an incoming SMS broadcast by working out who sent it and announcing that sender to the
 * rest of the app. The sender address comes from the last PDU and is replaced by the contact's
 * display name when contacts can be read. After a one-second delay, an app-scoped
 * NotificationTrigger broadcast goes out with appId 3 and the sender as its title. The sender and
 * the timer live in the companion object, so they are shared by every receiver instance. Each new
 * message cancels the pending broadcast, so a burst of messages within one second produces a
 * single notification naming the latest sender.
 */
package us.fenlanex.fenlanex.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.SmsMessage
import java.util.Timer
import java.util.TimerTask

class SmsReceiver: BroadcastReceiver() {

    /**
     * Set by onReceive before lookupContactName and the timer task use it; calling
     * lookupContactName earlier would throw at the !! dereference.
     */
    private var context: Context? = null

    companion object {
        /**
         * "SMS" is the fallback title whenever no sender can be read.
         */
        private var lastSender: String? = "SMS"
        /**
         * Replaced with a fresh Timer on every message, because a cancelled Timer cannot schedule
         * new tasks.
         */
        private var timer = Timer()
    }

    @SuppressLint("Range")
    fun lookupContactName(number: String): String? {
        // Without the permission it returns null, so the caller keeps the raw address as the
        // title.
        if (context!!.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        // Keeps digits only, e.g. "+44 20-7946" becomes "44207946".
        val n = number.replace("\\D".toRegex(), "")

        val uri: Uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(n))

        val cursor: Cursor? = context!!.contentResolver.query(uri, arrayOf(
            ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME
        ), null, null, null)

        var name: String? = null
        if (cursor != null) {
            try {
                // Only the first matching contact row is used.
                if (cursor.count > 0) {
                    cursor.moveToNext()
                    val columnIndex =
                        cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
                    if (columnIndex > -1) {
                        name = cursor.getString(columnIndex)
                    }
                }
            } catch (e: Exception) {
                // Any cursor failure yields no name; the finally block still closes the cursor.
                return null
            } finally {
                cursor.close()
            }
        }

        return name
    }

    override fun onReceive(context: Context, intent: Intent) {
        val extras = intent.extras

        if (extras != null) {
            this.context = context

            try {
                // The unchecked cast, an empty array, or a null address hitting the !! below all
                // land in the catch block and reset the sender to "SMS".
                val sms = extras.get("pdus") as Array<Any>
                // Only the last PDU is used to find the sender
                val pdu = sms[sms.size - 1] as ByteArray
                lastSender = SmsMessage.createFromPdu(pdu).displayOriginatingAddress
                val contactName = lookupContactName(lastSender!!)
                if (contactName?.isNotEmpty() == true) {
                    lastSender = contactName
                }
            } catch (e: Exception) {
                lastSender = "SMS"
            }

            try {
                if (lastSender == null) {
                    lastSender = "SMS"
                }
            } catch (e: Exception) {
                lastSender = "SMS"
            }

            try {
                // Cancels any broadcast still waiting from an earlier message.
                timer.cancel()
            } catch (e: Exception) {
            }
            timer = Timer()

            // The task reads lastSender when it runs, not when it is scheduled, so a message
            // arriving within the 1000 ms window changes the title.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    val stateIntent: Intent = NotificationTrigger.NotificationTriggerBuilder()
                        .appId(3)
                        .isAdd(true)
                        .title(lastSender)
                        .build()
                    // Setting the package limits delivery to receivers inside this app.
                    stateIntent.setPackage(this@SmsReceiver.context?.packageName)
                    this@SmsReceiver.context?.sendBroadcast(stateIntent)
                }
            }, 1000

            )
        }
    }
}
