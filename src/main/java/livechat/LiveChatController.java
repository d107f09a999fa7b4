/*
 * Registers a chat event listener that wraps each incoming text in a ChatMessage and forwards
 * errors by code. open starts the chat screen with the shared chat settings as intent extras.
 */
package livechat;

import android.app.Activity;
import android.content.Intent;

import com.livechatinc.inappchat.ChatWindowActivity;

import utils.LiveChatConfig;

/**
 * Opens the chat screen with the chat settings and passes what the chat reports to the listener.
 */
public class LiveChatController {
    private final Activity activity;

    public LiveChatController(Activity activity, LiveChatListener listener) {
        this.activity = activity;
        // The listener is set on the chat screen class in the constructor, so it is in place
        // before open starts the screen.
        ChatWindowActivity.setEventsListener(new ChatWindowActivity.EventsListener() {
            @Override
            public void onNewMessage(String text, boolean fromUser) {
                listener.onMessage(new ChatMessage(text), fromUser);
            }

            @Override
            public void onError(int errorCode) {
                listener.onError(errorCode);
            }
        });
    }

    public void open() {
        // The extras come from LiveChatConfig, so its setup must already have run for the chat to
        // get a licence and group.
        activity.startActivity(new Intent(activity, ChatWindowActivity.class).putExtras(LiveChatConfig.getInstance().getBundle()));
    }
}
