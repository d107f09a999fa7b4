/*
 * Drives a checkbox list of apps that can be searched by text. setDataList loads a master list and
 * a shown copy. filter rebuilds the shown copy from the master by substring match. Each row's
 * checkbox adds or removes its package name in a set shared with the caller. Every change ends in
 * notifyDataSetChanged, so rows are always rebound from the current set rather than updated one by
 * one.
 */
package soldevex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.settings.AppInfo;
import soldevex.kafe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists apps with a checkbox each. uncheckedPackages holds the package names of unchecked apps, appInfoList the
 * full list, and filterList the rows shown.
 */
public class AppsAdapter extends BaseRecyclerAdapter<AppsAdapter.AppHolder> {
    private OnItemStatusChangeListener itemStatusChangeListener;
    private Set<String> uncheckedPackages;
    private List<AppInfo> appInfoList = new ArrayList<>();
    /**
     * Stays null until setDataList gets a non-null list; until then getCount reports 0 and getItem
     * returns null.
     */
    private List<AppInfo> filterList = null;
    /**
     * Set while filter rebuilds filterList; a filter call arriving in that window returns at once
     * without filtering.
     */
    private boolean filtering = false;

    public AppsAdapter(@NonNull Context context, @Nullable BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        super(context, onItemClickListener);
    }

    /**
     * The set is kept by reference, so checkbox clicks and selectAll change the caller's own set.
     * The list is copied twice so that filter can clear filterList without losing appInfoList. A
     * null list leaves appInfoList as it was but empties the shown rows.
     */
    public void setDataList(List<AppInfo> list, Set<String> set) {
        this.uncheckedPackages = set;
        this.filterList = list != null ? new ArrayList<>(list) : null;
        if (list != null) {
            this.appInfoList.clear();
            this.appInfoList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemStatusChangeListener(OnItemStatusChangeListener onItemStatusChangeListener) {
        this.itemStatusChangeListener = onItemStatusChangeListener;
    }

    public List<AppInfo> getAppList() {
        return this.appInfoList;
    }

    @Override
    public int getCount() {
        List<AppInfo> list = this.filterList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public int getAllCount() {
        List<AppInfo> list = this.appInfoList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void bindHolder(final AppHolder appHolder, final int i) {
        // Position i indexes the filtered list, not appInfoList.
        final AppInfo item = getItem(i);
        appHolder.appIcon.setBackground(item.getIcon());
        appHolder.appName.setText(item.getLabel());
        // Tapping anywhere on the row goes through the checkbox's own click path, so both run the
        // same toggle.
        appHolder.appViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHolder.checkBox.performClick();
            }
        });
        // Entries in uncheckedPackages are shown unchecked.
        Set<String> set = this.uncheckedPackages;
        // wasUnchecked is a snapshot taken at bind time; the click handler toggles against it, and
        // notifyDataSetChanged rebinds the row with a fresh value.
        final boolean wasUnchecked = set != null && set.contains(item.getPackageName());
        appHolder.checkBox.setChecked(!wasUnchecked);
        appHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles against the bind-time state: a row shown unchecked leaves the set and
                // becomes checked, and the reverse.
                if (wasUnchecked) {
                    AppsAdapter.this.uncheckedPackages.remove(item.getPackageName());
                } else {
                    AppsAdapter.this.uncheckedPackages.add(item.getPackageName());
                }
                // The listener gets the bind-time position within the filtered list and runs after
                // the set has changed.
                if (AppsAdapter.this.itemStatusChangeListener != null) {
                    AppsAdapter.this.itemStatusChangeListener.onStatusChanged(i);
                }
                AppsAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public AppInfo getItem(int i) {
        List<AppInfo> list = this.filterList;
        if (list == null) {
            return null;
        }
        return list.get(i);
    }

    /**
     * Matching is case-insensitive on package name or label. For example, query "CAM" becomes
     * "cam" and keeps an app labelled "Camera" or one whose package name contains "cam". An empty
     * query shows every app again.
     */
    public void filter(String query) {
        try {
            if (this.filtering) {
                return;
            }
            this.filtering = true;
            String lowerCase = query.toLowerCase();
            // filterList is cleared in place, so it holds no rows until the code below refills it.
            this.filterList.clear();
            if (lowerCase.length() == 0) {
                this.filterList.addAll(this.appInfoList);
            } else {
                for (AppInfo appInfo : this.appInfoList) {
                    if (!appInfo.getPackageName().toLowerCase().contains(lowerCase) && !appInfo.getLabel().toLowerCase().contains(lowerCase)) {
                        continue;
                    }
                    this.filterList.add(appInfo);
                }
            }
            notifyDataSetChanged();
            this.filtering = false;
        } catch (Exception unused) {
            // A pass that fails (no data yet, or a null query) must not block the later ones.
            this.filtering = false;
        }
    }

    public void selectAll(boolean checked) {
        // false unchecks every app by adding all package names to uncheckedPackages; true checks every app by
        // clearing uncheckedPackages.
        if (!checked) {
            // Names go into the shared set, so names already present stay single and the caller
            // sees every app as unchecked.
            for (AppInfo appInfo : this.appInfoList) {
                this.uncheckedPackages.add(appInfo.getPackageName());
            }
        } else {
            Set<String> set = this.uncheckedPackages;
            if (set != null) {
                set.clear();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public AppHolder createHolder(ViewGroup viewGroup, int i) {
        // The viewType argument is ignored; every row uses the same layout.
        return new AppHolder(this.layoutInflater.inflate(R.layout.item_app, viewGroup, false));
    }

    public interface OnItemStatusChangeListener {
        void onStatusChanged(int position);
    }

    /**
     * Holds the row container, icon, label and checkbox, found once by id when the row is created.
     */
    public class AppHolder extends BaseRecyclerHolder {
        private LinearLayout appViewLayout;
        private ImageView appIcon;
        private TextView appName;
        private CheckBox checkBox;

        public AppHolder(View view) {
            super(view);
            this.appViewLayout = view.findViewById(R.id.app_view_layout);
            this.appIcon = view.findViewById(R.id.app_icon);
            this.appName = view.findViewById(R.id.app_name);
            this.checkBox = view.findViewById(R.id.list_view_check_box);
        }
    }
}
