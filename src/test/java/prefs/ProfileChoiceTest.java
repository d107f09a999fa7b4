/*
 * Tests ProfileManagerCache over five records parsed with Gson. It covers the running list for the
 * user's status, the selected list built from cached ids plus a weighted fill up to
 * ConsentStatus's limit, and when the current profile is kept or switched. Every test starts from
 * the same data, status 0, level 0 and an empty cached id list in slot 0.
 */
package prefs;

import static org.junit.Assert.*;

import app.settings.ModelCache;
import app.settings.MoreAppItemRecord;
import app.settings.UserStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileChoiceTest {
    // 1 running, 2 running with weight 0, 3 blocked, 4 blocked but kept, 5 running for status 3 only
    static final String DATA = "[{id:1,data:'d1',weight:5,state:'running',statuses:[0,3]},"
            + "{id:2,data:'d2',weight:0,state:'running',statuses:[0]},"
            + "{id:3,data:'d3',weight:5,state:'blocked',statuses:[0]},"
            + "{id:4,data:'d4',weight:1,state:'blocked',keep:true,statuses:[0]},"
            + "{id:5,data:'d5',weight:5,state:'running',statuses:[3]}]";

    ArrayList<MoreAppItemRecord> data;

    @Before
    public void storeDataList() {
        // The TypeToken keeps the generic element type, so Gson builds MoreAppItemRecord objects
        // rather than maps.
        data = new Gson().fromJson(DATA, new TypeToken<ArrayList<MoreAppItemRecord>>() {}.getType());
        ProfileManagerCache.setDataList(data);
        UserStore.setStatus(0);
        UserStore.setLevel(0);
        ModelCache.putModelIds(0, new ArrayList<>());
    }

    static List<Long> ids(List<MoreAppItemRecord> list) {
        List<Long> ids = new ArrayList<>();
        for (MoreAppItemRecord r : list) ids.add(r.getId());
        return ids;
    }

    @Test
    public void runningListHoldsRunningAndKeptProfilesOfTheUsersStatus() {
        List<Long> running = ids(ProfileManagerCache.refreshRunningList());

        // At status 0, records 1 and 2 are running, blocked 3 is dropped, 4 stays because it is
        // kept, and 5 is dropped because it lists only status 3.
        assertEquals(Arrays.asList(1L, 2L, 4L), running);
        assertEquals(running, ids(ProfileManagerCache.getAvailableList()));
        // Refreshing also writes the same ids into ModelCache slot 0.
        assertEquals(running, ModelCache.getModelIds(0));
        // weight 0 is never drawn
        assertTrue(Arrays.asList(1L, 4L).contains(ProfileManagerCache.getCurrentProfile().getId()));
    }

    @Test
    public void selectedListStartsWithCachedIdsAndIsFilledByWeightUpToTheLimit() {
        // subList(1, 2) is the second record alone, so only id 2 is cached.
        ModelCache.putModelIds(0, data.subList(1, 2));
        ConsentStatus.setLimit(2);

        // The cached id 2 comes first, then the fill adds 1 to reach the limit of 2.
        assertEquals(Arrays.asList(2L, 1L), ids(ProfileManagerCache.refreshSelectedList()));
        assertEquals(Arrays.asList(2L, 1L), ModelCache.getModelIds(0));
        // The current profile is 1, not the cached 2, which has weight 0.
        assertEquals(1L, ProfileManagerCache.getCurrentProfile().getId());

        ConsentStatus.setLimit(1);
        ModelCache.putModelIds(0, data.subList(0, 2));
        // With limit 1 only the first cached id, 1, is kept, although two ids are cached.
        assertEquals(Arrays.asList(1L), ids(ProfileManagerCache.refreshSelectedList()));
    }

    @Test
    public void keptCurrentProfileStaysAndOthersSwitchToAnotherOne() {
        // Before any list is built there is nothing to choose: the result is null and the current
        // profile is empty.
        assertNull(ProfileManagerCache.chooseProfile());
        assertTrue(ProfileManagerCache.getCurrentProfile().isEmpty());

        ProfileManagerCache.refreshRunningList();
        ProfileManagerCache.setCurrentProfile(data.get(3));
        // Record 4 is kept, so both choose calls leave it as the current profile.
        assertEquals(4L, ProfileManagerCache.chooseProfile().getId());
        assertEquals(4L, ProfileManagerCache.chooseNextProfile(true).getId());

        ProfileManagerCache.setCurrentProfile(data.get(0));
        // From profile 1 the next one drawn is 4, since 2 has weight 0, and choosing also makes it
        // current.
        assertEquals(4L, ProfileManagerCache.chooseNextProfile(true).getId());
        assertEquals(4L, ProfileManagerCache.getCurrentProfile().getId());

        UserStore.setLevel(1); // users with a level draw evenly, weight 0 included
        Set<Long> drawn = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            ProfileManagerCache.setCurrentProfile(data.get(0));
            drawn.add(ProfileManagerCache.chooseNextProfile(true).getId());
        }
        // Forty draws from 1 reach both 2 and 4 but never 1 itself.
        assertEquals(new HashSet<>(Arrays.asList(2L, 4L)), drawn);
    }
}
