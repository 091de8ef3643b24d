/*
 * Autocomplete text field that sets its typeface from FontLoader in each of its three
 * constructors, so the font applies whether it is built in code or inflated from XML, with or
 * without a default style.
 */
package com.evvodor.dotgame_fa.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import font.FontLoader;

public class HAutoCompleteTextView extends AutoCompleteTextView {

    public HAutoCompleteTextView(Context context) {

        super(context);

        applyFont(context);

    }

    private void applyFont(Context context) {

        setTypeface(FontLoader.getTypeface(context));

    }

    public HAutoCompleteTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        applyFont(context);

    }

    public HAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        applyFont(context);

    }

}
