/*
 * Goal record whose fields carry Gson names and default to empty strings. toJson writes the same
 * three keys into a JSONObject. A JSONException is only printed, and the string of whatever was
 * added is still returned.
 */
package app.settings;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GoalStatus implements Serializable {
    @SerializedName("goal")
    public String goal = "";

    @SerializedName("status")
    public String status = "";

    @SerializedName("description")
    public String description = "";

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("goal", goal);
            json.put("status", status);
            json.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
