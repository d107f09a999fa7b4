/*
 * Robolectric tests of how FBMessageService turns incoming FCM messages into notifications and
 * which intent a tap launches. receive clears the manager before each message, so the first
 * notification shown is always the one that message produced. tapIntent reads the intent saved in
 * the notification's PendingIntent. Title and body arrive either as data keys or as notification
 * keys in a raw bundle, and markers inside the body decide where a tap leads.
 */
package soldevex.kafe.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import soldevex.kafe.uis.SpA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FBMessageServiceTest {
    private final FBMessageService service = Robolectric.setupService(FBMessageService.class);
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /** The one notification the message gives, or null when it gives none. */
    private Notification receive(RemoteMessage message) {
        // Cancelling first matters, since otherwise an earlier message's notification would be
        // read as this one's.
        manager.cancelAll();
        service.onMessageReceived(message);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    private static Intent tapIntent(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void dataAndNotificationMessagesBecomeNotifications() {
        // A <pkg> tag names an app to open in the store and an <img> tag carries an image URL;
        // both are removed from the shown text, leaving "Try it now".
        Notification n = receive(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "New app")
                .addData("body", "Try it <pkg> com.example.app </pkg>now<img>http://127.0.0.1/a.png</img>")
                .build());
        assertEquals("New app", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try it now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Intent.ACTION_VIEW, tapIntent(n).getAction());
        assertEquals("market://details?id=com.example.app", tapIntent(n).getDataString());

        // gcm.n.* keys with gcm.n.e set mimic a notification message; the [GOOGLE] prefix is
        // stripped from the text and sends the tap to this app's own store page.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Hello");
        bundle.putString("gcm.n.body", "[GOOGLE]Rate us");
        n = receive(new RemoteMessage(bundle));
        assertEquals("Rate us", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("market://details?id=com.soldevex.kafevpn", tapIntent(n).getDataString());

        // Without any marker the tap opens SpA, passing the title as PARAM and the body as PARAM1.
        n = receive(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "News").addData("body", "Plain").build());
        assertEquals(SpA.class.getName(), tapIntent(n).getComponent().getClassName());
        assertEquals("News", tapIntent(n).getStringExtra("PARAM"));
        assertEquals("Plain", tapIntent(n).getStringExtra("PARAM1"));
    }

    @Test
    public void messageWithoutTitleOrBodyShowsNone() {
        // If either the title or the body is missing, no notification is shown at all.
        assertNull(receive(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("body", "x").build()));
        assertNull(receive(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "x").build()));
    }
}
