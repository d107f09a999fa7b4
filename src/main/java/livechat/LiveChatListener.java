/*
 * Callback for chat events: each message, flagged when the user sent it; errors arrive as an int
 * code.
 */
package livechat;

/**
 * Hears the chat's messages and errors.
 */
public interface LiveChatListener {
    void onMessage(ChatMessage message, boolean isFromUser);

    void onError(int reasonCode);
}
