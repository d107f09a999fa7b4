/*
 * Loads one AdMost native ad at a time into the activity's ad_container, using either the 90 or
 * the 250 layout. loadForType checks consent, the ads switch and the feature flag, then picks the
 * size. Each load empties the container, destroys the previous AdMostView and replaces it, so only
 * the latest view is kept and getNativeAdView returns it. When the ad is ready, its view is
 * detached from any former parent and added to the container.
 */
package ads;

import prefs.ConsentStatus;

import types.AdSize;
import types.AdType;

import admost.sdk.AdMostView;
import admost.sdk.AdMostViewBinder;
import admost.sdk.listener.AdMostViewListener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.settings.AdConfig;
import app.settings.UserStore;

import soldevex.kafe.R;

public class NativeAdLoader {

    private AdMostView nativeAdView;
    private Activity activity;

    private String smallNativeId, largeNativeId;

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
        // Both ids are read once here, so a later config change needs a new loader.
        smallNativeId = AdConfig.getAdId(AdType.NATIVE_90, 1);
        largeNativeId = AdConfig.getAdId(AdType.NATIVE_250, 2);
    }

    /**
     * Returns null until a load has built a view.
     */
    public AdMostView getNativeAdView() {
        if (nativeAdView == null) {
            return null;
        }

        return nativeAdView;
    }

    public void loadForType(AdSize adSize, int typeID) {
        if (!ConsentStatus.isGranted() || !AdConfig.isEnabled() || !UserStore.isFeatureEnabled(typeID)) {
            return;
        }

        // Every size other than NATIVE_90 gets the large layout.
        if (adSize == AdSize.NATIVE_90) {
            loadSmallNative();
        } else {
            loadLargeNative();
        }
    }

    public void loadLargeNative() {
        // An empty id skips the load and leaves any earlier ad in place.
        if (TextUtils.isEmpty(largeNativeId)) return;

        AdMostViewBinder adMostViewBinder = new AdMostViewBinder.Builder(R.layout.admost_native_view_250)
                .iconImageId(R.id.native_icon_image).titleId(R.id.native_title).callToActionId(R.id.native_cta)
                .textId(R.id.native_text).attributionId(R.id.native_ad_attribution).mainImageId(R.id.media)
                .backImageId(R.id.native_ad_background_image).privacyIconId(R.id.iv_privacy).isRoundedMode(true).build();

        // The activity's layout must contain ad_container, since the result is used without a null
        // check.
        final RelativeLayout container = activity.findViewById(R.id.ad_container);

        container.removeAllViews();
        // Destroying the old view before replacing it keeps only one native ad alive at a time.
        if (nativeAdView != null) nativeAdView.destroy();

        nativeAdView = new AdMostView(activity, largeNativeId, new AdMostViewListener() {
            @Override
            public void onReady(String s, int i, View adView) {
                container.removeAllViews();

                // The ad view may still belong to an earlier parent. Emptying that parent lets
                // addView take it, because Android rejects a child that already has a parent.
                if (adView.getParent() != null && (adView.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }

                container.addView(adView);
            }

            @Override
            public void onFail(int i) {

            }

            @Override
            public void onClick(String s) {

            }
        }, adMostViewBinder);

        nativeAdView.load();
    }

    public void loadSmallNative() {
        if (TextUtils.isEmpty(smallNativeId)) return;

        // Same binding as the large layout except for the main image, which the 90 layout does not
        // bind.
        AdMostViewBinder adMostViewBinder = new AdMostViewBinder.Builder(R.layout.admost_native_view_90)
                .iconImageId(R.id.native_icon_image).titleId(R.id.native_title).callToActionId(R.id.native_cta)
                .textId(R.id.native_text).attributionId(R.id.native_ad_attribution)
                .backImageId(R.id.native_ad_background_image).privacyIconId(R.id.iv_privacy).isRoundedMode(true).build();

        final RelativeLayout container = activity.findViewById(R.id.ad_container);

        container.removeAllViews();
        if (nativeAdView != null) nativeAdView.destroy();

        nativeAdView = new AdMostView(activity, smallNativeId, new AdMostViewListener() {
            @Override
            public void onReady(String s, int i, View adView) {
                container.removeAllViews();

                if (adView.getParent() != null && (adView.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }

                container.addView(adView);
            }

            @Override
            public void onFail(int i) {

            }

            @Override
            public void onClick(String s) {

            }
        }, adMostViewBinder);

        nativeAdView.load();
    }




}
