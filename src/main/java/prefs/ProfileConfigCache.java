package prefs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Iterables;

import app.settings.ProfileConfig;

import java.util.ArrayList;

/**
 * Config Local Cache
 * @Description a Cache manager for {@link ProfileConfig}
 */
public class ProfileConfigCache extends BasePrefs {

  /**
   * This is an in-memory copy of the stored list. Once it is loaded, getConfigs never reads prefs
   * again, and only setConfigs replaces it.
   */
  private static ArrayList<ProfileConfig> configCache;

  /**
    * <p>This is a version of {@link #configKey} method,
    * It will have "profile_config_cache." + the input value
    * @param value input value
    * @return {@link String} Spliced String
   */
  @NonNull
  private static String configKey(@NonNull String value) {
    // For example, "config_list" becomes "profile_config_cache.config_list". Unlike
    // LocalCachePrefs keys, there is no version suffix.
    return "profile_config_cache" + "." + value;
  }
  /**
    * <p>This is a get method that stores a list of {@link ProfileConfig}
    * @return {@link ProfileConfig}
   */
  @Nullable
  public static ArrayList<ProfileConfig> getConfigs() {
    // If the stored list comes back null, the cache stays null and the store is read again on the
    // next call.
    if(configCache == null) {
      configCache = getPrefs().getList(configKey("config_list"), ProfileConfig.class);
    }
    return  configCache;
  }
  /**
    * <p>This is a set method that stores a list of {@link ProfileConfig}
   */
  public static void setConfigs(ArrayList<ProfileConfig> configList) {
    // A null list is ignored, and both the cache and the stored value stay unchanged. An empty
    // list is stored.
    if(configList != null) {
        configCache = configList;
        getPrefs().putList(configKey("config_list"), configList);
    }
  }
  /**
    * <p>This is a method to get config via Id stored in the cache
    * @param id input id
    * @return {@link ProfileConfig}
   */
  @Nullable
  public static ProfileConfig findById(long id) {
    ArrayList<ProfileConfig> configList = getConfigs();
    if (isEmpty(configList)) {
      return null;
    }

    return Iterables.tryFind(configList, (profileConfigs) -> matchesId(id, profileConfigs)).orNull();
  }
  /**
    * <p>if a config's id equals the input id, it will return true
    * @param id input id
    * @return boolean
   */
  private static boolean matchesId(long id, ProfileConfig config) {
    // Null entries never match, so they are skipped rather than dereferenced.
    return ((config != null) && config.getId() == id);
  }
}
