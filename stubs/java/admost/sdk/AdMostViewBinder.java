// Stand-in for the AdMost ad SDK (not served by Maven Central): which views of a layout show a native ad; no ad fills them.
package admost.sdk;

public class AdMostViewBinder {

    public static class Builder {
        public Builder(int layoutId) {
        }

        public Builder iconImageId(int id) { return this; }

        public Builder titleId(int id) { return this; }

        public Builder callToActionId(int id) { return this; }

        public Builder textId(int id) { return this; }

        public Builder attributionId(int id) { return this; }

        public Builder mainImageId(int id) { return this; }

        public Builder backImageId(int id) { return this; }

        public Builder privacyIconId(int id) { return this; }

        public Builder isRoundedMode(boolean rounded) { return this; }

        public AdMostViewBinder build() {
            return new AdMostViewBinder();
        }
    }
}
