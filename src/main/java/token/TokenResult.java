package token;

/**
 * A token handed out by an auth or token provider.
 */
public final class TokenResult {
    private final String token;

    public TokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
