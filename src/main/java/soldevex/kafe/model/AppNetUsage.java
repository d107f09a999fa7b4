/*
 * Holds one app's network byte counts, split into Wi-Fi, mobile and total for received, sent and
 * both, together with its package name, app name, label, uid and system flag. It is Parcelable so
 * lists of it can travel in intent extras, which requires writeToParcel and the Parcel constructor
 * to keep the same field order. Sorting depends on shared UsageGraphState: compareTo picks one of
 * the nine counters using the network filter and data direction in effect when the sort runs. The
 * version name and the marked flag are not written to the parcel, so a copy rebuilt from a parcel
 * has them null and false.
 */
package soldevex.kafe.model;

import types.DataDirection;
import types.NetworkFilter;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.netusage.UsageGraphState;

public class AppNetUsage implements Parcelable, Comparable {
    private String packageName;
    private String appName;
    private String label;
    private int uid;
    private boolean systemApp;

    private long wifiReceived;
    private long mobileReceived;
    private long totalReceived;

    private long totalSent;
    private long mobileSent;
    private long wifiSent;

    /**
     * The "All" counters are stored values filled in by their setters; nothing here derives them
     * from the received and sent counters.
     */
    private long wifiAll;
    private long mobileAll;
    private long totalAll;

    // Not parcelled: set while the package list is built
    private String versionName;
    private boolean marked;

    /**
     * Leaves every counter at 0, the strings null and both flags false until the setters run.
     */
    public AppNetUsage() {

    }
    /**
     * Chooses one of the nine counters from the current filter and direction. A filter that is
     * neither ALL nor WIFI falls through to the mobile counters, and a direction that is neither
     * ALL nor Received selects sent bytes. For example, WIFI with Received returns wifiReceived.
     */
    private long usageForSelection(AppNetUsage usage) {
        NetworkFilter filter = UsageGraphState.getNetworkFilter();
        DataDirection direction = UsageGraphState.getDataDirection();

        if (filter == NetworkFilter.ALL) {
            if (direction == DataDirection.ALL)
                return usage.getTotalAll();
            else if (direction == DataDirection.Received)
                return usage.getTotalReceived();
            else
                return usage.getTotalSent();
        } else if (filter == NetworkFilter.WIFI) {
            if (direction == DataDirection.ALL)
                return usage.getWifiAll();
            else if (direction == DataDirection.Received)
                return usage.getWifiReceived();
            else
                return usage.getWifiSent();
        } else {
            if (direction == DataDirection.ALL)
                return usage.getMobileAll();
            else if (direction == DataDirection.Received)
                return usage.getMobileReceived();
            else
                return usage.getMobileSent();
        }
    }

    public void setTotalReceived(long totalReceived) {
        this.totalReceived = totalReceived;
    }

    public void setWifiReceived(long wifiReceived) {
        this.wifiReceived = wifiReceived;
    }

    public void setMobileSent(long mobileSent) {
        this.mobileSent = mobileSent;
    }

    public void setWifiSent(long wifiSent) {
        this.wifiSent = wifiSent;
    }

    public void setTotalSent(long totalSent) {
        this.totalSent = totalSent;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setWifiAll(long wifiAll) {
        this.wifiAll = wifiAll;
    }

    public long getTotalAll() {
        return totalAll;
    }

    public boolean getSystemApp() {
        return systemApp;
    }

    /**
     * Compares the other with this, so larger usage sorts first. A non-AppNetUsage argument
     * throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object other) {
        // The argument goes first, so the result is reversed: if this has 100 bytes and other has
        // 300, compare(300, 100) is positive and this sorts after other.
        return Long.compare(usageForSelection((AppNetUsage) other), usageForSelection(this));
    }

    public long getMobileAll() {
        return mobileAll;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public int getUid() {
        return uid;
    }

    public long getMobileReceived() {
        return mobileReceived;
    }

    public long getTotalReceived() {
        return totalReceived;
    }

    public long getWifiReceived() {
        return wifiReceived;
    }

    public long getMobileSent() {
        return mobileSent;
    }

    public long getTotalSent() {
        return totalSent;
    }

    public long getWifiSent() {
        return wifiSent;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** True when another installed app shares this app's uid. */
    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public long getWifiAll() {
        return wifiAll;
    }

    public void setTotalAll(long totalAll) {
        this.totalAll = totalAll;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setMobileAll(long mobileAll) {
        this.mobileAll = mobileAll;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    /**
     * Writes the three strings, then uid, then systemApp as one byte (1 or 0), then nine longs in
     * received, sent, all order. The constructor below must read them back in exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
        dest.writeString(this.label);
        dest.writeInt(this.uid);
        dest.writeByte(this.systemApp ? (byte) 1 : (byte) 0);

        dest.writeLong(this.wifiReceived);
        dest.writeLong(this.mobileReceived);
        dest.writeLong(this.totalReceived);

        dest.writeLong(this.totalSent);
        dest.writeLong(this.mobileSent);
        dest.writeLong(this.wifiSent);

        dest.writeLong(this.wifiAll);
        dest.writeLong(this.mobileAll);
        dest.writeLong(this.totalAll);
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setMobileReceived(long mobileReceived) {
        this.mobileReceived = mobileReceived;
    }

    protected AppNetUsage(Parcel in) {
        this.packageName = in.readString();
        this.appName = in.readString();
        this.label = in.readString();
        this.uid = in.readInt();
        // Any nonzero byte reads back as true, matching the 1 written for a system app.
        this.systemApp = in.readByte() != 0;

        this.wifiReceived = in.readLong();
        this.mobileReceived = in.readLong();
        this.totalReceived = in.readLong();

        this.totalSent = in.readLong();
        this.mobileSent = in.readLong();
        this.wifiSent = in.readLong();

        this.wifiAll = in.readLong();
        this.mobileAll = in.readLong();
        this.totalAll = in.readLong();
    }

    /**
     * Android uses this creator to rebuild instances and arrays when it reads Parcelable extras.
     */
    public static final Creator<AppNetUsage> CREATOR = new Creator<AppNetUsage>() {
        public AppNetUsage createFromParcel(Parcel source) {
            return new AppNetUsage(source);
        }

        public AppNetUsage[] newArray(int size) {
            return new AppNetUsage[size];
        }};

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
