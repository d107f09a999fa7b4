package prefs;

import androidx.annotation.Nullable;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;

import app.settings.MoreAppItemRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.IdGenerator;

/**
 * Profile Selector
 * @Description To choose an available profile from DATA_LIST
 */
public class ProfileSelector extends BasePrefs {

  /**
   * <p>Judge the running status to choose running profiles
   */
  public enum SelectionMode {
    /** All profiles*/
    ALL,
    /** Running profiles */
    RUNNING,
    /** Blocked profiles*/
    BLOCKED,
    /** Keep profiles*/
    KEEP,
    /** Running and keep profiles*/
    RUNNING_OR_KEEP,
    /** Blocked and keep profiles*/
    BLOCKED_OR_KEEP,
  }

/**
 * <p>Pick a profile by weight
 */
  @Nullable
  public static MoreAppItemRecord pickWeighted(final List<MoreAppItemRecord> profileList) {
    if (isEmpty(profileList)) {
      return null;
    }
    final int index = pickWeightedIndex(profileList);
    // pickWeightedIndex returns -1 only for an empty list, which has already returned above. When
    // all weights are zero it returns 0, so the first profile is chosen.
    if (index == -1) {
      return null;
    }
    if (index < profileList.size()) {
      return profileList.get(index);
    } else {
      return null;
    }
  }

/**
 * <p>Get an random instance from profile
 * @param profileList the input list of profiles
 * @return return a profile
 */
@Nullable
public static MoreAppItemRecord pickRandom(final ArrayList<MoreAppItemRecord> profileList) {
  if (isEmpty(profileList)) {
    return null;
  }
  // The index is used directly, so the generator must return a value from 0 to size - 1.
  final int index = IdGenerator.nextInt(profileList.size());
  return profileList.get(index);
}

  /**
   * <p>Choose profile with exclude
   * @param profileList the input list of profiles
   * @param excludeList the input list of profiles needed to be excluded
   * @return a list of filtered profiles
   */

  public static ArrayList<MoreAppItemRecord> excludeProfiles(
      List<MoreAppItemRecord> profileList, List<MoreAppItemRecord> excludeList) {
    ArrayList<MoreAppItemRecord> dataList = new ArrayList<>();

    // A null excludeList yields an empty list, not a copy of profileList.
    if (excludeList != null) {
      dataList = new ArrayList<>(
          FluentIterable.from(profileList)
              .filter(
                (profileModel) -> {
                  // Exclusion is by id only. A profile whose id appears in excludeList is dropped
                  // even if the two objects differ.
                  return isMissing(excludeList, profileModel);
                })
              .toList());
    }
    return dataList;
  }
  /**
   * <p>if no profile with the same id as profileModel is in the list, it will return true
   * @param profileList the input list of profiles
   * @return boolean
   */
  private static boolean isMissing(
      List<MoreAppItemRecord> profileList, MoreAppItemRecord profileModel) {
    return (findSameProfile(profileList, profileModel) == null);
  }

  /**
   * <p>find a profile which is the same to one in filtered list
   * @param profileList the input list of profiles
   * @param profileModel the profile input in the method
   * @return a profile which is the same to the one in filtered list
   */
  @Nullable
  public static MoreAppItemRecord findSameProfile(
      List<MoreAppItemRecord> profileList, MoreAppItemRecord profileModel) {

    return Iterables.tryFind(profileList, (e) ->
        sameId(profileModel, e)).orNull();
  }
  /**
   * <p>if both profiles are not null and their ids are equal, it will return true
   * @param profileModel the profile input in the method
   * @param e the profile filtered in the list
   * @return boolean
   */
  private static boolean sameId(MoreAppItemRecord profileModel, MoreAppItemRecord e) {
    // Profiles match by id alone. A null on either side never matches.
    return (e != null && profileModel != null && (e.getId() == (profileModel.getId())));
  }


  /**
   * <p>Pick an index at random, weighted by each profile's weight
   * @param profileList input current profile list
   * @return int
   */
  private static int pickWeightedIndex(final List<MoreAppItemRecord> profileList) {
    if (isEmpty(profileList)) {
      return -1;
    }
    // Get total weight
    int weightSum = 0;
    for (final MoreAppItemRecord model : profileList) {
      weightSum += model.getWeight();
    }
    // This is the worked case for weights 3, 0, 2. The sum is 5 and the draw r is 0 to 4. r from 0
    // to 2 falls in [0,3) and gives index 0. r of 3 or 4 falls in [3,5) and gives index 2. A
    // zero-weight profile has an empty range and is never picked. If the sum is not positive, or
    // no range contains r, the method falls through to index 0.
    if (weightSum > 0) {
      int index = IdGenerator.nextInt(weightSum);
      // The running bounds are kept as long values, and each range [current, next) is half-open.
      long currentItemIndex = 0;
      for (int i = 0; i < profileList.size(); i++) {
        final MoreAppItemRecord model = profileList.get(i);
        final long nextItemIndex = currentItemIndex + model.getWeight();
        if (currentItemIndex <= index && index < nextItemIndex) {
          return i;
        } else {
          currentItemIndex = nextItemIndex;
        }
      }
    }

    // If all weight are zero, return first item
    return 0;
  }

  /**
    * <p>keep the profiles for which
    *  {@link #matchesModeAt(SelectionMode, int, MoreAppItemRecord)} returns true
    * @param profileList input current profile list
    * @param subscriptionStatus the current subscription status
    * @param selectionMode the selectionMode
   */
  public static ArrayList<MoreAppItemRecord> filterAvailable(
      List<MoreAppItemRecord> profileList,
      final int subscriptionStatus,
      final SelectionMode selectionMode) {
    return new ArrayList<>(
        FluentIterable.from(profileList)
            .filter(
                (profileModel) ->
                    matchesModeAt(selectionMode, subscriptionStatus, profileModel))
            .toList());
  }
  /**
    * <p>if the current profile matches the selection mode and supports the current status,
    * then make it selectable
    * @param selectionMode the selectionMode
    * @param subscriptionStatus the current subscription status
    * @param profileModel the profile to check
   */
  private static boolean matchesModeAt(
      SelectionMode selectionMode,
      int subscriptionStatus,
      MoreAppItemRecord profileModel) {
    // Null profiles are dropped. A profile must match the mode and also support the given status.
    return (profileModel != null
        && matchesMode(profileModel, selectionMode) &&
        profileModel.supportsStatus(subscriptionStatus));
  }
  /**
    * <p>if the profile is not null and matches the selectionMode, it returns true
    * @param selectionMode the selectionMode
    * @param profileModel the profile to check
   */
  private static boolean matchesMode(final MoreAppItemRecord profileModel, final SelectionMode selectionMode) {
    if (profileModel != null) {
        // First check block type
      switch (selectionMode) {
        case ALL:
          return true;
        case BLOCKED:
          return profileModel.isBlocked();
        case BLOCKED_OR_KEEP:
          return profileModel.isKeep() || profileModel.isBlocked();
        case RUNNING:
          return profileModel.isRunning();
        case KEEP:
          return profileModel.isKeep();
        case RUNNING_OR_KEEP:
          // A profile that is both keep and running matches once, not twice, because the list is
          // filtered rather than concatenated.
          return profileModel.isKeep() || profileModel.isRunning();
      }
    }
    // This is reached only for a null profile, because every mode is handled above.
    return false;
  }
  /**
    * <p>keep the profiles whose id is in ids
    * @param profileList the current list of profile
    * @param ids the ids to keep
   */
  public static ArrayList<MoreAppItemRecord> filterByIds(
      final List<MoreAppItemRecord> profileList, final List<Long> ids) {
    return new ArrayList<>(
        FluentIterable.from(profileList)
            .filter(
                (profileModel) ->
                    containsId(ids, profileModel))
            .toList());
  }
  /**
    * <p>checking if the profile is not null and its id is in ids
    * @param ids the ids to keep
    * @param profileModel the profile to check
   */
  private static boolean containsId(List<Long> ids, MoreAppItemRecord profileModel) {
    // ids must not be null. Null profiles are skipped.
    return (profileModel != null && ids.contains(profileModel.getId()));
  }

  /**
    * <p>choose profiles from the preferred list and see if the list is larger than your limit
    * if it is larger, cut it to the limit, otherwise fill it up by weight
    * @param profileList the current list of profile
    * @param preferredList the profiles to pick first
    * @param subscriptionStatus the status of profiles
    * @param limit the limit number of profiles
   */
  public static ArrayList<MoreAppItemRecord> selectProfiles(
      List<MoreAppItemRecord> profileList, List<MoreAppItemRecord> preferredList, final int subscriptionStatus, int limit) {
    // Default model
    SelectionMode selectionMode = SelectionMode.RUNNING;

    // getCurrentProfile may itself choose and store a profile when none is stored, so calling this
    // can change the stored current profile.
    MoreAppItemRecord currentProfile = ProfileManagerCache.getCurrentProfile();
    if (!currentProfile.isEmpty()) {
      // Make sure this status is a keep status
      final MoreAppItemRecord sameProfile = findSameProfile(profileList, currentProfile);
      if (sameProfile != null) {
        if (sameProfile.isKeep()) {
          // Keep profiles are admitted only when the current profile is still in profileList and
          // is itself a keep profile. Otherwise only running profiles qualify.
          selectionMode = SelectionMode.RUNNING_OR_KEEP;
        }
      }
    }

    // First get available list
    ArrayList<MoreAppItemRecord> moreAppItemRecords =
        filterAvailable(profileList, subscriptionStatus, selectionMode);

    // Try to find the list in it, see if we have models we can use
    final ArrayList<MoreAppItemRecord> dataList = findMatching(moreAppItemRecords, preferredList);
    // First pick out the same models
    // If the models we pick are not more than the limit
    if (dataList.size() <= limit) {
      // Find how many pick randomly
      final int difference = (limit - dataList.size());
      // The rest are only picked from running profiles
      ArrayList<MoreAppItemRecord> filteredModels = filterAvailable(excludeProfiles(moreAppItemRecords, dataList),
              subscriptionStatus,
              SelectionMode.RUNNING);
      // Pick randomly ignoring repeat
      for (int i = 0; i < difference; i++) {
        // Pick weighted...
        final MoreAppItemRecord pickedProfileModel = pickWeighted(filteredModels);
        if (pickedProfileModel == null) {
          break;
        }
        dataList.add(pickedProfileModel);
        // Remove picked models and start new loop
        filteredModels =
            excludeProfiles(filteredModels, Collections.singletonList(pickedProfileModel));
      }
      return dataList;
    } else {
      // Preferred profiles beyond the limit are cut, keeping preferredList order. A negative limit
      // makes subList throw when dataList is not empty.
      return new ArrayList<>(dataList.subList(0, limit));
    }
  }
  /**
     * <p>find the the current profiles which exist in the list of selected profiles
     * @param profileList the current list of profile
     * @param preferredList the profiles to look up
      */
  public static ArrayList<MoreAppItemRecord> findMatching(
      final List<MoreAppItemRecord> profileList, final List<MoreAppItemRecord> preferredList) {
    final ArrayList<MoreAppItemRecord> dataList = new ArrayList<>();
    // A null preferredList gives an empty result. A profile listed twice in preferredList is added
    // twice.
    if (preferredList != null) {
      for (final MoreAppItemRecord profileModel : preferredList) {
        final MoreAppItemRecord fromAllProfiles = findSameProfile(profileList, profileModel);
        if (fromAllProfiles != null) {
          // The instance from profileList is added, not the preferred one, so current fields
          // replace saved ones.
          dataList.add(fromAllProfiles);
        }
      }
    }
    return dataList;
  }


}
