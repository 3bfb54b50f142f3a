/*
 * Holds shared notification state: an id counter that starts at 222 and two display strings
 * resolved once when the class loads. It also gets the system notification manager and registers
 * channels through it.
 */
package app.convert;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.core.base.AppContext;
import app.util.AdUtils;

import com.selletra.ringtone.mp3.editor.R;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationHelper {
    public static final NotificationHelper INSTANCE = new NotificationHelper();
    /**
     * As an AtomicInteger, the counter gives callers on different threads distinct values when
     * they increment it.
     */
    public static final AtomicInteger nextNotificationId = new AtomicInteger(222);
    public static final String CONVERTING_TEXT = AdUtils.getString(R.string.converting, "");
    public static final String CONVERT_COMPLETED_TEXT = AdUtils.getString(R.string.convert_completed);

    public final void createChannel(String channelId, String name, int importance) {
        // Notification channels exist only from API 26 (O); on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, name, importance);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    public final NotificationManager getNotificationManager() {
        Object systemService = AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null instead of throwing when the service is missing or of another type;
        // createChannel then skips registration.
        return systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
    }
}
