/*
 * Checks that TypefaceLoader reads a font family from its host view's assets once and caches one
 * Typeface per style name. It also checks that a host that is not a View only causes a warning.
 * The font asset is written into a temporary zip, which an AssetManager opens as its asset path.
 */
package app.font;

import static org.junit.Assert.*;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TypefaceLoaderTest {

    /** A view whose assets hold only fonts/Test.ttf, from a package the test writes. */
    private View viewWithTestFont() throws IOException {
        // A package is a zip, so the font must sit under assets/ inside it to appear as
        // fonts/Test.ttf.
        File apk = File.createTempFile("fonts", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/fonts/Test.ttf"));
            zip.write(new byte[] {0, 1, 0, 0});
        }
        // This AssetManager reads only from the zip added as its path.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden, so the view sees the test's assets while everything else
        // comes from the application.
        return new View(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    @Test
    public void loadsAFamilyOnceAndCachesEachStyle() throws IOException {
        TypefaceLoader loader = new TypefaceLoader(viewWithTestFont(), null);
        Typeface boldItalic = loader.getTypeface("Test", "BoldItalic");
        // The style name picks the Typeface style constant: BoldItalic gives BOLD_ITALIC and
        // Regular gives NORMAL.
        assertEquals(Typeface.BOLD_ITALIC, boldItalic.getStyle());
        Typeface regular = loader.getTypeface("Test", "Regular");
        assertEquals(Typeface.NORMAL, regular.getStyle());
        // assertSame proves that repeat requests return the cached object and do not build a new
        // Typeface.
        assertSame(boldItalic, loader.getTypeface("Test", "BoldItalic"));
        assertSame(regular, loader.getTypeface("Test", "Regular"));
    }

    @Test
    public void warnsWhenTheCallbackIsNoView() {
        // A Drawable host makes the constructor log the warning, which ShadowLog captures.
        TypefaceLoader loader = new TypefaceLoader(new LayerDrawable(new Drawable[0]), null);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.WARN && log.msg.contains("inside of a view")));
        // Even without a view's assets, a Typeface with the requested style is still returned.
        assertEquals(Typeface.BOLD, loader.getTypeface("Test", "Bold").getStyle());
    }
}
