package tokens;

/**
 * A listener registered through {@link TokenProvider#addTokenListener(TokenListener)}.
 */
public interface TokenListener {
}
