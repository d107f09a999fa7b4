package token;

/**
 * A token handed out by an auth or token provider.
 */
public final class TokenResult {
}
