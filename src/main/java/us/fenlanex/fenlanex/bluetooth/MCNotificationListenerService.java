/*
 * Listens to status-bar notifications from a fixed set of apps, plus the default SMS app added in
 * onCreate. Each post or removal is rebroadcast as a NotificationTrigger intent limited to this
 * app's own package. Both events go through handleNotification, which reads title and text at once
 * and then debounces per package. A new event cancels the package's pending Timer and schedules a
 * fresh 200 ms one, so a burst yields one broadcast carrying the last event. Notifications from
 * unmapped packages are dropped, and any exception while handling one is swallowed.
 */
package us.fenlanex.fenlanex.bluetooth;

import app.bluetooth.HashCombiner;
import app.bluetooth.ObjectFormatter;
import app.bluetooth.Notice;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class MCNotificationListenerService extends NotificationListenerService {

    public interface NotificationReceiver {
        void onNotificationReceived(Notice notice);
    }

    /**
     * Maps a package name to the Timer holding its pending broadcast. handleNotification removes
     * and cancels the old entry before scheduleDelayed stores a new one, so each package has at
     * most one live timer. Fired timers stay here until the package's next event removes them.
     */
    private final Map activeTimers = new ConcurrentHashMap<>();
    /**
     * Maps a package name to the category, app id and display name sent with each broadcast;
     * category becomes the ancsId extra and appId the AppID extra. Keys must equal the package
     * name exactly, so "mail" and "com.mail" match only packages with those literal names. Several
     * keys share one value, such as the three phone-call packages.
     */
    private final Map appInfoByPackage = new HashMap() {
        {
            this.put("com.google.android.calendar", new NotificationInfo(5, 0, "Calendar"));
            this.put("com.facebook.katana", new NotificationInfo(4, 16, "Facebook"));
            this.put("com.google.android.talk", new NotificationInfo(4, 17, "Hangouts"));
            this.put("com.instagram.android", new NotificationInfo(4, 18, "Instagram"));
            this.put("jp.naver.line.android", new NotificationInfo(4, 19, "LINE"));
            this.put("com.linkedin.android", new NotificationInfo(4, 20, "LinkedIn"));
            this.put("com.facebook.orca", new NotificationInfo(4, 21, "Messenger"));
            this.put("com.skype.raider", new NotificationInfo(4, 22, "Skype"));
            this.put("com.snapchat.android", new NotificationInfo(4, 23, "Snapchat"));
            this.put("org.telegram.messenger", new NotificationInfo(4, 24, "Telegram"));
            this.put("com.twitter.android", new NotificationInfo(4, 25, "Twitter"));
            this.put("com.viber.voip", new NotificationInfo(4, 26, "Viber"));
            this.put("com.tencent.mm", new NotificationInfo(4, 27, "WeChat"));
            this.put("com.whatsapp", new NotificationInfo(4, 29, "WhatsApp"));
            this.put("com.google.android.gm", new NotificationInfo(6, 128, "Gmail"));
            this.put("com.microsoft.office.outlook", new NotificationInfo(6, 128, "Outlook"));
            this.put("mail", new NotificationInfo(6, 128, "Email"));
            this.put("com.mail", new NotificationInfo(6, 128, "Email"));
            this.put("com.android.phone", new NotificationInfo(-1, 129, "Phone Call"));
            this.put("com.android.server.telecom", new NotificationInfo(-1, 129, "Phone Call"));
            this.put("com.samsung.android.contacts", new NotificationInfo(-1, 129, "Phone Call"));
        }
    };

    private void cancelPendingTimer(String packageName) {
        Timer timer = (Timer) this.activeTimers.remove(packageName);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Uses the android.text extra, or its empty default; for WhatsApp the last entry of
     * android.textLines replaces it, so lines ["a", "b", "c"] give "c". Any failure, such as
     * missing extras or a null last line reaching toString, yields an empty string.
     */
    private String getNotificationText(StatusBarNotification notification) {
        CharSequence text;
        try {
            Bundle extras = notification.getNotification().extras;
            text = extras.getCharSequence("android.text", "");
            if (notification.getPackageName().equals("com.whatsapp")) {
                CharSequence[] lines = extras.getCharSequenceArray("android.textLines");
                if (lines != null && lines.length > 0) {
                    text = lines[lines.length - 1];
                }
            }
            text = text.toString();
        } catch(Exception e) {
            text = "";
        }
        return text.toString();
    }

    /**
     * A missing or empty android.title falls back to the mapped app name, so a WhatsApp
     * notification without a title is sent with title "WhatsApp".
     */
    private String getNotificationTitle(StatusBarNotification notification, NotificationInfo info) {
        CharSequence title;
        try {
            title = notification.getNotification().extras.getCharSequence("android.title", "");
        } catch (Exception e) {
            title = "";
        }
        if (TextUtils.isEmpty(title)) {
            return NotificationInfo.getAppName(info);
        }
        return title.toString();
    }

    /**
     * Title and text are captured now, not when the timer fires. Cancelling first means a removal
     * arriving within 200 ms of a post for the same package replaces the post, and only an isAdd
     * false broadcast goes out.
     */
    private void handleNotification(StatusBarNotification notification, NotificationInfo info, Boolean isAdd) {
        String packageName = notification.getPackageName();
        String title = this.getNotificationTitle(notification, info);
        String text = this.getNotificationText(notification);
        this.cancelPendingTimer(packageName);
        MCNotificationListenerService service = this;
        this.scheduleDelayed(packageName, () -> {
            service.broadcastNotification(packageName, info, title, text, isAdd);
        });
    }

    /**
     * The notification text is written to both content and newContent; setPackage keeps the
     * broadcast to receivers inside this app.
     */
    private void broadcastNotification(String packageName, NotificationInfo info, String title, String text, Boolean isAdd) {
        Intent trigger = new NotificationTrigger.NotificationTriggerBuilder()
                .packageName(packageName)
                .appTitle(NotificationInfo.getAppName(info))
                .title(title)
                .content(text)
                .newContent(text)
                .isAdd(isAdd)
                .ancsId(NotificationInfo.getCategory(info))
                .appId(NotificationInfo.getAppId(info))
                .build();
        trigger.setPackage(this.getPackageName());
        this.sendBroadcast(trigger);
    }

    /**
     * Immutable value of category, app id and app name; equality and hash cover all three, and the
     * outer class reads the fields only through the static getters.
     */
    private static final class NotificationInfo {
        private final int category;
        private final int appId;
        private final String appName;

        private boolean sameAs(Object other) {
            if (other instanceof NotificationInfo) {
                NotificationInfo otherInfo = (NotificationInfo) other;
                return this.category == otherInfo.category && this.appId == otherInfo.appId && Objects.equals(this.appName, otherInfo.appName);
            } else {
                return false;
            }
        }
        private Object[] fieldValues() {
            return new Object[] {this.category, this.appId, this.appName};
        }
        static int getCategory(NotificationInfo info) {
            return info.category;
        }
        static String getAppName(NotificationInfo info) {
            return info.appName;
        }
        static int getAppId(NotificationInfo info) {
            return info.appId;
        }
        public final boolean equals(Object object) {
            return this.sameAs(object);
        }
        public final int hashCode() {
            return HashCombiner.combine(this.category, this.appId, this.appName);
        }

        public final String toString() {
            return ObjectFormatter.format(this.fieldValues(), NotificationInfo.class, "a;b;c");
        }

        private NotificationInfo(int category, int appId, String appName) {
            this.category = category;
            this.appId = appId;
            this.appName = appName;
        }
    }

    // Debounces updates: only the last one per package within 200 ms is broadcast.
    private void scheduleDelayed(String packageName, Runnable runnable) {
        // Each call gets its own Timer, kept under the package name so a later event can cancel
        // it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                runnable.run();
            }
        }, 200L);
        // put overwrites any earlier entry without cancelling it, which is why handleNotification
        // calls cancelPendingTimer first.
        this.activeTimers.put(packageName, timer);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        String smsPackage = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), "sms_default_application");
        this.appInfoByPackage.put(smsPackage, new NotificationInfo(-1, 3, "SMS"));
    }
    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        NotificationInfo info = (NotificationInfo) this.appInfoByPackage.get(packageName);
        if (info != null) {
            try {
                handleNotification(notification, info, true);
            } catch (Exception exception) {
                // Ignore
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        String packageName = notification.getPackageName();
        NotificationInfo info = (NotificationInfo) this.appInfoByPackage.get(packageName);
        if (info != null) {
            try {
                handleNotification(notification, info, false);
            } catch (Exception exception) {
                // Ignore
            }
        }
    }

}
