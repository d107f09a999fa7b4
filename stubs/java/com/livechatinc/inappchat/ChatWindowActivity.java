// Stand-in for the live chat SDK's chat screen (com.livechatinc.inappchat): a plain screen with no chat service behind it.
// A run hands it an incoming agent message with the extra KEY_AGENT_MESSAGE; the screen shows it and tells the listener.
package com.livechatinc.inappchat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

public class ChatWindowActivity extends Activity {
    public static final String KEY_LICENCE_NUMBER = "KEY_LICENCE_NUMBER";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";
    public static final String KEY_AGENT_MESSAGE = "KEY_AGENT_MESSAGE";

    public interface EventsListener {
        void onNewMessage(String text, boolean fromUser);

        void onError(int errorCode);
    }

    private static EventsListener listener;

    public static void setEventsListener(EventsListener eventsListener) {
        listener = eventsListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra(KEY_LICENCE_NUMBER))) {
            if (listener != null) listener.onError(401);
            finish();
            return;
        }
        TextView view = new TextView(this);
        view.setText("Chat, group " + getIntent().getStringExtra(KEY_GROUP_ID));
        setContentView(view);
        String message = getIntent().getStringExtra(KEY_AGENT_MESSAGE);
        if (message != null) {
            view.append("\n" + message);
            if (listener != null) listener.onNewMessage(message, false);
        }
    }
}
