package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's font, from assets.
 */
public class FontLoader {

    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font.ttf");
    }
}
