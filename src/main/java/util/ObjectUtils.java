/*
 * One emptiness test for null, collections and maps.
 */
package util;

import java.util.Collection;
import java.util.Map;

public class ObjectUtils {
    /**
     * Null, and empty collections and maps, are empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        if (object instanceof Collection) return ((Collection<?>) object).isEmpty();
        if (object instanceof Map) return ((Map<?, ?>) object).isEmpty();
        // Any other object, including an empty string or array, counts as non-empty.
        return false;
    }
}
