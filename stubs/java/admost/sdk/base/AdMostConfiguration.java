// Stand-in for the AdMost ad SDK (not served by Maven Central): the start-up settings.
package admost.sdk.base;

import android.app.Activity;

public class AdMostConfiguration {
    final String appId;

    AdMostConfiguration(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private final String appId;

        public Builder(Activity activity, String appId) {
            this.appId = appId;
        }

        public Builder showUIWarningsForDebuggableBuild(boolean show) {
            return this;
        }

        public Builder setAsHuaweiApp() {
            return this;
        }

        public AdMostConfiguration build() {
            return new AdMostConfiguration(appId);
        }
    }
}
