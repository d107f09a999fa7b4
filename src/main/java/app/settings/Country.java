/*
 * Lists the countries a user can select, each with fixed values exposed through getters: a display
 * name returned by toString, a two-letter code, an integer position, two fractional margin values
 * and a flag mipmap resource id. toInt returns the stored position rather than the ordinal.
 */
package app.settings;

import soldevex.kafe.R;

public enum Country {
    AUSTRALIA("Australia", "au", 0, 0.87f, 0.73f, R.mipmap.flag_au),
    CANADA("Canada", "ca", 1, 0.2f, 0.26f, R.mipmap.flag_ca),
    FINLAND("Finland", "fi", 2, 0.5f, 0.25f, R.mipmap.flag_fi),
    FRANCE("France", "fr", 3, 0.47f, 0.27f, R.mipmap.flag_fr),
    GERMANY("Germany", "de", 4, 0.48f, 0.26f, R.mipmap.flag_de),
    INDIA("India", "in", 5, 0.68f, 0.47f, R.mipmap.flag_in),
    ITALY("Italy", "it", 6, 0.485f, 0.28f, R.mipmap.flag_it),
    JAPAN("Japan", "jp", 7, 0.85f, 0.38f, R.mipmap.flag_jp),
    LATVIA("Latvia", "lv", 8, 0.51f, 0.27f, R.mipmap.flag_lv),
    MALAYSIA("Malaysia", "my", 9, 0.75f, 0.57f, R.mipmap.flag_my),
    NETHERLANDS("Netherlands", "nl", 10, 0.48f, 0.26f, R.mipmap.flag_nl),
    NORWAY("Norway", "no", 11, 0.49f, 0.250f, R.mipmap.flag_no),
    POLAND("Poland", "pl", 12, 0.48f, 0.263f, R.mipmap.flag_pl),
    SINGAPORE("Singapore", "sg", 13, 0.755f, 0.600f, R.mipmap.flag_sg),
    UKRAINE("Ukraine", "ua", 14, 0.520f, 0.3f, R.mipmap.flag_ua),
    UNITED_KINGDOM("United Kingdom", "gb", 15, 0.47f, 0.250f, R.mipmap.flag_gb),
    UNITED_STATES("United States", "us", 16, 0.15f, 0.33f, R.mipmap.flag_us),
    /**
     * For the seventeen country entries the position equals the ordinal, 0 through 16; this entry
     * breaks that with position 100 against ordinal 17, and it uses code "00" instead of a
     * two-letter code.
     */
    BEST_CHOICE("Best Choice", "00", 100, 0.755f, 0.600f, R.mipmap.flag_best);

    private String stringValue;
    private String code;
    private int position;
    private float marginStart, marginTop;
    private int flag;

    Country(String stringValue, String code, int position, float marginStart, float marginTop, int flag) {
        this.stringValue = stringValue;
        this.code = code;
        this.position = position;
        this.marginStart = marginStart;
        this.marginTop = marginTop;
        this.flag = flag;
    }

    public String getCountryCode() {
        return code;
    }

    public int getFlag() {
        return flag;
    }

    public float getMarginStart() {
        return marginStart;
    }

    public float getMarginTop() {
        return marginTop;
    }

    /**
     * Code that maps a position back to a constant has to compare against this value, not
     * ordinal(), because of the BEST_CHOICE entry.
     */
    public int toInt() {
        return position;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
