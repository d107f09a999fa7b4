/*
 * Shares one Random for numbers, builds random UUID strings for ids, and keeps the backend's user
 * id in PrefsStore.
 */
package util;

import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

/**
 * Random numbers and ids, and the user id the backend gave at registration.
 */
public class IdGenerator {
    private static final String USER_ID_KEY = "user_id";
    private static final Random random = new Random();

    /**
     * A number from 0 to bound - 1.
     */
    public static int nextInt(int bound) {
        // bound must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return random.nextInt(bound);
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    public static void setId(String id) {
        PrefsStore.getInstance().putString(USER_ID_KEY, id);
    }

    public static boolean hasId() {
        // An empty stored string counts as no id, the same as an absent key.
        return !TextUtils.isEmpty(PrefsStore.getInstance().getString(USER_ID_KEY));
    }
}
