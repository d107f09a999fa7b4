/*
 * Robolectric tests for BypassAppsActivity's checkbox list of installed apps and its bypass
 * switches. setUp installs three fake packages beside the app itself, stores banana as unselected
 * in AppListStore and waits until all four rows exist, so each test starts from the full list. The
 * tests cover sorting, search, the header count, how the selected and unselected sets are saved on
 * leaving, leaving before loading finishes, and the confirmation dialogs behind the two bypass
 * flags.
 */
package soldevex.kafe.uis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.AppListStore;
import backend.TestBackend;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import prefs.LocalCachePrefs;
import soldevex.adapter.AppsAdapter;
import soldevex.kafe.R;

@RunWith(RobolectricTestRunner.class)
public class BypassAppsActivityTest {
    private ActivityController<BypassAppsActivity> controller;
    private BypassAppsActivity activity;
    private AppsAdapter adapter;

    @Before
    public void setUp() {
        // the app itself ("VPN") is installed too
        TestBackend.install("com.zeta.apple", "apple", 0);
        TestBackend.install("com.alpha.banana", "Banana", 0);
        TestBackend.install("com.mid.cherry", "cherry", 0);
        // Only banana starts unchecked, so the other three count as selected and the header reads
        // 3.
        AppListStore.setUnselectedApps(RuntimeEnvironment.getApplication(), new HashSet<>(Arrays.asList("com.alpha.banana")));
        controller = Robolectric.buildActivity(BypassAppsActivity.class).setup();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        adapter = (AppsAdapter) list.getAdapter();
        // The list fills after setup returns, so setUp waits for it rather than reading the
        // adapter at once.
        TestBackend.idleUntil(() -> adapter.getItemCount() == 4);
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.txthdr_title)).getText().toString();
    }

    /**
     * Reads the checkbox through the row's view holder, which works only for rows already laid
     * out, where the holder is not null.
     */
    private CheckBox rowBox(int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.list_view_check_box);
    }

    @Test
    public void listIsSortedByLabelWithSavedChoices() {
        String[] labels = new String[4];
        for (int i = 0; i < 4; i++) labels[i] = adapter.getItem(i).getLabel();
        // Sorting by label ignores case, so lowercase apple comes before Banana, and the app
        // itself sorts under its label VPN.
        assertEquals(Arrays.asList("apple", "Banana", "cherry", "VPN"), Arrays.asList(labels));
        assertTrue(rowBox(0).isChecked());
        assertFalse(rowBox(1).isChecked());
        assertEquals("Apps using the VPN: 3", header());
    }

    @Test
    public void searchFiltersByNameOrPackage() {
        SearchView search = activity.findViewById(R.id.search);
        // Matching ignores case and checks both label and package: "ERR" hits only cherry, and
        // "com.zeta" hits only apple's package.
        search.setQuery("ERR", false);
        assertEquals(1, adapter.getItemCount());
        assertEquals("cherry", adapter.getItem(0).getLabel());
        search.setQuery("com.zeta", false);
        assertEquals(1, adapter.getItemCount());
        assertEquals("apple", adapter.getItem(0).getLabel());
    }

    @Test
    public void uncheckingUpdatesHeaderAndIsSavedOnLeaving() {
        // Clicking apple's box unselects it, so the header drops from 3 to 2.
        rowBox(0).performClick();
        assertEquals("Apps using the VPN: 2", header());
        // a search before leaving must not shrink the saved sets
        ((SearchView) activity.findViewById(R.id.search)).setQuery("cherry", false);
        // The saved sets cover every app, whether the search hides it or not: cherry and the app
        // itself stay selected, while banana and apple go to unselected.
        activity.onBackPressed();
        assertEquals(new HashSet<>(Arrays.asList("com.mid.cherry", "soldevex.kafe")),
                AppListStore.getSelectedApps(activity));
        assertEquals(new HashSet<>(Arrays.asList("com.alpha.banana", "com.zeta.apple")),
                AppListStore.getUnselectedApps(activity));
    }

    @Test
    public void searchAndLeavingBeforeTheListLoads() {
        // create() alone runs nothing posted, so the list is still loading
        BypassAppsActivity early = Robolectric.buildActivity(BypassAppsActivity.class).create().get();
        SearchView search = early.findViewById(R.id.search);
        search.setQuery("ERR", false);
        early.onBackPressed();
        // Leaving before the list has loaded writes nothing, so the selected set stays unset and
        // the earlier unselected set survives.
        assertNull(AppListStore.getSelectedApps(early));
        assertEquals(new HashSet<>(Arrays.asList("com.alpha.banana")), AppListStore.getUnselectedApps(early));

        AppsAdapter list = (AppsAdapter) ((RecyclerView) early.findViewById(R.id.recyclerview)).getAdapter();
        TestBackend.idleUntil(() -> list.getItemCount() == 4);
        // Once loaded, search works on the full list, and "cherry" leaves one row.
        search.setQuery("cherry", false);
        assertEquals(1, list.getItemCount());
    }

    /**
     * Clicks a button on the latest dialog, then idles so its handler and any posted work finish
     * before the asserts.
     */
    private void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void bypassSwitchesAskAndStoreTheirFlags() {
        activity.findViewById(R.id.ll_on).performClick();
        // After the negative button on the ll_on dialog, the bypass-on flag is set.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LocalCachePrefs.isBypassOn());

        // The mode checkbox also asks first, and the negative answer sets the mode flag.
        activity.findViewById(R.id.cbox_bypassmode).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LocalCachePrefs.isBypassMode());

        // unchecking bypass needs no question and clears both flags
        activity.findViewById(R.id.cbox_on).performClick();
        assertFalse(LocalCachePrefs.isBypassOn());
        assertFalse(LocalCachePrefs.isBypassMode());

        activity.findViewById(R.id.cbox_on).performClick();
        // Checking bypass again and answering with the positive button leaves the flag off and the
        // box unchecked.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(LocalCachePrefs.isBypassOn());
        assertFalse(((CheckBox) activity.findViewById(R.id.cbox_on)).isChecked());
    }
}
