/*
 * Serializable settings record for one group: a country, a newline-separated ISP list, several
 * integer settings and an optional JSON message. GroupConfig matches groups through getCountry and
 * getIspList, and toMaintenanceInfo turns the message into an UpdateInfo.
 */
package app.settings;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.JsonReader;

public class ModelGroup implements Serializable {
    private int id;
    private String country;
    private String isps;
    private int limited;
    private int disconnect;
    private int adsAccess;
    private int localAdDisplayCount;
    private String message;

    public ModelGroup(int id, String country, String isps, int limited, int disconnect, int adsAccess, int localAdDisplayCount, String message) {
        this.id = id;
        this.country = country;
        this.isps = isps;
        this.limited = limited;
        this.disconnect = disconnect;
        this.adsAccess = adsAccess;
        this.localAdDisplayCount = localAdDisplayCount;
        this.message = message;
    }

    public int getAdsAccess() {
        return adsAccess;
    }

    public String getCountry() {
        return country;
    }

    public int getDisconnect() {
        return disconnect;
    }

    public int getId() {
        return id;
    }

    public int getLimited() {
        return limited;
    }

    public int getLocalAdDisplayCount() {
        return localAdDisplayCount;
    }

    /**
     * Splits on "\n" only. A null or empty isps gives an empty list. Arrays.asList returns a
     * fixed-size list, so callers cannot add to it.
     */
    public List<String> getIspList() {
        if(TextUtils.isEmpty(this.isps)) {
            return new ArrayList<>();
        }

        return Arrays.asList(this.isps.split("\n"));
    }

    /**
     * There are three outcomes. A null message gives an empty UpdateInfo, and a message that
     * JsonReader reports as invalid gives null. Otherwise title, body, version, package,
     * is_maintain and maintain_msg are copied into the info, so callers must tell the null result
     * apart from the empty one.
     */
    public UpdateInfo toMaintenanceInfo() {
        UpdateInfo info = new UpdateInfo();
        if(this.message == null) {
            return info;
        }

        JsonReader json = new JsonReader(this.message);
        if(json.isInvalid()) { return null; }

        info.setTitle(json.getString("title"));
        info.setMessage(json.getString("body"));
        info.setVersion(json.getInt("version"));
        info.setPath(json.getString("package"));
        info.setMaintainFlag(json.getInt("is_maintain"));
        info.setMaintainMessage(json.getString("maintain_msg"));

        return info;
    }

    @Override
    public String toString() {
        return "ModelGroup{" +
                "id=" + id +
                ", country='" + country + '\'' +
                ", isps='" + isps + '\'' +
                ", limited=" + limited +
                ", disconnect=" + disconnect +
                ", adsAccess=" + adsAccess +
                ", localAdDisplayCount=" + localAdDisplayCount +
                ", message='" + message + '\'' +
                '}';
    }
}
