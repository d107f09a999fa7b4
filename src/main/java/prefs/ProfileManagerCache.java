package prefs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.settings.ModelCache;
import app.settings.MoreAppItemRecord;
import app.settings.UserStore;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Profile Manager Cache
 * @Description A utility class to cache the profile manager cache {@link ProfileManagerCache#getDataList()}
 */
public class ProfileManagerCache extends BasePrefs {

  /**
    * <p>This is a version of {@link #profileKey} method,
    * It will have "profile_manager" + the input value
    * @param value input value
    * @return {@link String} Spliced String
   */
  @NonNull
  private static String profileKey(String value) {
    // The value is appended with no separator, for example "profile_manageravailable_list". There
    // is no version suffix.
    return "profile_manager" + value;
  }
  /**
    * <p>This is a get method that stores a list of {@link MoreAppItemRecord}
    * @return {@link MoreAppItemRecord}
   */
  @Nullable
  public static ArrayList<MoreAppItemRecord> getAvailableList() {
    return getPrefs().getList(profileKey("available_list"), MoreAppItemRecord.class);
  }
  /**
    * <p>This is a set method that stores a list of {@link MoreAppItemRecord}
    * @param list input list
   */
  public static void setAvailableList(ArrayList<MoreAppItemRecord> list) {
    getPrefs().putList(profileKey("available_list"), list);
  }
  /**
    * <p>Get the stored current profile {@link MoreAppItemRecord}, choosing one if none is stored
    * @return {@link MoreAppItemRecord}
   */
  public static MoreAppItemRecord getCurrentProfile() {
    MoreAppItemRecord currentProfile = null;
    try {
        // Any failure reading the stored object is swallowed and treated the same as nothing
        // stored.
        currentProfile = getPrefs().getObject(profileKey("current_profile"), MoreAppItemRecord.class);
    } catch (Exception ignore) {
    }
    if ((currentProfile == null)) {
      // This fallback can write a newly chosen profile to prefs, so a getter call may change the
      // stored current profile.
      currentProfile = chooseProfile();
    }
    // This never returns null. Callers detect "no profile" with isEmpty() on the returned record.
    return ((currentProfile == null) ? new MoreAppItemRecord() : currentProfile);
  }
  /**
    * <p>Load the stored current profile, or an empty profile if none is stored
    * @return {@link MoreAppItemRecord}
   */
  private static MoreAppItemRecord loadCurrentProfile() {
    MoreAppItemRecord currentProfile = null;
    try {
      // This does not fall back to chooseProfile. chooseProfile uses this method, and if it used
      // getCurrentProfile instead, an empty store would recurse with no end.
      currentProfile = getPrefs().getObject(profileKey("current_profile"), MoreAppItemRecord.class);
    } catch (Exception ignore) {
    }

    return ((currentProfile != null) ? currentProfile : new MoreAppItemRecord());
  }
  /**
    * <p>set a current profile
   */
  public static void setCurrentProfile(MoreAppItemRecord currentProfile) {
    getPrefs().putObject(profileKey("current_profile"), currentProfile);
  }
  /**
    * <p>datalist get more detail
    * @return {@link MoreAppItemRecord}
   */
  @Nullable
  public static ArrayList<MoreAppItemRecord> getDataList() {
    return getPrefs()
            .getList(profileKey("data_list"), MoreAppItemRecord.class);
  }
  /**
   * datalist set more detail
   *
   */
  public static void setDataList(final ArrayList<MoreAppItemRecord> dataList) {
    getPrefs().putList(profileKey("data_list"), dataList);
  }
  /**
    * <p>refresh list
    * @return {@link MoreAppItemRecord}
   */
  public static ArrayList<MoreAppItemRecord> refreshRunningList() {
    final int subscriptionStatus = UserStore.getStatus();
    // Keep only running or keep profiles that support the current status
    ArrayList<MoreAppItemRecord> keepAndRunningList =
        ProfileSelector.filterAvailable(
            getDataList(),
            subscriptionStatus,
            ProfileSelector.SelectionMode.RUNNING_OR_KEEP);

    ModelCache.putModelIds(subscriptionStatus, keepAndRunningList);
    // The available list must be saved before chooseProfile runs, because chooseProfile reads it
    // back from prefs.
    setAvailableList(keepAndRunningList);
    // If the current profile is still in a proper status, we will still remain this profile
    // If not, we will choose the same one or running profile
    chooseProfile();
    return  keepAndRunningList;
  }

  /**
   * Pick SelectedPool
   *
   */
  public static ArrayList<MoreAppItemRecord> refreshSelectedList() {
    // This limit caps the size of the selected list. See selectProfiles for how the limit is
    // applied.
    final int maxWhitelistSize = ConsentStatus.getLimit();
    final int status = UserStore.getStatus();
    ArrayList<MoreAppItemRecord> moreAppItemRecords = getDataList();
    // First, pick IDs we save, and then we will try to find if these models are still in our
    // DATA_LIST or not
    ArrayList<MoreAppItemRecord> profileListPickSelectedIds =
        ProfileSelector.filterByIds(moreAppItemRecords, ModelCache.getModelIds(UserStore.getStatus()));
    // If all of these models we saved still backup in the list, pick them and then pick the rest,
    // or pick all of them randomly

    ArrayList<MoreAppItemRecord> profileList =
        ProfileSelector.selectProfiles(
            moreAppItemRecords, profileListPickSelectedIds, status, maxWhitelistSize);

    // Save the picked list and update available list
    ModelCache.putModelIds(status, profileList);
    // This is saved before chooseProfile for the same reason as in refreshRunningList:
    // chooseProfile reads the list from prefs.
    setAvailableList(profileList);
    // If the current profile is still in a proper status, we will still remain this profile
    // If not, we will choose the same one or running profile
    chooseProfile();
    // Finally
    return profileList;
  }

  /**
   * Choose the current model, if the current model is not available now, pick one from
   * $availableList
   */
  public static MoreAppItemRecord chooseProfile() {
    MoreAppItemRecord currentProfile = loadCurrentProfile();
    ArrayList<MoreAppItemRecord> availableList = getAvailableList();
    // With no available profiles, this returns null and leaves the stored current profile
    // untouched.
    if (isEmpty(availableList)) {
      return null;
    }
    // No matter what happens, get one from same profile list first
    if (!currentProfile.isEmpty()) {
      // Make sure this status is a keep status
      final MoreAppItemRecord sameProfile =
          ProfileSelector.findSameProfile(availableList, currentProfile);
      if (sameProfile != null) {
        // The current profile is kept only if a profile with the same id is still available and is
        // a keep profile. The list's copy is then stored, replacing the old stored record.
        if (sameProfile.isKeep()) {
          setCurrentProfile(sameProfile);
          return sameProfile;
        }
      }
    }
    /*
     * If the user has a level, we choose randomly
     * If not, we choose model by weight
     */
    MoreAppItemRecord chosenProfile;
    // Users with a level draw uniformly. Others draw in proportion to profile weight.
    if (UserStore.hasLevel()) {
      chosenProfile = ProfileSelector.pickRandom(availableList);
    } else {
      chosenProfile = ProfileSelector.pickWeighted(availableList);
    }
    // If nothing could be picked, the previously stored profile stays in place.
    if (chosenProfile != null) {
      setCurrentProfile(chosenProfile);
    }
    return chosenProfile;
  }
  /**
   * chooseNextProfile
   *
   */
  @Nullable
  public static MoreAppItemRecord chooseNextProfile(boolean shouldSwitchIp) {
    MoreAppItemRecord currentProfile = loadCurrentProfile();
    ArrayList<MoreAppItemRecord> availableList = getAvailableList();
    if (isEmpty(availableList)) {
      return null;
    }
    // No matter what happens, get one from same profile list first
    if (!currentProfile.isEmpty()) {
      // Make sure this status is a keep status
      final MoreAppItemRecord sameProfile =
          ProfileSelector.findSameProfile(availableList, currentProfile);
      if (sameProfile != null) {
        // A keep profile wins here even when shouldSwitchIp is true, so the IP is not switched
        // away from it.
        if (sameProfile.isKeep()) {
          setCurrentProfile(sameProfile);
          return sameProfile;
        }
      }
    }

    MoreAppItemRecord moreAppItemRecords = loadCurrentProfile();
    if (!moreAppItemRecords.isEmpty() && shouldSwitchIp) {
      if (isEmpty(availableList)) {
        return null;
      }

      // Pick from the available profiles other than the current one
      final ArrayList<MoreAppItemRecord> dataList =
          ProfileSelector.excludeProfiles(availableList, Collections.singletonList(moreAppItemRecords));
      final MoreAppItemRecord nextProfile;
      if (UserStore.hasLevel()) {
        nextProfile = ProfileSelector.pickRandom(dataList);
      } else {
        nextProfile = ProfileSelector.pickWeighted(dataList);
      }

      if (nextProfile != null) {
        setCurrentProfile(nextProfile);
      }

      return nextProfile;
    }
    // This is reached when nothing is stored or no switch was requested.
    return chooseProfile();
  }
  /**
   * Whether the data list is empty
   *
   */
  public static boolean isDataListEmpty() {
    return isEmpty(getDataList());
  }
  /**
   * Whether the available list is empty
   *
   */
  public static boolean isAvailableListEmpty() {
    return isEmpty(getAvailableList());
  }
}
