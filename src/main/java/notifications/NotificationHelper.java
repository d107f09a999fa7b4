/*
 * Builds and posts a notification on the single "messages" channel: it creates the channel where
 * the platform needs one, wraps the intent in a PendingIntent, sets the text, and adds the
 * downloaded icon and picture when they load. loadBitmap does the downloads through Glide and
 * turns every failure into null, so a missing image only drops that part of the notification.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;

import soldevex.kafe.R;

/**
 * Shows the app's notifications on one channel.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "messages";

    /**
     * Shows notification id with title and text; a tap starts the activity of intent. iconURL and
     * img may be null; when given they are downloaded (blocking: call off the main thread) as the
     * large icon and the expanded picture.
     */
    public static void showNotification(Context context, Intent intent, int id, String title, String text,
                                        String iconURL, String img) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O on; creating one that already exists leaves it in place,
        // so repeating this on every call still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Using id as the request code gives each notification its own PendingIntent, and
        // FLAG_UPDATE_CURRENT makes a repeat of the same id carry the new intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        Bitmap icon = loadBitmap(context, iconURL);
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        // A loaded picture replaces the BigTextStyle set above, and the text is kept as the
        // summary.
        Bitmap picture = loadBitmap(context, img);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(text));
        }
        manager.notify(id, builder.build());
    }

    /** The image at url, or null when there is none or it cannot be had. */
    private static Bitmap loadBitmap(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
