/*
 * Immutable holder for one chat message's text.
 */
package livechat;

/**
 * One chat message.
 */
public class ChatMessage {
    private final String text;

    public ChatMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
