package font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's font, from assets. (Not in a package named "fonts": the host looks up its own
 * fonts/ on the class path.)
 */
public class FontLoader {

    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font.ttf");
    }
}
