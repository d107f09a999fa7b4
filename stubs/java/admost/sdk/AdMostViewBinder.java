// Stand-in for the AdMost ad SDK (not served by Maven Central): which views of a layout show a native ad.
package admost.sdk;

public class AdMostViewBinder {
    public final int layoutId;
    public final int[] viewIds;

    AdMostViewBinder(int layoutId, int[] viewIds) {
        this.layoutId = layoutId;
        this.viewIds = viewIds;
    }

    public static class Builder {
        private final int layoutId;
        // icon, title, call to action, text, attribution, main image, background, privacy icon
        private final int[] ids = new int[8];

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        private Builder set(int i, int id) {
            ids[i] = id;
            return this;
        }

        public Builder iconImageId(int id) { return set(0, id); }

        public Builder titleId(int id) { return set(1, id); }

        public Builder callToActionId(int id) { return set(2, id); }

        public Builder textId(int id) { return set(3, id); }

        public Builder attributionId(int id) { return set(4, id); }

        public Builder mainImageId(int id) { return set(5, id); }

        public Builder backImageId(int id) { return set(6, id); }

        public Builder privacyIconId(int id) { return set(7, id); }

        public Builder isRoundedMode(boolean rounded) {
            return this;
        }

        public AdMostViewBinder build() {
            return new AdMostViewBinder(layoutId, ids.clone());
        }
    }
}
