/*
 * Builds a fresh channel object on each call, always with the same id, user-visible name and
 * default importance; posting it to the system is left to the caller.
 */
package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The app's one notification channel. NotificationChannel needs API 26 or higher.
 */
public final class NotificationChannelFactory {
    public static final String CHANNEL_ID = "meschi";

    public static NotificationChannel createChannel() {
        return new NotificationChannel(CHANNEL_ID, "Meschi", NotificationManager.IMPORTANCE_DEFAULT);
    }
}
