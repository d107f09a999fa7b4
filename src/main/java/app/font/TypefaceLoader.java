/*
 * Resolves an Android Typeface for a font family and a style string, using two caches. getTypeface
 * first checks the cache keyed by family plus style. On a miss, loadTypeface returns the base face
 * for the family, reading it once from the app assets and caching it by name, and applyItalicBold
 * derives the bold or italic variant, which is then cached under the combined key. Assets come
 * from the context of the View passed as the drawable callback; without one, every family resolves
 * to the default face.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import model.FontKey;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;

public class TypefaceLoader {
  /**
   * Reset with the family and style before each key-cache lookup rather than building a new key
   * per call.
   */
  private final FontKey<String> fontKey = new FontKey<>();
  private final Map<FontKey<String>, Typeface> typefaceCacheByKey = new HashMap<>();
  private final Map<String, Typeface> typefaceCacheByName = new HashMap<>();
  private final AssetManager assets;
  /**
   * Appended to the family name to form the asset path, so family "Roboto" is read from
   * fonts/Roboto.ttf.
   */
  private String fileExtension = ".ttf";


    /**
     * The composition argument is not read here; only the callback decides whether assets are
     * available.
     */
    public TypefaceLoader(Drawable.Callback callback, @Nullable com.airbnb.lottie.LottieComposition lottieComposition) {
    if (!(callback instanceof View)) {
      Logger.warning("LottieDrawable must be inside of a view for images to work.");
      assets = null;
      return;
    }

    assets = ((View) callback).getContext().getAssets();
  }

    @SuppressWarnings("unused")
    public void setComposition(@Nullable com.airbnb.lottie.LottieComposition lottieComposition) {
  }

    private Typeface loadTypeface(String fontCode) {
        Typeface typeface = typefaceCacheByName.get(fontCode);
        if (typeface != null) {
            return typeface;
        }

        String path = "fonts/" + fontCode + fileExtension;
        // Without assets (no View callback) the default face is used.
        typeface = assets == null ? Typeface.DEFAULT : Typeface.createFromAsset(assets, path);
        typefaceCacheByName.put(fontCode, typeface);

        return typeface;
    }

   /**
    * Style words are matched by substring, so "Bold Italic" yields ITALIC | BOLD and "Regular"
    * yields NORMAL; the input face is returned unchanged when it already carries that style.
    */
   private Typeface applyItalicBold(Typeface originalTypeface, String style) {
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        int fontStyle;
        if (italic && bold) {
            fontStyle = Typeface.ITALIC | Typeface.BOLD;
        } else if (italic) {
            fontStyle = Typeface.ITALIC;
        } else if (bold) {
            fontStyle = Typeface.BOLD;
        } else {
            fontStyle = Typeface.NORMAL;
        }

        if (originalTypeface.getStyle() == fontStyle) {
            return originalTypeface;
        }

        return Typeface.create(originalTypeface, fontStyle);
    }



  public Typeface getTypeface(String fontFamily, String style) {
    fontKey.set(fontFamily, style);
    Typeface typeface = typefaceCacheByKey.get(fontKey);
    if (typeface != null) {
      return typeface;
    }

        typeface = loadTypeface(fontFamily);
        typeface = applyItalicBold(typeface, style);
    typefaceCacheByKey.put(fontKey, typeface);
    return typeface;
  }
}
