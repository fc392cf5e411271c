/*
 * An AppCompat edit text that applies the assetFont typeface from XML through StyledTextView's
 * static loader and shared cache. The one-argument constructor has no attributes and keeps the
 * default typeface, and the other constructors skip the font in the layout editor.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class StyledEditText extends AppCompatEditText {
    public StyledEditText(Context context) {
        super(context);
    }

    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // This uses StyledTextView's static cache, so a font file shared with text views is
            // loaded once.
            StyledTextView.applyTypeface(this, attrs);
        }
    }

    public StyledEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            StyledTextView.applyTypeface(this, attrs);
        }
    }
}
