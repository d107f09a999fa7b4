/*
 * Lets the user choose which installed apps are left out, kept as a set of package names, and
 * toggles two bypass flags. A background task loads the installed apps and sorts them by label,
 * ignoring case. On success the stored set of excluded packages is read, and the list and set are
 * handed to AppsAdapter. The header shows the loaded app count minus the excluded count. Each
 * checkbox turns on only through a confirm dialog, and its flag is stored in LocalCachePrefs. On
 * back and on destroy, both the included packages (loaded apps not excluded) and the excluded set
 * are written to AppListStore.
 */
package soldevex.kafe.uis;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.core.VpnStatus;

import app.settings.AppInfo;
import app.settings.AppListStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import tasks.AsyncTaskRunner;
import tasks.InstalledAppsLoader;

import helper.ActivityHelper;

import prefs.LocalCachePrefs;

import dialogs.ConfirmDialog;

import soldevex.adapter.AppsAdapter;
import soldevex.base.BaseBackActivity;
import soldevex.kafe.R;

public class BypassAppsActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Kept so fetchApps can tell whether a load is still in progress.
     */
    private AsyncTaskRunner fetchAppsTask;
    private AppsAdapter appsAdapter;
    private RecyclerView recyclerView;

    private CheckBox checkboxBypassMode, checkboxOn;
    private LinearLayout linearOn, linearBypassMode;

    private SearchView searchView;
    private TextView txtHeaderTitle;
    private View adSpace;

    /**
     * unselectedAppList is the working set handed to the adapter, and prevUnselectedAppList keeps
     * the set as last read from the store, for comparison in isVpnAppListChanged.
     */
    private Set<String> unselectedAppList, prevUnselectedAppList;
    private List<AppInfo> appInfoList;
    private boolean isSelectAll = false;

    private void fetchApps() {
        // A call made while a load is still running does nothing.
        if (fetchAppsTask == null || !fetchAppsTask.isRunning()) {
            showProgress();

            fetchAppsTask = new AsyncTaskRunner() {
                @Override
                public Object doInBackground() {
                    try {
                        // The progress callback runs on the background thread, so each loaded
                        // app's label is posted to the UI thread and shown in the header while
                        // loading.
                        List<AppInfo> list = InstalledAppsLoader.load(mContext, new InstalledAppsLoader.ProgressListener() {
                            @Override
                            public void onAppLoaded(final AppInfo app) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateHeaderText(app.getLabel());
                                    }
                                });
                            }
                        });

                        // An empty list is returned unsorted.
                        if (list.size() > 0) {
                            final Comparator<AppInfo> nameComparator = new Comparator<AppInfo>() {
                                // Compares character by character, ignoring case: "apple" against
                                // "Banana" gives 'a' against 'B', which still differ after
                                // upper-casing ('A' and 'B'), so lower-cased 'a' - 'b' = -1 puts
                                // apple first. When one label is a prefix of the other, ignoring
                                // case, the shorter comes first: "Maps" against "maps go" gives 4
                                // - 7 = -3.
                                private int compareNames(String s1, String s2) {
                                    final int len1 = s1.length();
                                    final int len2 = s2.length();
                                    final int lim = Math.min(len1, len2);

                                    for (int k = 0; k < lim; k++) {
                                        char c1 = s1.charAt(k);
                                        char c2 = s2.charAt(k);
                                        if (c1 != c2) {
                                            c1 = Character.toUpperCase(c1);
                                            c2 = Character.toUpperCase(c2);
                                            if (c1 != c2) {
                                                c1 = Character.toLowerCase(c1);
                                                c2 = Character.toLowerCase(c2);
                                                if (c1 != c2) {
                                                    return c1 - c2;
                                                }
                                            }
                                        }
                                    }
                                    return len1 - len2; // shorter string first
                                }

                                @Override
                                public int compare(AppInfo app1, AppInfo app2) {
                                    return compareNames(app1.getLabel(), app2.getLabel());
                                }
                            };
                            Collections.sort(list, nameComparator);
                        }
                        return list;
                    } catch (Exception e) {
                        // Any failure while loading or sorting gives back an empty list rather
                        // than throwing out of the task.
                        return new ArrayList<AppInfo>();
                    }
                }

                @Override
                public boolean isRunning() {
                    return super.isRunning();
                }
            };

            fetchAppsTask.setCallback(new AsyncTaskRunner.Callback() {

                @Override
                public void onSuccess(Object result) {
                    hideProgress();

                    // Loads the stored unselected packages here on the UI thread, before
                    // updateDataList. A null result from the store leaves both sets as they were.
                    loadUnselectedApps();
                    // The result is the list returned by doInBackground.
                    List<AppInfo> list = (List<AppInfo>) result;
                    // appInfoList is refilled in place, so the instance passed to the adapter in
                    // updateDataList stays the same one.
                    appInfoList.clear();
                    appInfoList.addAll(list);
                    updateDataList();
                }

                @Override
                public void onError() {
                    // After a failed load the adapter is shown whatever appInfoList already held,
                    // which is empty on the first load.
                    hideProgress();
                    updateDataList();
                }

                @Override
                public void onCancelled() {
                }
            });
            fetchAppsTask.execute();
        }
    }

    /**
     * Both sets get the same contents, so right after a load isVpnAppListChanged sees no change.
     */
    private void loadUnselectedApps() {
        Set<String> set = AppListStore.getUnselectedApps(mContext);
        if (set != null) {
            unselectedAppList.clear();
            unselectedAppList.addAll(set);

            prevUnselectedAppList.clear();
            prevUnselectedAppList.addAll(set);
        }
    }

    private int getVpnAppsCount() {
        // Example: 40 loaded apps with 5 excluded gives 35. An empty adapter gives 0 instead of a
        // negative count.
        int total = appsAdapter.getAllCount();
        if (total <= 0)
            return 0;

        return total - unselectedAppList.size();
    }

    /**
     * Turns both bypass flags off in storage and unchecks both boxes.
     */
    private void initBypass() {
        LocalCachePrefs.setBypassOn(false);
        LocalCachePrefs.setBypassMode(false);
        checkboxOn.setChecked(false);
        checkboxBypassMode.setChecked(false);
    }

    private void initView() {
        giveOutlineToTitle();

        unselectedAppList = new ArraySet<>();
        prevUnselectedAppList = new ArraySet<>();
        appInfoList = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerview);
        txtHeaderTitle = findViewById(R.id.txthdr_title);
        adSpace = findViewById(R.id.ad_space);

        // The adapter starts with no list; data arrives through updateDataList once loading
        // finishes.
        appsAdapter = new AppsAdapter(mContext, null);
        appsAdapter.setOnItemStatusChangeListener(new AppsAdapter.OnItemStatusChangeListener() {
            @Override
            public void onStatusChanged(int position) {
                updateHeader();
            }
        });
        // Rows are shown in a vertical, non-reversed list.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(appsAdapter);

        linearOn = findViewById(R.id.ll_on);
        linearBypassMode = findViewById(R.id.ll_bypass_mode);
        checkboxOn = findViewById(R.id.cbox_on);
        checkboxBypassMode = findViewById(R.id.cbox_bypassmode);
        checkboxOn.setChecked(LocalCachePrefs.isBypassOn());
        checkboxBypassMode.setChecked(LocalCachePrefs.isBypassMode());
        linearOn.setOnClickListener(this);
        linearBypassMode.setOnClickListener(this);
        checkboxOn.setOnClickListener(this);
        checkboxBypassMode.setOnClickListener(this);

        searchView = findViewById(R.id.search);
        setSearchviewTextSize(searchView, 16);
        // The search view is expanded at once, then its focus is cleared 300 ms later, so it stays
        // open but unfocused.
        searchView.onActionViewExpanded();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.clearFocus();
            }
        }, 300);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(final String query) {
                // Filtering runs on every change of the query text. Returning false leaves the
                // SearchView's own handling in place.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appsAdapter.filter(query);
                    }
                });
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

        });
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    /**
     * True only while the VPN is running and the excluded set differs from the one last loaded.
     * Example: previous {a, b} and current {a, c} have the same size, but c is not in the previous
     * set, so the result is true. A current set that is empty against a non-empty previous set is
     * also true.
     */
    private boolean isVpnAppListChanged() {
        boolean out = false;
        if (!VpnStatus.isRunning())
            return out;

        int unselectedCount = unselectedAppList.size();
        int prevUnselectedCount = prevUnselectedAppList.size();
        // An empty current set counts as changed only when the previous set was not empty.
        if (unselectedCount <= 0) {
            if (prevUnselectedCount > 0)
                out = true;
            return out;
        }
        if (unselectedCount != prevUnselectedCount) {
            out = true;
            return out;
        }
        for (String pkg : unselectedAppList) {
            if (!prevUnselectedAppList.contains(pkg)) {
                out = true;
                break;
            }
        }
        return out;
    }

    /**
     * The included set is every loaded package that is not excluded. With apps a, b and c and
     * excluded {b}, the included set saved is {a, c}.
     */
    private void saveDisabledAppList() {
        // Nothing is saved before the list has loaded, so the stored choices stay as they were.
        if (unselectedAppList != null && !appInfoList.isEmpty()) {
            Set<String> set = new ArraySet<>();
            for (AppInfo app : appInfoList) {
                if (unselectedAppList.contains(app.getPackageName()))
                    continue;
                set.add(app.getPackageName());
            }
            AppListStore.setSelectedApps(this, set);
            AppListStore.setUnselectedApps(getApplicationContext(), unselectedAppList);
        }
    }

    /**
     * First looks the text field up by a resource identifier. If that finds nothing, it walks the
     * SearchView's children by index (0, then 2, then 1, then 0) to reach the AutoCompleteTextView
     * and sets its size in sp. The catch block takes the same index path.
     */
    private void setSearchviewTextSize(SearchView searchView, int sp) {
        try {
            TextView textview = (AutoCompleteTextView) searchView
                    .findViewById(searchView.getContext().getResources().getIdentifier("app:id/search_src_text", null, null));
            if (textview != null) {
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            } else {
                // fall back to walking the SearchView's internal layout
                LinearLayout ll = (LinearLayout) searchView.getChildAt(0);
                LinearLayout ll2 = (LinearLayout) ll.getChildAt(2);
                LinearLayout ll3 = (LinearLayout) ll2.getChildAt(1);
                AutoCompleteTextView autoComplete = (AutoCompleteTextView) ll3.getChildAt(0);
                autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        } catch (Exception e) {
            LinearLayout ll = (LinearLayout) searchView.getChildAt(0);
            LinearLayout ll2 = (LinearLayout) ll.getChildAt(2);
            LinearLayout ll3 = (LinearLayout) ll2.getChildAt(1);
            AutoCompleteTextView autoComplete = (AutoCompleteTextView) ll3.getChildAt(0);
            autoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /**
     * Reached when the bypass-mode box has just been checked. Confirm clears the mode and unchecks
     * the box. Cancel stores both the On flag and the mode flag as true and checks the On box.
     */
    private void showBypassModeDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setTitle(getString(R.string.str_confirm_title));
        confirmDialog.setMessage(getString(R.string.str_bypass_mode_message));
        confirmDialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                LocalCachePrefs.setBypassMode(false);
                checkboxBypassMode.setChecked(false);
            }

            @Override
            public void onCancel() {
                LocalCachePrefs.setBypassOn(true);
                LocalCachePrefs.setBypassMode(true);
                checkboxOn.setChecked(true);
            }
        });
        confirmDialog.show();
    }

    /**
     * Reached when the On box has just been checked. Confirm resets both flags and both boxes
     * through initBypass. Cancel stores On as true and leaves the box checked.
     */
    private void showOnDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setTitle(getString(R.string.str_confirm_title));
        confirmDialog.setMessage(getString(R.string.str_bypass_message));
        confirmDialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                initBypass();
            }

            @Override
            public void onCancel() {
                LocalCachePrefs.setBypassOn(true);
            }
        });
        confirmDialog.show();
    }

    public void loadApps() {
	 fetchApps();
    }

    @Override
    public void onBackPressed() {
        // The choices are saved before super.onBackPressed finishes the activity.
        searchView.clearFocus();
        saveDisabledAppList();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bypass_mode:
                // performClick on the checkbox toggles it first and then calls this listener again
                // with the checkbox's id, so the branch below sees the new state.
                checkboxBypassMode.performClick();
                break;
            case R.id.cbox_bypassmode:
                // isChecked already holds the state after this click's toggle.
                if (checkboxBypassMode.isChecked()) {
                    showBypassModeDialog();
                } else {
                    LocalCachePrefs.setBypassMode(false);
                    checkboxBypassMode.setChecked(false);
                }
                break;
            case R.id.ll_on:
                checkboxOn.performClick();
                break;
            case R.id.cbox_on:
                if (checkboxOn.isChecked()) {
                    showOnDialog();
                } else {
                    initBypass();
                }
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bypass_apps);
        initView();
        initBack();
        // The load starts after initView because it fills appInfoList and the adapter that
        // initView creates.
        loadApps();
	ActivityHelper.setup(this);
    }

    @Override
    public void onDestroy() {
        // Also saves here, so the choices are stored even when the activity ends without the back
        // button.
        saveDisabledAppList();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception here is swallowed and the item is reported as handled.
        try {
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
                return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void updateDataList() {
        appsAdapter.setDataList(appInfoList, unselectedAppList);

        updateHeader();
    }

    public void updateHeader() {
        // isSelectAll becomes true when nothing is excluded or when more packages are excluded
        // than the adapter lists, and false otherwise. Example: 0 excluded gives true, while 3 of
        // 10 excluded gives false.
        int unselectedCount = unselectedAppList.size();
        int appCount = appsAdapter.getAppList().size();

        if (unselectedCount <= 0)
            isSelectAll = true;
        else if (unselectedCount == appCount)
            isSelectAll = false;
        else if (unselectedCount < appCount) {
            isSelectAll = false;
        } else if (unselectedCount > appCount)
            isSelectAll = true;
        else
            isSelectAll = false;

        updateHeaderText();
    }

    public void updateHeaderText() {
        final String titlePrefix = getString(R.string.str_header_title_prefix);
        // The prefix string is used as a format with a single argument, the count from
        // getVpnAppsCount.
        updateHeaderText(String.format(titlePrefix, getVpnAppsCount()));
    }

    /**
     * Sets the header text directly; while loading, the app label currently being loaded is shown
     * here.
     */
    public void updateHeaderText(String text) {
        txtHeaderTitle.setText(text);
    }
}
