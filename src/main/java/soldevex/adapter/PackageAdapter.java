/*
 * Lists apps with their icon, label and network usage. The byte count shown for each row is chosen
 * at bind time from the network filter and traffic direction held in UsageGraphState. A change to
 * either therefore appears only after the rows are rebound.
 */
package soldevex.adapter;

import types.NetworkFilter;
import types.DataDirection;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.netusage.UsageGraphState;

import java.util.ArrayList;

import soldevex.kafe.model.AppNetUsage;
import soldevex.kafe.R;

public class PackageAdapter extends BaseListAdapter<PackageAdapter.PackageViewHolder, AppNetUsage> {

    public PackageAdapter(Activity activity, ArrayList<AppNetUsage> arrayList) {
        super(activity, arrayList, R.layout.item_package_usage);
    }

    /**
     * Returns total divided by value, rounded half up to one decimal place in long arithmetic. For
     * total 7 and value 3, (70 + 1) / 3 is 23, which gives 2.3. A value of 0 throws
     * ArithmeticException, and 10 * total overflows for totals above Long.MAX_VALUE / 10.
     */
    public float calculateFraction(long total, long value) {
        return ((float) (((10 * total) + (value / 2)) / value)) / 10.0f;
    }

    @Override
    public View inflateView(ViewGroup viewGroup) {
        return super.inflateView(viewGroup);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder packageViewHolder, int position) {
        AppNetUsage data = getData(position);
        try {
            // If the package is not found, the row shows the default icon, not the one its
            // recycled view had.
            packageViewHolder.iconImage.setImageDrawable(getContext().getPackageManager().getApplicationIcon(data.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageViewHolder.iconImage.setImageDrawable(getContext().getPackageManager().getDefaultActivityIcon());
        }
        packageViewHolder.nameText.setText(data.getLabel());
        // formatBytes turns the chosen raw byte count into display text.
        packageViewHolder.usageText.setText(UsageGraphState.formatBytes(getTextUsage(data)));
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PackageViewHolder(inflateView(viewGroup));
    }

    // Picks the byte count matching the selected network type and traffic direction.
    private long getTextUsage(AppNetUsage appNetUsage) {
        NetworkFilter type = UsageGraphState.getNetworkFilter();
        DataDirection direction = UsageGraphState.getDataDirection();
        if (type == NetworkFilter.ALL) {
            // In each network branch, ALL reads the combined count, Received the received count,
            // and any other direction the sent count.
            if (direction == DataDirection.ALL) {
                return appNetUsage.getTotalAll();
            } else if (direction == DataDirection.Received) {
                return appNetUsage.getTotalReceived();
            } else {
                return appNetUsage.getTotalSent();
            }
        } else if (type == NetworkFilter.WIFI) {
            if (direction == DataDirection.ALL) {
                return appNetUsage.getWifiAll();
            } else if (direction == DataDirection.Received) {
                return appNetUsage.getWifiReceived();
            } else {
                return appNetUsage.getWifiSent();
            }
        } else if (direction == DataDirection.ALL) {
            return appNetUsage.getMobileAll();
        } else {
            if (direction == DataDirection.Received) {
                return appNetUsage.getMobileReceived();
            }
            return appNetUsage.getMobileSent();
        }
    }

    /**
     * Holds the icon, label and usage views, looked up once when the row is created.
     */
    class PackageViewHolder extends ViewHolder {
        ImageView iconImage;
        TextView nameText;
        TextView usageText;

        PackageViewHolder(View view) {
            super(PackageAdapter.this.getContext(), view);
            this.iconImage = view.findViewById(R.id.img_package_icon);
            this.nameText = view.findViewById(R.id.txt_package_name);
            this.usageText = view.findViewById(R.id.txt_package_usage);
        }
    }


}
