/*
 * An auto-complete field that shows a clear icon at its end edge while it has focus and holds
 * text, and empties itself when that icon is tapped. Construction strips the auto-complete input
 * flag. Then, unless showClearIcon is false, it picks the icon and registers the view as its own
 * touch and focus listener, along with a TextChangeWatcher. Icon visibility lives only in the end
 * compound-drawable slot: focus and text changes set or null that slot, and onTouch checks it
 * before treating a tap as a clear.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.listeners.TextChangeWatcher;
import com.lanletix.bgmonitor.listeners.SearchTextListener;
import com.lanletix.bgmonitor.util.DrawableUtils;

public class ClearableAutoCompleteTextView extends AppCompatAutoCompleteTextView
        implements View.OnFocusChangeListener, View.OnTouchListener, SearchTextListener {

    /**
     * This stays null when showClearIcon is false. Then no listeners are attached, and
     * setClearIconVisible(true) would still leave the end slot empty.
     */
    private Drawable mClearIcon;

    public ClearableAutoCompleteTextView(Context context) {
        super(context);
        removeAutoCompleteFlag();
        loadClearIcon(null);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeAutoCompleteFlag();
        loadClearIcon(attrs);
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeAutoCompleteFlag();
        loadClearIcon(attrs);
    }

    private void removeAutoCompleteFlag() {
        // A bit mask removes only TYPE_TEXT_FLAG_AUTO_COMPLETE and keeps the other input-type
        // bits. setRawInputType changes the type integer without touching other view state.
        setRawInputType(getInputType() & (~InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE));
    }

    /**
     * Unlike ClearableEditText there is no edit-mode check, so this also runs in the layout
     * editor.
     */
    private void loadClearIcon(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ClearableEditText);
            boolean showClearIcon = array.getBoolean(R.styleable.ClearableEditText_showClearIcon, true);
            array.recycle();
            if (!showClearIcon) {
                return;
            }
        }

        // An end drawable given in XML is reused as the icon, and the tinted default is created
        // only when that slot is empty.
        mClearIcon = getCompoundDrawablesRelative()[2];
        if (mClearIcon == null) {
            mClearIcon = DrawableUtils.getTintedDrawable(getContext(),
                    R.drawable.ic_clear_black_18dp, R.color.icon_gray);
        }
        // setCompoundDrawablesRelative draws drawables at their existing bounds, so bounds must be
        // set here. This icon sits at its natural size with no vertical offset.
        mClearIcon.setBounds(0, 0, mClearIcon.getIntrinsicWidth(), mClearIcon.getIntrinsicHeight());

        // The icon starts hidden because the view is not focused yet.
        setClearIconVisible(false);

        // The view acts as its own listener, so a later outside call to setOnTouchListener or
        // setOnFocusChangeListener would replace these and stop the clear behaviour.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextChangeWatcher(this, this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A null end slot means the icon is hidden, so the touch passes on to normal text
        // handling.
        if (getCompoundDrawablesRelative()[2] == null) {
            return false;
        }

        // The hit zone runs from the icon's left edge, measured in from the end padding, to the
        // view's right edge. Example: width 300, end padding 16 and icon width 18 give
        // clearIconLeft 266, so only 266 < x < 300 counts as a tap on the icon.
        float clearIconLeft = getWidth() - getPaddingEnd() - mClearIcon.getIntrinsicWidth();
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
            // Gaining focus shows the icon only if the field already holds text.
            setClearIconVisible(!TextUtils.isEmpty(getText()));
        }
        else {
            setClearIconVisible(false);
        }
    }

    @Override
    public final void onSearchTextChanged(CharSequence text, View sender) {
        if (isFocused()) {
            setClearIconVisible(!TextUtils.isEmpty(text));
        }
    }

    /**
     * All four relative drawables are set again with start, top and bottom kept, so only the end
     * slot changes.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable iconRight = visible ? mClearIcon : null;
        setCompoundDrawablesRelative(
                getCompoundDrawablesRelative()[0], getCompoundDrawablesRelative()[1],
                iconRight, getCompoundDrawablesRelative()[3]);
    }
}
