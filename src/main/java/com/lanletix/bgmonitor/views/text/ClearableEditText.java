/*
 * An edit text that shows a clear icon at its end edge while it is focused and holds text, and
 * empties itself when that icon is tapped. The constructors, outside the layout editor, call
 * loadClearIcon. It does nothing when isClearIconEnabled() is false or showClearIcon is false;
 * otherwise it picks and positions the icon, then registers the view as its own touch and focus
 * listener, along with a TextChangeWatcher. Visibility lives only in the end compound-drawable
 * slot: focus and text changes set or null it, and onTouch checks it before clearing. Subclasses
 * switch the feature off by overriding isClearIconEnabled().
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.TextChangeWatcher;
import com.lanletix.bgmonitor.listeners.SearchTextListener;
import com.lanletix.bgmonitor.util.DrawableUtils;

public class ClearableEditText extends StyledEditText implements View.OnFocusChangeListener,
        View.OnTouchListener, SearchTextListener {

    /**
     * This stays null when the icon is disabled, and in that case no listeners are registered.
     */
    private Drawable clearIcon;

    public ClearableEditText(Context context) {
        super(context);
        if (!isInEditMode()) {
            loadClearIcon(null);
        }
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            loadClearIcon(attrs);
        }
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            loadClearIcon(attrs);
        }
    }

    private void loadClearIcon(AttributeSet attrs) {
        // This is checked before the attributes are read, so a subclass returning false overrides
        // showClearIcon="true" in XML.
        if (!isClearIconEnabled()) {
            return;
        }

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
            boolean showClearIcon = array.getBoolean(R.styleable.ClearableEditText_showClearIcon, true);
            array.recycle();
            if (!showClearIcon) {
                return;
            }
        }

        // An end drawable from XML is reused as the icon, and the tinted default is created only
        // when that slot is empty.
        clearIcon = getCompoundDrawablesRelative()[2];
        if (clearIcon == null) {
            clearIcon = DrawableUtils.getTintedDrawable(getContext(),
                    R.drawable.ic_clear_black_18dp, R.color.icon_gray);
        }
        // The icon is shifted down by a fifth of its height using integer division. Example: an 18
        // px tall icon gives 18 / 5 = 3 and spans 3 to 21. Math.max keeps the offset from going
        // below zero.
        int verticalPadding = Math.max(0, clearIcon.getIntrinsicHeight() / 5);
        clearIcon.setBounds(0, verticalPadding,
                clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight() + verticalPadding);

        setClearIconVisible(false);

        // The view acts as its own listener, so a later outside call to setOnTouchListener or
        // setOnFocusChangeListener would replace these and stop the clear behaviour.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextChangeWatcher(this, this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A null end slot means the icon is hidden, so the touch is left to normal text handling.
        if (getCompoundDrawablesRelative()[2] == null) {
			return false;
		}
	        
		// The hit zone runs from the icon's left edge, measured in from the end padding, to the
		// right edge of the view. Example: width 300, end padding 16 and icon width 18 give 266 <
		// x < 300.
		float clearIconLeft = getWidth() - getPaddingEnd() - clearIcon.getIntrinsicWidth();
		float clearIconRight = getWidth();
        boolean isClearIconTapped = event.getX() > clearIconLeft && event.getX() < clearIconRight;
        if (isClearIconTapped) {
            // Consume every event on the icon; clear only on ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            return true;
        }

        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Gaining focus shows the icon only if the field already holds text, and losing focus
            // always hides it.
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        }
        else {
            setClearIconVisible(false);
        }
    }

    @Override
    public final void onSearchTextChanged(CharSequence text, View sender) {
        // The focus check stops text set on an unfocused field, such as a programmatic setText,
        // from showing the icon.
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(text));
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // Start, top and bottom drawables are passed back unchanged, so only the end slot is
        // swapped.
        Drawable iconRight = visible ? clearIcon : null;
        setCompoundDrawablesRelative(
                getCompoundDrawablesRelative()[0], getCompoundDrawablesRelative()[1],
                iconRight, getCompoundDrawablesRelative()[3]);
    }

    /**
     * The constructor calls this through loadClearIcon, so an override must return a constant or
     * depend only on state that exists before the subclass's constructor body runs.
     */
    protected boolean isClearIconEnabled() {
        return true;
    }
}
