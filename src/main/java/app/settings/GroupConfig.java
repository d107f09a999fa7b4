/*
 * Stores ModelGroup entries in preferences and picks the group that matches a country and ISP,
 * with two levels of fallback.
 */
package app.settings;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import prefs.BasePrefs;
import util.ObjectUtils;

public class GroupConfig extends BasePrefs {
    private static String groupKey(String postfix) {
        return "group_list" + postfix;
    }

    public static ArrayList<ModelGroup> getGroups() {
        return BasePrefs.getPrefs().getList(groupKey("group_list"), ModelGroup.class);
    }

    public static void setGroups(ArrayList<ModelGroup> groups) {
        BasePrefs.getPrefs().putList(groupKey("group_list"), groups);
    }

    /**
     * Returns the first group whose country equals country, ignoring case, and whose ISP list has
     * an entry that the lowercased isp contains. When isp is exactly "default", an entry
     * containing "default" also matches. Groups with a null country or an empty ISP list are
     * skipped, and a null country matches nothing.
     */
    public static ModelGroup findGroup(List<ModelGroup> groups, String country, String isp) {
        if (groups == null || groups.size() == 0) return null;

        for (ModelGroup item : groups) {
            List<String> ispList = item.getIspList();

            if (item.getCountry() == null || country == null) continue;
            if (!TextUtils.equals(item.getCountry().toLowerCase(), country.toLowerCase()))
                continue;

            if (ObjectUtils.isEmpty(ispList)) continue;
            for (String ispItem : ispList) {
                if ("default".equals(isp) && ispItem.toLowerCase().contains("default")) return item;

                if (isp != null && isp.toLowerCase().contains(ispItem.toLowerCase())) return item;
            }
        }

        return null;
    }

    /**
     * Tries the exact country and ISP first, then that country's default group, then the default
     * group of country "G". Returns null when none of them match.
     */
    public static ModelGroup getGroupFor(String country, String isp) {
        ArrayList<ModelGroup> list = getGroups();
        ModelGroup group = findGroup(list, country, isp);
        if (group == null) group = findGroup(list, country, "default");
        if (group == null) group = findGroup(list, "G", "default");

        return group;
    }
}
