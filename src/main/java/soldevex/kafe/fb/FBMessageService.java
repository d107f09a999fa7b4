package soldevex.kafe.fb;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import notifications.NotificationHelper;

import java.util.Map;

import soldevex.kafe.uis.SpA;

/**
 * Receives push messages and turns them into one notification. The body may carry <icon>, <pkg>
 * and <img> tag blocks and a [GOOGLE] marker, which are stripped from the shown text and used to
 * build the icon, image and tap intent.
 */
public class FBMessageService extends FirebaseMessagingService {

    // Truyen vao the start, end
    // Ham tra ve noi dung giua start va end
    private String extractBetween(String message, String start, String end) {
        // Only the first occurrence of each tag is used. It returns null when either tag is
        // absent. For "a<icon>x</icon>b" with "<icon>" and "</icon>" it returns "x". If the end
        // tag comes before the start tag, substring throws.
        int startIndex = message.indexOf(start);
        int endIndex = message.indexOf(end);
        if (startIndex > -1 && endIndex > -1) {
            return message.substring(startIndex, endIndex)
                    .replace(start, "")
                    .replace(end, "");
        } else {
            return null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // 2 tham so chinh cua 1 message: title, body
        String title = "";
        String body = "";

        // Khac null => data-only
        if (message.getData().size() > 0) {
            Map<String, String> data = message.getData();
            title = data.get("title");
            body = data.get("body");
        }

        // Khac null => notification
        RemoteMessage.Notification notification = message.getNotification();

        // When a message has both a notification and data, the notification's title and body
        // replace the data values.
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        }

        // Neu khong co field title va body thi thoat khong xu ly nua.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(body) || body == null) return;

        // Tao 1 id bang current time
        int id = (int) System.currentTimeMillis();

        //Mac dinh chi dung 1 text
        String text = body;
        // The marker is removed only from the displayed text. Routing below still checks the
        // original body.
        text = text.replace("[GOOGLE]", "");

        // extra paramter
        // icon
        String iconURL = extractBetween(body, "<icon>", "</icon>");
        // pkg
        String androidPackage = extractBetween(body, "<pkg>", "</pkg>");
        // img la image
        String img = extractBetween(body, "<img>", "</img>");

        // remove all parameter from content
        if (iconURL != null) {
            // The match uses the value before spaces are stripped, so the exact tag block is
            // removed from the text.
            text = text.replace("<icon>" + iconURL + "</icon>", "");
            iconURL = iconURL.replace(" ", "");
        }

        if (androidPackage != null) {
            text = text.replace("<pkg>" + androidPackage + "</pkg>", "");
            androidPackage = androidPackage.replace(" ", "");
        }

        if (img != null) {
            text = text.replace("<img>" + img + "</img>", "");
            img = img.replace(" ", "");
        }

        Intent notificationIntent = null;

        // Mac dinh mo app cua chinh no
        if (body.contains("[GOOGLE]")) {
            // The marker takes precedence over a <pkg> tag.
            notificationIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.soldevex.kafevpn"));
        } else if (androidPackage != null) {
            notificationIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + androidPackage));
        } else {
            // The id is the millisecond clock narrowed to int, so it can be negative. The same id
            // is passed to the screen and to the notification.
            notificationIntent = SpA.newIntent(getApplicationContext(), title, text, id);
        }

        NotificationHelper.showNotification(this, notificationIntent, id, title, text, iconURL, img);
    }
}
