package com.lanletix.bgmonitor;

/**
 * Attribute sets of the app's custom views, read by index with obtainStyledAttributes. Each is the
 * matching declare-styleable of res/values/attrs.xml.
 */
public final class StyleableAttrs {
    public static final int[] CirclePagerIndicator = R.styleable.CirclePagerIndicator;
    public static final int[] ClearableEditText = R.styleable.ClearableEditText;
    public static final int[] CarbsEditText = R.styleable.CarbsEditText;
    public static final int[] ScrimInsetsView = R.styleable.ScrimInsetsView;
    public static final int[] StyledTextView = R.styleable.StyledTextView;
}
