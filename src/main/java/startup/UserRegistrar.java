/*
 * Registers the device with the backend once. The job queued on ServerLoader's executor checks for
 * a stored id, posts the country, region, app version and SDK version to register, and stores the
 * id from the answer. Because the id check runs inside the job, two queued calls register only
 * once if the first one succeeds.
 */
package startup;

import app.settings.UserStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import util.AppInfo;
import util.IdGenerator;

/**
 * Registers the user with the backend and keeps the id it gives.
 */
public class UserRegistrar {
    /**
     * Runs in the background, after any loading already asked for. Only the first call that finds
     * no id registers; a failed call leaves no id, so a later call tries again.
     */
    public static void registerUser() {
        ServerLoader.executor.execute(() -> {
            if (IdGenerator.hasId()) return;
            JsonObject user = new JsonObject();
            // Country and region are read when the job runs, so a load queued earlier has already
            // stored them if it succeeded.
            user.addProperty("country", UserStore.getCountry());
            user.addProperty("region", UserStore.getRegion());
            user.addProperty("appVersion", UserStore.getAppVersion());
            user.addProperty("sdkVersion", AppInfo.getSdkVersion());
            try {
                String answer = ServerLoader.request("register", user.toString());
                // An answer that is not an object, or that has no id field, throws and is caught
                // like a network failure.
                IdGenerator.setId(JsonParser.parseString(answer).getAsJsonObject().get("id").getAsString());
            } catch (Exception e) {
                // no id kept
            }
        });
    }
}
