/*
 * Creates the five interstitial holders once and keeps them in static fields, so a later call
 * reuses any holder that already exists. Each holder gets its placement id from AdConfig by slot
 * number, plus its own feature flag value. Holders one, two and five start loading at once, three
 * and four are created without loading, and five alone is frequency capped.
 */
package ads;

import android.app.Activity;

import app.settings.AdConfig;

import types.AdType;

public class InterstitialPreloader {

    public static InterstitialAdHolder interstitialOne, interstitialTwo, interstitialThree, interstitialFour,interstitialFive;

    public static void preloadAll(Activity activity) {
        if (interstitialOne == null) {
            interstitialOne = new InterstitialAdHolder(activity, AdConfig.getAdId(AdType.INTER, 1), 2);
            interstitialOne.load();
        }

        if (interstitialTwo == null) {
            interstitialTwo = new InterstitialAdHolder(activity, AdConfig.getAdId(AdType.INTER, 2), 4);
            interstitialTwo.load();
        }

        if (interstitialThree == null) {
            interstitialThree = new InterstitialAdHolder(activity, AdConfig.getAdId(AdType.INTER, 3), 16);
        }

        if (interstitialFour == null) {
            interstitialFour = new InterstitialAdHolder(activity, AdConfig.getAdId(AdType.INTER, 4), 32);
        }

        if (interstitialFive == null) {
            interstitialFive = new InterstitialAdHolder(activity, AdConfig.getAdId(AdType.INTER, 5), 128);
            // Capping is turned on before the first load, so the counter is already primed when
            // this ad is first shown.
            interstitialFive.setFrequencyCapped(true);
            interstitialFive.load();
        }
    }



}
