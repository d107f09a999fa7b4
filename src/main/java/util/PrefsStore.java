/*
 * A singleton over a private SharedPreferences file named after the package plus _prefs. init must
 * run before getInstance is used; until then getInstance returns null and every access throws.
 * Writes go through apply, so they reach memory at once and disk later. Lists and objects are
 * serialized with one Gson instance and read back as the class given, so the stored JSON must
 * still fit that class.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The one SharedPreferences store of the app. Objects and lists are kept as Gson JSON strings.
 * Absent keys read as "", 0, false, an empty list, or (getObject) a NullPointerException.
 */
public class PrefsStore {
    private static PrefsStore instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Called once the app's context is known (ContextInitializer.init).
     */
    public static void init(Context context) {
        // The application context is used so the singleton does not keep an activity alive.
        instance = new PrefsStore(context.getApplicationContext());
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Reading a key that was stored with a different type throws ClassCastException from
     * SharedPreferences.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }

    public void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public <T> ArrayList<T> getList(String key, Class<T> itemClass) {
        // The null default makes Gson return null for an absent key, which is replaced with a new
        // empty list. TypeToken supplies the element class that erased generics would otherwise
        // lose.
        ArrayList<T> list = gson.fromJson(prefs.getString(key, null),
                TypeToken.getParameterized(ArrayList.class, itemClass).getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void putList(String key, List<?> list) {
        // A null list is stored as the JSON text null and reads back as an empty list.
        putString(key, gson.toJson(list));
    }

    public ArrayList<String> getStringList(String key) {
        return getList(key, String.class);
    }

    public void putStringList(String key, List<String> list) {
        putList(key, list);
    }

    /**
     * Throws NullPointerException when nothing is stored under key; callers catch it.
     */
    public <T> T getObject(String key, Class<T> objectClass) {
        // An absent key parses to null and becomes an exception named after the key. A value
        // stored through putObject(key, null) is kept as the text null and behaves the same way.
        T value = gson.fromJson(prefs.getString(key, null), objectClass);
        if (value == null) throw new NullPointerException(key);
        return value;
    }

    public void putObject(String key, Object value) {
        putString(key, gson.toJson(value));
    }
}
