/*
 * An AppCompat button that, once the superclass is built, applies the typeface named in its layout
 * attributes through StyledTextView's shared helper; both constructors take an attribute set, so
 * it is always built with one.
 */
package com.lanletix.bgmonitor.views.buttons;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.lanletix.bgmonitor.views.text.StyledTextView;

public class StyledButton extends AppCompatButton {

    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StyledTextView.applyTypeface(this, attrs);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        StyledTextView.applyTypeface(this, attrs);
    }

}
