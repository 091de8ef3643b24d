/*
 * A TextView whose three constructors each let the superclass build the view and then apply the
 * typeface FontLoader.getTypeface returns for that context.
 */
package cn.pedant.SweetAlert.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import font.FontLoader;

public class HTextView extends TextView {
    private void applyTypeface(Context context) {
        // Because this runs after super, it overrides a typeface set from XML attributes, text
        // appearance or style.
        setTypeface(FontLoader.getTypeface(context));
    }

    public HTextView(Context context) {
        super(context);
        applyTypeface(context);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public HTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }
}
