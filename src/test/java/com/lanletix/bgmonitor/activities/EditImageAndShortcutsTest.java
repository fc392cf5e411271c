/*
 * Drives the entry editor's image page and the home-screen shortcut activities under Robolectric,
 * with a fresh database for each test from DatabaseTestRule. The camera is faked at the package
 * manager: installCamera registers a capture handler. The tests then act as the camera themselves,
 * writing a bitmap to the page's imageFile and delivering the activity result by hand. Editors are
 * opened through EditorTestSupport.start, and settle() follows steps that queue work so views and
 * the database are current before they are read.
 */
package com.lanletix.bgmonitor.activities;

import static com.lanletix.bgmonitor.activities.EditorTestSupport.settle;
import static com.lanletix.bgmonitor.activities.EditorTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.shortcuts.EditEntryShortcutActivity;
import com.lanletix.bgmonitor.activities.shortcuts.EditExerciseShortcutActivity;
import com.lanletix.bgmonitor.activities.shortcuts.EditFoodShortcutActivity;
import com.lanletix.bgmonitor.activities.shortcuts.EditInsulinEntryShortcutActivity;
import com.lanletix.bgmonitor.activities.shortcuts.EditReminderShortcutActivity;
import com.lanletix.bgmonitor.database.DatabaseTestRule;
import com.lanletix.bgmonitor.database.EntryManager;
import com.lanletix.bgmonitor.fragments.EditImageFragment;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.util.IntentHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditImageAndShortcutsTest {
    @Rule public final DatabaseTestRule db = new DatabaseTestRule();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes a camera available to the image page by turning on the camera system feature and
     * registering an activity for ACTION_IMAGE_CAPTURE, so the fab's capture intent resolves. The
     * second test calls it while an editor is already open, to move from the no-camera case to a
     * working capture.
     */
    private static void installCamera() throws Exception {
        // The support FileProvider keeps its roots in a static cache that outlives this test's
        // storage directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map) roots.get(null)).clear();
        // Both the feature flag and a resolving activity are set here; the second test shows that
        // without them the fab only toasts the no-camera message.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * The image page is the view pager's third page, index 2; settle lets the pager attach it
     * before getCurrentPage is cast to EditImageFragment.
     */
    private static EditImageFragment openImagePage(EditEntryActivity editor) {
        editor.viewPager.setCurrentItem(2);
        settle();
        return (EditImageFragment) editor.getCurrentPage();
    }

    @Test
    public void cameraPhotoIsStoredWithTheEntryZoomsHidesTheBarsAndIsRemovedAgain() throws Exception {
        // Storage permission, a camera and the fake media provider are all in place before the
        // editor opens, so one fab click goes straight to the capture intent.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installCamera();
        EditorTestSupport.acceptGalleryInserts();
        EditEntryActivity editor = start(EditEntryActivity.class, null);
        EditImageFragment page = openImagePage(editor);
        View fab = editor.findViewById(R.id.edit_image_fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // No camera app runs, so the test writes a 40x30 PNG into page.imageFile, the file the
        // capture was meant to fill, and then hands back RESULT_OK as the camera would.
        FileOutputStream out = new FileOutputStream(page.imageFile);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        settle();
        // A successful capture shows the image, inserts exactly one row into the fake gallery
        // provider and hides the tab strip.
        assertEquals(View.VISIBLE, page.imageView.getVisibility());
        assertEquals(1, EditorTestSupport.galleryInserts.size());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.tabs).getVisibility());
        ((EditText) editor.findViewById(R.id.edit_entry_edittext_bg)).setText("100");
        // Home saves the entry and finishes the editor; in the fresh database the first saved
        // entry has id 1.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(editor.isFinishing());
        Entry saved = EntryManager.getEntry(1L);
        assertNotNull(saved.getImageData());

        // Reopening the saved entry shows its stored image without any new capture.
        editor = start(EditEntryActivity.class, IntentHelper.createEntryIntent(app(), saved));
        page = openImagePage(editor);
        assertEquals(View.VISIBLE, page.imageView.getVisibility());
        // A tap in the middle of the photo hides the action bar, and the first back only brings
        // the bar back while the editor stays open.
        page.onPhotoTap(page.imageView, 0.5f, 0.5f);
        assertFalse(editor.getSupportActionBar().isShowing());
        editor.onBackPressed();
        assertTrue(editor.getSupportActionBar().isShowing());
        assertFalse(editor.isFinishing());

        // Removing the image hides the view and restores the tabs; the next back saves the entry
        // and leaves it with no image data.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit_remove_image));
        assertEquals(View.GONE, page.imageView.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tabs).getVisibility());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertNull(EntryManager.getEntry(1L).getImageData());
    }

    @Test
    public void cameraAsksForStorageFirstAndReportsAMissingCamera() throws Exception {
        // Without the storage permission the fab starts nothing and shows a snackbar instead;
        // settle is needed before the snackbar's text view can be found.
        EditEntryActivity editor = start(EditEntryActivity.class, null);
        openImagePage(editor);
        editor.findViewById(R.id.edit_image_fab).performClick();
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        settle();
        View bar = editor.findViewById(R.id.snackbar_text);
        assertNotNull(bar);

        // With the permission granted but no capture handler, the fab shows the no-camera toast.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.edit_image_fab).performClick();
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertEquals(editor.getString(R.string.edit_error_nocamera), ShadowToast.getTextOfLatestToast());

        // Once a camera exists, a cancelled capture leaves no image file behind and keeps the
        // image view gone; the page is fetched before the click so its imageFile can be checked
        // afterwards.
        installCamera();
        EditImageFragment page = (EditImageFragment) editor.getCurrentPage();
        editor.findViewById(R.id.edit_image_fab).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(page.imageFile.exists());
        assertEquals(View.GONE, page.imageView.getVisibility());
    }

    @Test
    public void eachShortcutActivityReturnsAnIntentOpeningItsEditor() {
        // pair[0] is a shortcut activity and pair[1] the editor it must open. Each shortcut
        // finishes during setup with RESULT_OK and the launcher's shortcut extras: an intent to
        // its editor, a name and an icon resource.
        Class[][] pairs = {
                {EditEntryShortcutActivity.class, EditEntryActivity.class},
                {EditInsulinEntryShortcutActivity.class, EditInsulinEntryActivity.class},
                {EditExerciseShortcutActivity.class, EditExerciseActivity.class},
                {EditFoodShortcutActivity.class, EditFoodActivity.class},
                {EditReminderShortcutActivity.class, EditReminderActivity.class},
        };
        for (Class[] pair : pairs) {
            Activity shortcut = (Activity) Robolectric.buildActivity(pair[0]).setup().get();
            assertTrue(shortcut.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
            Intent result = shadowOf(shortcut).getResultIntent();
            Intent opens = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(pair[1].getName(), opens.getComponent().getClassName());
            // The flag is checked by masking, since the intent may carry other flags as well.
            assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // The shortcut's name must equal the title of the shortcut activity itself.
            assertEquals(String.valueOf(shortcut.getTitle()), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            // Only the end of the resource name is checked, so the package prefix in front of it
            // does not matter.
            assertTrue(icon.resourceName.endsWith("mipmap/ic_launcher"));
        }
    }
}
