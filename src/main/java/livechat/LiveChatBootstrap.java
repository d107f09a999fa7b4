/*
 * Reads the chat licence and group strings from the app resources and passes them to the shared
 * LiveChatConfig instance. LiveChatController later puts that instance's bundle into the chat
 * screen's intent.
 */
package livechat;

import android.app.Activity;

import soldevex.kafe.R;
import utils.LiveChatConfig;

/**
 * Gives the chat its licence and group from the app's resources.
 */
public class LiveChatBootstrap {
    private final Activity activity;

    public LiveChatBootstrap(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        LiveChatConfig.getInstance().setup(activity.getString(R.string.livechat_licence), activity.getString(R.string.livechat_group));
    }
}
