package receiver;

import android.content.Intent;

/**
 * Gets the broadcasts of one action registered through BaseActivity.registerReceiver.
 */
public interface ReceiverCallback {
    void onReceive(Intent intent);
}
