package functions;

import kotlin.jvm.functions.Function0;

/**
 * An action without arguments; invoke runs it and gives its result.
 */
public interface Action<T> extends Function0<T> {
}
