/*
 * Holds one process-wide licence and group pair and turns it into a Bundle keyed for
 * ChatWindowActivity. getBundle reads whatever setup last stored, so before setup both extras are
 * null.
 */
package utils;

import android.os.Bundle;

import com.livechatinc.inappchat.ChatWindowActivity;

/**
 * The chat settings that the chat screen is started with.
 */
public class LiveChatConfig {
    private static final LiveChatConfig instance = new LiveChatConfig();
    private String licence, group;

    public static LiveChatConfig getInstance() {
        return instance;
    }

    public void setup(String licence, String group) {
        this.licence = licence;
        this.group = group;
    }

    /**
     * A new Bundle on every call, so changing a returned Bundle does not change what later calls
     * get.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(ChatWindowActivity.KEY_LICENCE_NUMBER, licence);
        bundle.putString(ChatWindowActivity.KEY_GROUP_ID, group);
        return bundle;
    }
}
