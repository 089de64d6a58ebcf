/*
 * Builds the ongoing notification used for foreground work. Tapping it opens the app's launch
 * activity, and a silent channel with lights off is created on every build before its ID is
 * attached. getNotificationId returns the fixed ID that callers pair with it.
 */
package app.bluetooth

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import us.fenlanex.fenlanex.R

object ForegroundNotifier {
    private const val CHANNEL_ID = "Fenlanex"
    private const val CHANNEL_NAME = "Fenlanex"
    /**
     * Because this ID is fixed, each posting with it replaces the previous notification.
     */
    private const val NOTIFICATION_ID = 101

    fun getNotificationId(): Int = NOTIFICATION_ID

    fun buildNotification(context: Context): Notification {
        val packageManager = context.packageManager
        // Throws NullPointerException if the package has no launch activity.
        // FLAG_ACTIVITY_NEW_TASK allows the activity to start from a non-activity context.
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)!!
            .setPackage(null)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

        // Request code 0 together with FLAG_UPDATE_CURRENT means every build reuses one
        // PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("Fenlanex")
            .setContentText("Monitoring your course location")
            .setSmallIcon(R.drawable.ic_notification)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .setChannelId(createChannel(context))
            .build()
    }

    /**
     * Returns CHANNEL_ID so the call can feed setChannelId directly.
     */
    private fun createChannel(context: Context): String {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel =
            NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
        channel.setSound(null, null)
        channel.enableLights(false)
        nm.createNotificationChannel(channel)
        return CHANNEL_ID
    }
}
