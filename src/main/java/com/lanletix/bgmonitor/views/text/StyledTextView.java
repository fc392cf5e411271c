/*
 * A text view that takes a font path from the assetFont XML attribute and applies it as its
 * typeface. applyTypeface is public and static so edit texts can reuse it. loadTypeface keeps one
 * Typeface per asset path in a process-wide cache, so each font file is read from assets at most
 * once after it loads successfully.
 */
package com.lanletix.bgmonitor.views.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.lanletix.bgmonitor.R;

import java.util.Hashtable;

public class StyledTextView extends AppCompatTextView {
    /**
     * A raw Hashtable maps asset path to Typeface and lives as long as the process. loadTypeface
     * also synchronizes on it, so the contains check and the put happen as one step.
     */
    private static final Hashtable typefaceCache = new Hashtable();

    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface(this, attrs);
        }
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            applyTypeface(this, attrs);
        }
    }

    public static void applyTypeface(TextView textView, AttributeSet attrs) {
        TypedArray array = textView.getContext().obtainStyledAttributes(attrs, R.styleable.StyledTextView);
        String typefacePath = array.getString(R.styleable.StyledTextView_assetFont);
        // Without the attribute the view keeps its current typeface. If loading fails, setTypeface
        // receives null.
        if (typefacePath != null) {
            textView.setTypeface(loadTypeface(textView.getResources().getAssets(), typefacePath));
        }
        array.recycle();
    }

    private static Typeface loadTypeface(AssetManager assetManager, String name) {
        synchronized (typefaceCache) {
            // A cache miss creates the typeface from assets, and any later call with the same path
            // returns that same instance.
            if (!typefaceCache.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(assetManager, name);
                    typefaceCache.put(name, t);
                }
                catch (Exception e) {
                    // The failure is logged to Crashlytics and nothing is cached, so the next view
                    // with the same path tries to load it again.
                    Crashlytics.logException(e);
                    return null;
                }
            }
            return (Typeface) typefaceCache.get(name);
        }
    }
}
