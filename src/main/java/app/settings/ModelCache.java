/*
 * Keeps a static in-memory map from group id to a comma-separated string of item ids, stored in
 * PrefsStore as one string. getCache fills the map from storage whenever it is found empty.
 * putModelIds updates one entry and writes the whole map back. Entries serialize as
 * "groupId:ids;", so {3: "10,11"} becomes "3:10,11;".
 */
package app.settings;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ObjectUtils;
import util.PrefsStore;

public class ModelCache {
    /**
     * Shared by every caller and reloaded from storage only while empty.
     */
    static HashMap<Integer, String> cache = new HashMap<Integer, String>();

    private static String cacheKey(String postfix) {
        return "model_cache." + postfix;
    }

    public static ArrayList<Long> getModelIds(int groupId) {
        ArrayList<Long> result = new ArrayList<>();
        HashMap<Integer, String> cache = getCache();
        if(ObjectUtils.isEmpty(cache)) { return result; }

        String idsStr = cache.get(groupId);
        if(idsStr == null || TextUtils.isEmpty(idsStr)) return result;

        // Parts that fail to parse as long are dropped, so "5,x,7" gives [5, 7].
        String[] parts = idsStr.split(",");
        for(String part : parts) {
            try {
                result.add(Long.parseLong(part));
            } catch(Exception ex) {}
        }

        return result;
    }

    public static String loadCacheString() {
        return PrefsStore.getInstance().getString(cacheKey("_model_cached"));
    }

    public static String serializeCache() {
        StringBuilder builder = new StringBuilder();

        for(Map.Entry<Integer, String> entry : getCache().entrySet()) {
            builder.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
        }

        return builder.toString();
    }

    public static void setUpdateFlag(boolean flag) {
        PrefsStore.getInstance().putBoolean(cacheKey("_model_cached_update"), flag);
    }

    public static void saveCache() {
        PrefsStore.getInstance().putString(cacheKey("_model_cached"), serializeCache());
    }

    /**
     * Replaces the group's entry with the record ids in list order, then saves the whole map. An
     * empty list stores an empty string, which getModelIds reads as no ids.
     */
    public static void putModelIds(int groupId, List<MoreAppItemRecord> profiles) {
        ArrayList<String> ids = new ArrayList<>();
        for(MoreAppItemRecord profile : profiles) {
            ids.add(String.valueOf(profile.getId()));
        }

        HashMap<Integer, String> cache = getCache();
        cache.put(groupId, TextUtils.join(",", ids));
        saveCache();
    }

    /**
     * Splits the stored string on ";" and then ":". Parts without exactly one ":" are skipped, and
     * a non-numeric group id makes Integer.parseInt throw.
     */
    public static HashMap<Integer, String> getCache() {
        if(ObjectUtils.isEmpty(cache)) {
            String cachedStr = loadCacheString();
            if(TextUtils.isEmpty(cachedStr)) { return cache; }

            String[] parts = cachedStr.split(";");
            for(String part : parts) {
                String[] kv = part.split(":");

                if(kv.length == 2) {
                    cache.put(Integer.parseInt(kv[0]), kv[1]);
                }
            }
        }

        return cache;
    }

}
