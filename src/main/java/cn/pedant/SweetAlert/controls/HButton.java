/*
 * A Button whose three constructors each let the superclass finish setting up the view, then
 * replace its typeface with the one FontLoader.getTypeface returns for the given context.
 */
package cn.pedant.SweetAlert.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import font.FontLoader;

public class HButton extends Button {
    private void applyTypeface(Context context) {
        // The call runs after super, so it overrides any typeface set from XML attributes or a
        // style during construction.
        setTypeface(FontLoader.getTypeface(context));
    }

    public HButton(Context context) {
        super(context);
        applyTypeface(context);
    }

    public HButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public HButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }
}
