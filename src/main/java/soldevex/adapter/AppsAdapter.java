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
 * Lists apps with a checkbox each. pkgList holds the package names of unchecked apps, appInfoList the
 * full list, and filterList the rows shown.
 */
public class AppsAdapter extends BaseRecyclerAdapter<AppsAdapter.AppHolder> {
    private OnItemStatusChangeListener itemStatusChangeListener;
    private Set<String> pkgList;
    private List<AppInfo> appInfoList = new ArrayList<>();
    private List<AppInfo> filterList = null;
    private boolean filterFlag = false;

    public AppsAdapter(@NonNull Context context, @Nullable BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        super(context, onItemClickListener);
    }

    public void setDataList(List<AppInfo> list, Set<String> set) {
        this.pkgList = set;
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
        // Counts the filtered rows, not all apps; the count is zero until data is set.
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
        final AppInfo item = getItem(i);
        appHolder.appIcon.setBackground(item.getIcon());
        appHolder.appName.setText(item.getLabel());
        appHolder.appViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click anywhere in the row acts as a checkbox click, so both paths go through
                // the same handler.
                appHolder.checkBox.performClick();
            }
        });
        // Entries in pkgList are shown unchecked.
        Set<String> set = this.pkgList;
        // z is a snapshot taken at bind time; the click handler toggles against it, and
        // notifyDataSetChanged rebinds the row with a fresh value.
        final boolean z = set != null && set.contains(item.getPackageName());
        appHolder.checkBox.setChecked(!z);
        appHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (z) {
                    AppsAdapter.this.pkgList.remove(item.getPackageName());
                } else {
                    AppsAdapter.this.pkgList.add(item.getPackageName());
                }
                if (AppsAdapter.this.itemStatusChangeListener != null) {
                    // The position passed is the bind-time index into filterList, not into
                    // appInfoList.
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

    public void filter(String str) {
        try {
            // A call made while a filter pass is running returns at once.
            if (this.filterFlag) {
                return;
            }
            this.filterFlag = true;
            String lowerCase = str.toLowerCase();
            this.filterList.clear();
            // An empty query shows every app; otherwise a row matches if its package name or its
            // label contains the query, ignoring case.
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
            this.filterFlag = false;
        } catch (Exception unused) {
            // A pass that fails (no data yet, or a null query) must not block the later ones.
            this.filterFlag = false;
        }
    }

    public void selectAll(boolean z) {
        // false unchecks every app by adding all package names to pkgList; true checks every app by
        // clearing pkgList.
        if (!z) {
            for (AppInfo appInfo : this.appInfoList) {
                this.pkgList.add(appInfo.getPackageName());
            }
        } else {
            Set<String> set = this.pkgList;
            if (set != null) {
                set.clear();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public AppHolder createHolder(ViewGroup viewGroup, int i) {
        return new AppHolder(this.layoutInflater.inflate(R.layout.item_app, viewGroup, false));
    }

    public interface OnItemStatusChangeListener {
        void onStatusChanged(int position);
    }

    public class AppHolder extends BaseRecyclerHolder {
        private LinearLayout appViewLayout;
        private ImageView appIcon;
        private TextView appName;
        private CheckBox checkBox;

        public AppHolder(View view) {
            super(view);
            this.appViewLayout = (LinearLayout) view.findViewById(R.id.app_view_layout);
            this.appIcon = (ImageView) view.findViewById(R.id.app_icon);
            this.appName = (TextView) view.findViewById(R.id.app_name);
            this.checkBox = (CheckBox) view.findViewById(R.id.list_view_check_box);
        }
    }
}
