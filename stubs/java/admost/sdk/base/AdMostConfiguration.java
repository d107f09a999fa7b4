// Stand-in for the AdMost ad SDK (not served by Maven Central): the start-up settings, which the stand-in does not need.
package admost.sdk.base;

import android.app.Activity;

public class AdMostConfiguration {

    public static class Builder {
        public Builder(Activity activity, String appId) {
        }

        public Builder showUIWarningsForDebuggableBuild(boolean show) {
            return this;
        }

        public Builder setAsHuaweiApp() {
            return this;
        }

        public AdMostConfiguration build() {
            return new AdMostConfiguration();
        }
    }
}
