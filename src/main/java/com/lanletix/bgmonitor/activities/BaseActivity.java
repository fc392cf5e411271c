package com.lanletix.bgmonitor.activities;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.util.ProUpgradeManager;

/**
 * Base activity of the app: puts the layout's toolbar in place of the action bar, reads and sets
 * the status bar color, shows dialog fragments and keeps the pro overlay of the layout (if it has
 * one) in step with the pro status.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // The status may have changed on another screen (e.g. after a purchase).
        ProUpgradeManager.refreshProOverlay(this);
    }

    /**
     * The home arrow acts as back, unless a subclass handles it first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the toolbar of the layout, if there is one, as the action bar. Call it after
     * setContentView.
     */
    protected void setupToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * @return the toolbar of the layout (R.id.toolbar), or null if it has none
     */
    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * @return the toolbar height in pixels; the theme's action bar size while it is not laid out
     */
    public int getToolbarHeight() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null && toolbar.getHeight() > 0) {
            return toolbar.getHeight();
        }
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * @return the color of the toolbar background, or -1 if it is not a plain color
     */
    public int getActionBarColor() {
        Toolbar toolbar = getToolbar();
        Drawable background = toolbar == null ? null : toolbar.getBackground();
        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }
        return -1;
    }

    /**
     * @return the status bar color, or 0 before Lollipop
     */
    public int getStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getWindow().getStatusBarColor();
        }
        return 0;
    }

    /**
     * Sets the status bar color (Lollipop and later).
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Makes the status bar see-through; setStatusBarColor brings a solid color back.
     */
    public void setStatusBarTranslucent() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_translucent));
    }

    /**
     * Shows a dialog fragment under the given tag, unless the activity is finishing.
     */
    public void showDialogFragment(DialogFragment dialog, String tag) {
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }
}
