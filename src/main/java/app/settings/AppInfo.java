/*
 * Mutable holder for an app's package name, icon and label, filled through setters. rank starts at
 * 0 and has no accessor in this class.
 */
package app.settings;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private String packageName;
    private Drawable icon;
    private String label;
    private int rank = 0;

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
