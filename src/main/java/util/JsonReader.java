/*
 * Parses the text once, in the constructor; a parse failure leaves json null, which isInvalid
 * reports.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads fields of a JSON object text; missing fields read as "" and 0.
 */
public class JsonReader {
    private JSONObject json;

    public JsonReader(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            // Callers check isInvalid before the getters, since the getters dereference json.
            json = null;
        }
    }

    public boolean isInvalid() {
        return json == null;
    }

    public String getString(String key) {
        return json.optString(key);
    }

    public int getInt(String key) {
        // optInt gives 0 for a missing field or for a value that cannot be read as a number.
        return json.optInt(key);
    }
}
