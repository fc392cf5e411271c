/*
 * Base screen for editors with a paged form and an image page. It lets the content draw under the
 * action bar. When the image page is entered with an image shown, it swaps the action bar to an
 * overlay drawable, hides the tabs and makes the status bar translucent, and it restores them when
 * the page is left, using two color fields captured at setup and before each overlay. A floating
 * button appears only on the image page while no image is shown, and it starts the camera flow
 * after a storage permission check. Back either reveals the hidden system UI or calls the
 * subclass's save(true).
 */
package com.lanletix.bgmonitor.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.fragments.EditImageFragment;
import com.lanletix.bgmonitor.util.AnalyticsEvent;
import com.lanletix.bgmonitor.util.AnalyticsHelper;
import com.lanletix.bgmonitor.util.FileUtils;
import com.lanletix.bgmonitor.util.IntentHelper;
import com.lanletix.bgmonitor.util.PermissionUtils;
import com.lanletix.bgmonitor.util.SnackbarUtils;
import com.lanletix.bgmonitor.views.Fab;

/**
 * An abstract activity that handles the image page and a form page. Its
 * subclasses are responsible for saving and editing of the content.
 */
public abstract class EditImageBaseActivity extends TabbedActivity implements View.OnClickListener {
    /**
     * Action bar color restored by hideImageOverlay; it is updated only when getActionBarColor
     * returns something other than -1, so it keeps the last real color.
     */
    private int actionBarColor;
    /**
     * Status bar color restored by hideImageOverlay; a value of 0 means none was captured, and the
     * restore is then skipped.
     */
    private int statusBarColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView; this one
        // lets the image page draw under the action bar.
        getDelegate().requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_image);
        setupToolbar();

        Fab fab = (Fab) findViewById(R.id.edit_image_fab);
        fab.setOnClickListener(this);
        // Shows or hides the button for whatever page the pager starts on.
        updateFab(getCurrentPageIndex());

        // Save the current status bar color
        saveStatusBarColor();
    }

    @Override
    protected final void setupToolbar() {
        super.setupToolbar();
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show a done icon as the home button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_done_white_24dp);
        }
        // Captures the toolbar color right after setup, so hideImageOverlay has a color even if no
        // overlay was shown before.
        saveActionBarColor();
    }

    @Override
    public void onPageEntered(int pageNumber) {
        super.onPageEntered(pageNumber);
        // The overlay applies only when the image page is entered with a visible image; with no
        // image the normal bars stay and updateFab shows the button instead.
        if (pageNumber == getImagePageIndex() && hasImage()) {
            showImageOverlay();
        }
        updateFab(pageNumber);
    }

    @Override
    public final void onPageLeaving(int pageNumber) {
        super.onPageLeaving(pageNumber);
        // Mirrors onPageEntered, so an overlay shown on entry is undone when the image page is
        // left.
        if (pageNumber == getImagePageIndex() && hasImage()) {
            hideImageOverlay();
        }
    }

    @Override
    public void onBackPressed() {
        // On the image page with the action bar hidden, the first back press only brings the
        // system UI back; in every other case it calls save(true).
        boolean backPressedAccepted = false;
        if (getCurrentPageIndex() == getImagePageIndex()) {
            EditImageFragment imageFragment = getImageFragment();
            if (imageFragment != null) {
                android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) imageFragment.getActivity()).getSupportActionBar();

                if (actionBar != null && !actionBar.isShowing()) {
                    // Action bar was hidden, show it
                    imageFragment.setSystemUiVisible(true);
                    backPressedAccepted = true;
                }
            }
        }

        if (!backPressedAccepted) {
            save(true);
        }
    }

    /**
     * Passes false to save, unlike the back button, which passes true; MainActivity routes the
     * home button here.
     */
    protected final void closeWithoutSaving() {
        save(false);
    }

    /**
     * Leaves without saving and reports RESULT_CANCELED to the caller.
     */
    protected final void cancelEdit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Shows or hides the FAB.
     * @param pageNumber the current page
     */
    private void updateFab(int pageNumber) {
        Fab fab = (Fab) findViewById(R.id.edit_image_fab);
        // Example: on the image page with no visible image the button shows; on any other page, or
        // once an image is visible, it hides.
        if (pageNumber == getImagePageIndex() && !hasImage()) {
            fab.show();

        } else {
            fab.hide();
        }
    }

    /**
     * Lets other classes re-evaluate the button for the current page after the image view's
     * visibility changes.
     */
    public final void refreshFab() {
        updateFab(getCurrentPageIndex());
    }

    private void saveStatusBarColor() {
        this.statusBarColor = getStatusBarColor();
    }

    private void saveActionBarColor() {
        // A value of -1 is treated as no color available, so an earlier saved color is kept.
        int currentActionBarColor = getActionBarColor();
        if (currentActionBarColor != -1) {
            this.actionBarColor = currentActionBarColor;
        }
    }

    public final void showImageOverlay() {
        // Saves the current action bar color before replacing it, so hideImageOverlay can put it
        // back.
        saveActionBarColor();

        Drawable backgroundDrawable;
        // The getDrawable overload that takes a theme exists from Lollipop on; older versions use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backgroundDrawable = getResources().getDrawable(R.drawable.background_ab_overlay, null);
        } else {
            backgroundDrawable = getResources().getDrawable(R.drawable.background_ab_overlay);
        }

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(backgroundDrawable);
        }

        View tabsLayout = findViewById(R.id.tabs);
        if (tabsLayout != null) {
            // INVISIBLE rather than GONE keeps the space the tabs take in the layout.
            tabsLayout.setVisibility(View.INVISIBLE);
        }

        // Goes through the override below, which saves the status bar color before the bar turns
        // translucent.
        setStatusBarTranslucent();
    }

    public final void hideImageOverlay() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(this.actionBarColor));
        }

        View tabsLayout = findViewById(R.id.tabs);
        if (tabsLayout != null) {
            tabsLayout.setVisibility(View.VISIBLE);
        }

        // Skips the restore when no nonzero status bar color was saved.
        if (this.statusBarColor != 0) {
            setStatusBarColor (this.statusBarColor);
        }
    }

    @Override
    public final void setStatusBarTranslucent() {
        // The color must be read before super changes the bar, or the saved value would not be the
        // color from before the overlay.
        saveStatusBarColor();
        super.setStatusBarTranslucent();
    }

    public final void applyTabsPadding(int scrollViewId) {
        // Top padding is the toolbar height plus the tabs height, so the scroll content starts
        // below both bars drawn over it; for example a 56 px toolbar and 48 px tabs give 104 px.
        // The other three paddings are kept.
        int topPadding = getToolbarHeight();
        topPadding += getResources().getDimensionPixelSize(R.dimen.tabs_height);
        View scrollView = findViewById(scrollViewId);
        if (scrollView != null) {
            scrollView.setPaddingRelative(scrollView.getPaddingStart(),
                    topPadding,
                    scrollView.getPaddingEnd(),
                    scrollView.getPaddingBottom());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_image_fab:
                // The analytics event depends on the concrete subclass; other subclasses send
                // none.
                if (this instanceof MainActivity) {
                    AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Entry", "Press","Entry - camera");
                } else if (this instanceof EditFoodActivity) {
                    AnalyticsHelper.trackEvent(AnalyticsEvent.Action, "Food", "Press","Food - camera");

                }

                // The camera starts only when storage permission is already granted; otherwise a
                // snackbar offers to request it.
                boolean allowed = PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (!allowed) {
                    // Offer to request the storage permission through a snackbar action
                    SnackbarUtils.makeSnackbar(
                            this,
                            findViewById(R.id.editimage_coordinator),
                            getString(R.string.toast_external_storage_permission_required),
                            R.string.menu_allow,
                            Snackbar.LENGTH_SHORT,
                            new ImageStoragePermissionClickListener(this)).show();
                } else {
                    // Create and route a request for the camera image
                    EditImageFragment editImageFragment = getImageFragment();
                    if (editImageFragment != null) {
                        // The picture file is kept on the fragment, which also launches the camera
                        // and so receives its result; null means the file could not be created.
                        editImageFragment.imageFile = FileUtils.createPictureFile(null, ".png");
                        if (editImageFragment.imageFile == null) {
                            // There was a problem creating the temporary file
                            editImageFragment.showToast(R.string.edit_error_camera);
                        } else {

                            Intent cameraAppIntent = IntentHelper.createCameraIntent(editImageFragment.imageFile);
                            // A null intent is treated as no camera app being available.
                            if (cameraAppIntent != null) {

                                // Launch the camera app to take the image
                                editImageFragment.startActivityForResult(cameraAppIntent, 0);
                            } else {
                                editImageFragment.showToast(R.string.edit_error_nocamera);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The image menu is added only on the image page, with its remove item visible and enabled
        // only while an image shows; super still runs on every page.
        if (getCurrentPageIndex() == getImagePageIndex()) {
            inflater.inflate(R.menu.menu_edit_image, menu);
            boolean showRemoveButton = hasImage();
            MenuItem item = menu.findItem(R.id.menu_edit_remove_image);
            item.setVisible(showRemoveButton);
            item.setEnabled(showRemoveButton);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected final boolean hasImage() {
        EditImageFragment imageFragment = getImageFragment();
        // An image counts as present only while the fragment and its image view exist and the view
        // is VISIBLE; a missing fragment or view means no image.
        boolean imageViewVisible = imageFragment != null
                && imageFragment.imageView != null
                && imageFragment.imageView.getVisibility() == View.VISIBLE;

        return imageViewVisible;
    }

    protected abstract int getImagePageIndex();

    /**
     * The page at getImagePageIndex must be an EditImageFragment or null, or this cast throws.
     */
    protected EditImageFragment getImageFragment() {
        return (EditImageFragment)getPage(getImagePageIndex());
    }

    /**
     * Called with true from the back button and with false from closeWithoutSaving; each subclass
     * decides what saving does.
     */
    protected abstract void save(boolean share);

}
