/*
 * Loads start-up data from the backend in one background job. load fetches the location and then
 * the config, and apply writes each config section into its store before it compares and replaces
 * the server list. Every backend call, including those of UserRegistrar and AppInitializer, goes
 * through request on the single executor, so calls never overlap and run in the order they were
 * submitted. The base URL is resolved again on every request. Results reach the caller on the main
 * thread through Callback.
 */
package startup;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.settings.AdConfig;
import app.settings.AdEntry;
import app.settings.GroupConfig;
import app.settings.ModelGroup;
import app.settings.ModelLocation;
import app.settings.MoreAppItem;
import app.settings.MoreAppItemRecord;
import app.settings.MoreAppsStore;
import app.settings.ProfileConfig;
import app.settings.RemoteSettings;
import app.settings.UserStore;
import app.settings.VisibilityRule;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import prefs.ProfileConfigCache;
import prefs.ProfileManagerCache;
import soldevex.kafe.R;
import util.ConnectionChecker;

/**
 * Start-up loading: asks the backend where the device is and for the app's configuration, and
 * fills the stores with it. Runs on one background thread; the callback runs on the main thread.
 */
public class ServerLoader {
    public interface Callback {
        /**
         * @param changed whether the server list differs from the one stored before
         */
        void onLoaded(boolean changed);
    }

    /** One thread for all backend calls, so they run one after another. */
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Used only on the executor thread, both for parsing and for the server-list comparison.
     */
    private static final Gson gson = new Gson();

    /**
     * The setting_api_url setting when the backend gave one, else the backend_url resource.
     */
    public static String getBaseUrl() {
        VisibilityRule setting = RemoteSettings.apiUrlSetting();
        // An empty URL counts as absent and falls back to the resource.
        if (setting != null && !TextUtils.isEmpty(setting.getUrl())) return setting.getUrl();
        return AppInitializer.getContext().getString(R.string.backend_url);
    }

    /**
     * When the backend cannot be reached, the stores keep what they held and no change is
     * reported.
     */
    public static void load(Callback callback) {
        // Bound to the main looper rather than the caller's, so load may be called from any
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            boolean changed = false;
            try {
                // The location request comes first because apply reads back the country saved here
                // when it picks the group.
                ModelLocation location = gson.fromJson(request("location", null), ModelLocation.class);
                ConnectionChecker.saveLocation(location);
                UserStore.setCountry(location.getCountryCode());
                UserStore.setRegion(location.getCountryCode());
                // If the location request or apply throws, changed stays false. Stores that apply
                // had already written before the exception keep their new values.
                changed = apply(JsonParser.parseString(request("config", null)).getAsJsonObject());
            } catch (Exception e) {
                // the stores keep what they held
            }
            // Copied into an effectively final local because the lambda cannot capture changed,
            // which is reassigned.
            boolean result = changed;
            handler.post(() -> callback.onLoaded(result));
        });
    }

    /**
     * User data first (the profile pick depends on its status and level), then the other stores,
     * then the server list and the profile refresh: a group marked limited (for the user's country
     * and ISP) gets the selected list, others every running or kept profile.
     */
    private static boolean apply(JsonObject config) {
        // A missing user object or field throws here, before any store is written, so load then
        // reports no change.
        JsonObject user = config.getAsJsonObject("user");
        UserStore.setFlags(user.get("flags").getAsLong());
        UserStore.setLevel(user.get("level").getAsInt());
        UserStore.setMode(user.get("mode").getAsInt());
        UserStore.setStatus(user.get("status").getAsInt());
        UserStore.setRevision(user.get("revision").getAsInt());
        RemoteSettings.saveSettingList(list(config, "settings", VisibilityRule.class));
        GroupConfig.setGroups(list(config, "groups", ModelGroup.class));
        AdConfig.setAds(list(config, "ads", AdEntry.class));
        MoreAppsStore.setMoreApps(list(config, "moreApps", MoreAppItem.class));
        ProfileConfigCache.setConfigs(list(config, "configs", ProfileConfig.class));

        ArrayList<MoreAppItemRecord> servers = list(config, "servers", MoreAppItemRecord.class);
        // A change is detected by comparing the Gson JSON of the new list with that of the stored
        // one. The comparison is sensitive to order and field values, so the same servers in a
        // different order count as changed.
        boolean changed = !gson.toJson(servers).equals(gson.toJson(ProfileManagerCache.getDataList()));
        // The stored list is replaced even when nothing changed.
        ProfileManagerCache.setDataList(servers);
        // The lookup uses the country saved in load and the ISP from the location just saved;
        // getIspName gives "" when none is stored.
        ModelGroup group = GroupConfig.getGroupFor(UserStore.getCountry(), ConnectionChecker.getIspName());
        // limited works as a flag: any nonzero value picks refreshSelectedList.
        if (group != null && group.getLimited() != 0) ProfileManagerCache.refreshSelectedList();
        else ProfileManagerCache.refreshRunningList();
        return changed;
    }

    private static <T> ArrayList<T> list(JsonObject config, String name, Class<T> type) {
        // TypeToken builds ArrayList<T> at run time, because a class literal cannot carry T. A
        // section missing from config gives null rather than an empty list.
        return gson.fromJson(config.get(name), TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /**
     * Calls the backend (blocking): GET, or POST of a JSON body when body is not null. Returns the
     * answer's text; throws IOException when the backend cannot be reached or does not answer 200.
     */
    public static String request(String path, String body) throws IOException {
        // path is appended as it is, with nothing inserted between it and the base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Sends the device's language tag, for example en-US.
            connection.setRequestProperty("Accept-Language", Locale.getDefault().toLanguageTag());
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                // Setting doOutput and writing a body makes HttpURLConnection send a POST.
                // try-with-resources closes the stream before the answer is read.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // getInputStream throws an IOException for error statuses (400 and up), so their
            // bodies are never returned as text.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reads in 8 KiB chunks until end of stream, copying only the n bytes that each
                // read returned.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            connection.disconnect();
        }
    }
}
