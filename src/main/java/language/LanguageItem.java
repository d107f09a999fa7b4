/*
 * Immutable row model for the language list, holding a flag resource id, title, subtitle and
 * selected state, all read through getters.
 */
package language;

/**
 * A row of the language screen.
 */
public class LanguageItem {
    private final int flag;
    private final String title;
    private final String subtitle;
    private final boolean selected;

    public LanguageItem(int flag, String code, String title, String subtitle, boolean selected) {
        this.flag = flag;
        this.title = title;
        this.subtitle = subtitle;
        this.selected = selected;
    }

    public int getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }
}
