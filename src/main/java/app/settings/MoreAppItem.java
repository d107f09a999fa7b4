/*
 * App listing entry with name, package, image and store URLs, rating and a priority used for
 * ordering. type is always APP, because no setter or constructor argument changes it.
 */
package app.settings;

import types.AppItemType;

public class MoreAppItem implements Comparable<MoreAppItem> {
    private int id = 0;
    private String name = "", packageName = "", iconUrl = "", bannerUrl = "", storeUrl = "", description = "";
    private float rating = 0f;
    private int priority = 0;
    private AppItemType type = AppItemType.APP;

    public MoreAppItem(int id, String name, String packageName, String iconUrl, String bannerUrl, String url, String description, float rating, int priority) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.storeUrl = url;
        this.description = description;
        this.rating = rating;
        this.priority = priority;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getName() {
        return name;
    }

    public float getRating() {
        return rating;
    }

    public AppItemType getType() {
        return type;
    }

    @Override
    public int compareTo(MoreAppItem o) {
        // Orders by ascending priority through subtraction. Priority 2 against 5 gives -3, so the
        // lower priority sorts first.
        return (priority - o.priority);
    }
}
