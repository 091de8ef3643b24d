/*
 * Text input that replaces its typeface with the one AppUtils.getFont returns after each of its
 * three constructors, so instances built in code and inflated from XML look the same.
 */
package com.evvodor.dotgame_fa.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.utils.AppUtils;

public class HEditText extends EditText {

    public HEditText(Context context) {

        super(context);

        applyFont(context);

    }

    private void applyFont(Context context) {

        setTypeface(AppUtils.getFont(context));

    }

    public HEditText(Context context, AttributeSet attrs) {

        super(context, attrs);

        applyFont(context);

    }

    public HEditText(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        applyFont(context);

    }

}
