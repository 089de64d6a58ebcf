/*
 * Defines the broadcast protocol for notification triggers: one action string, a builder that puts
 * each field into an Intent as an extra, and a reader that takes them back out. Builder and reader
 * must use identical extra keys, including the mixed-case AppID, Content and IsAdd. The reader
 * turns every missing string into an empty string, a missing int into 0 and a missing IsAdd into
 * false.
 */
package us.fenlanex.fenlanex.bluetooth;

import android.content.Intent;
import android.content.IntentFilter;

public abstract class NotificationTrigger {

    /**
     * Matches the action the builder sets, for registering receivers of these intents.
     */
    public static final IntentFilter triggerFilter =
            new IntentFilter("us.fenlanex.fenlanex.notifications.trigger");

    public static class NotificationTriggerBuilder {

        /**
         * Every builder starts a fresh Intent; build returns that same instance, so setters called
         * after build still change it.
         */
        public NotificationTriggerBuilder() {
            this.intent = new Intent("us.fenlanex.fenlanex.notifications.trigger");
        }

        private Intent intent;

        public Intent build() {
            return this.intent;
        }

        public NotificationTriggerBuilder ancsId(int ancsId) {
            this.intent.putExtra("ancsId", ancsId);
            return this;
        }

        public NotificationTriggerBuilder packageName(String packageName) {
            this.intent.putExtra("packageName", packageName);
            return this;
        }

        public NotificationTriggerBuilder appTitle(String appTitle) {
            this.intent.putExtra("appTitle", appTitle);
            return this;
        }

        public NotificationTriggerBuilder appId(int appId) {
            this.intent.putExtra("AppID", appId);
            return this;
        }

        public NotificationTriggerBuilder content(String content) {
            this.intent.putExtra("Content", content);
            return this;
        }

        public NotificationTriggerBuilder isAdd(boolean isAdd) {
            this.intent.putExtra("IsAdd", isAdd);
            return this;
        }

        public NotificationTriggerBuilder newContent(String newContent) {
            this.intent.putExtra("newContent", newContent);
            return this;
        }

        public NotificationTriggerBuilder title(String title) {
            this.intent.putExtra("title", title);
            return this;
        }

    }

    public static class NotificationTriggerReader {
        private Intent intent;

        /**
         * Keeps a reference to the given intent; each getter reads from it on demand.
         */
        public NotificationTriggerReader(Intent intent) {
            this.intent = intent;
        }

        /**
         * An intent without ancsId gives 0, the same as an explicit 0, so the two cannot be told
         * apart.
         */
        public int getAncsId() {
            return this.intent.getIntExtra("ancsId", 0);
        }

        public String getPackageName() {
            String packageName = this.intent.getStringExtra("packageName");
            if (packageName != null) {
                return packageName;
            }
            return "";
        }

        public String getAppTitle() {
            String appTitle = this.intent.getStringExtra("appTitle");
            if (appTitle != null) {
                return appTitle;
            }
            return "";
        }

        public int getAppId() {
            return this.intent.getIntExtra("AppID", 0);
        }

        public String getContent() {
            String content = this.intent.getStringExtra("Content");
            if (content != null) {
                return content;
            }
            return "";
        }
        /**
         * Defaults to false, so an intent lacking IsAdd reads the same as a removal.
         */
        public boolean isAdd() {
            return this.intent.getBooleanExtra("IsAdd", false);
        }
        public String getNewContent() {
            String newContent = this.intent.getStringExtra("newContent");
            if (newContent != null) {
                return newContent;
            }
            return "";
        }
        public String getTitle() {
            String title = this.intent.getStringExtra("title");
            if (title != null) {
                return title;
            }
            return "";
        }
    }

}
