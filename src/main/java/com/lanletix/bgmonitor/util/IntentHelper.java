/*
 * Builds Intents for the app's own screens, the camera, web pages, sharing and store listings, and
 * starts some of them directly. Most outward-facing helpers first ask canResolve whether any
 * installed activity can take the Intent, and then return null or false instead of starting one.
 * canResolve uses the app-wide context from BgMonitorApp, so it needs no Context argument.
 * shareEntries, shareItem, shareFiles and shareFilesWithText all build their text and Uris and
 * then call createShareIntent, which picks the action, MIME type and extras and opens a chooser.
 */
package com.lanletix.bgmonitor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;
import com.lanletix.bgmonitor.activities.EditEntryActivity;
import com.lanletix.bgmonitor.activities.EditExerciseActivity;
import com.lanletix.bgmonitor.activities.EditFoodActivity;
import com.lanletix.bgmonitor.activities.EditInsulinEntryActivity;
import com.lanletix.bgmonitor.activities.EditReminderActivity;
import com.lanletix.bgmonitor.activities.FiltersActivity;
import com.lanletix.bgmonitor.activities.PreferencesActivity;
import com.lanletix.bgmonitor.activities.ProInfoActivity;
import com.lanletix.bgmonitor.activities.ReminderActivity;
import com.lanletix.bgmonitor.activities.SetupActivity;
import com.lanletix.bgmonitor.models.Displayable;
import com.lanletix.bgmonitor.models.Entry;
import com.lanletix.bgmonitor.models.Filters;
import com.lanletix.bgmonitor.models.Food;
import com.lanletix.bgmonitor.models.Reminder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class for creating Intent objects.
 */
@SuppressWarnings("WeakerAccess")
public final class IntentHelper {

    private static final String LOG_TAG = IntentHelper.class.getSimpleName();

    private IntentHelper() {
    }

    /**
     * Starts a new instance of the caller's own class and then finishes the current one. Calling
     * overridePendingTransition(0, 0) after finish turns off the switch animation, so the restart
     * does not show as a screen change.
     */
    public static void restartActivity(Activity activity) {
        activity.startActivity(new Intent(activity, activity.getClass()));
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * NEW_TASK lets a non-Activity Context such as a receiver start the screen. Together with
     * MULTIPLE_TASK, each reminder opens in a task of its own. NO_USER_ACTION keeps the activity
     * that goes to the background from treating this launch as something the user did.
     */
    public static Intent createReminderIntent(Context context, Reminder reminder) {
        Intent intent = new Intent(context, ReminderActivity.class)
                .putExtra("reminder", reminder);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        return intent;
    }

    /**
     * With SINGLE_TOP plus CLEAR_TOP, an existing ReminderActivity in the task is reused:
     * everything above it is removed and it receives this Intent as a new intent instead of a
     * second instance being created.
     */
    public static Intent createReminderOverlayIntent(Context context, Reminder reminder) {
        Intent overlayIntent = new Intent(context, ReminderActivity.class)
                .putExtra("reminder", reminder);
        overlayIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        overlayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return overlayIntent;
    }

    public static void openReminderEditor(Activity activity) {
        activity.startActivity(new Intent(activity, EditReminderActivity.class));
    }

    /**
     * Unlike the reminder screen Intents, this passes only the reminder's database id under "_id",
     * not the reminder object.
     */
    public static Intent createEditReminderIntent(Context context, Reminder reminder) {
        return new Intent(context, EditReminderActivity.class)
                .putExtra("_id", reminder.getDatabaseId());
    }

    /**
     * The editor is chosen by the entry's kind, tested in this order: meal, insulin, exercise. An
     * entry that reports more than one kind goes to the first match. The result is null for a null
     * entry or an entry of none of these kinds, so callers must check it. The id is a Long and may
     * itself be null.
     */
    public static Intent createEntryIntent(Context context, Entry entry) {
        if (entry != null) {
            Long id = entry.getDatabaseId();
            if (entry.isMeal()) {
                // Meal entries reuse the plain new-entry Intent, so the same EditEntryActivity
                // both creates entries and, given "_id", edits them.
                return createNewEntryIntent(context)
                        .putExtra("_id", id);
            }
            else if (entry.isInsulin()) {
                return new Intent(context, EditInsulinEntryActivity.class)
                        .putExtra("_id", id);
            }
            else if (entry.isExercise()) {
                return new Intent(context, EditExerciseActivity.class)
                        .putExtra("_id", id);
            }
        }
        return null;
    }

    public static Intent createNewEntryIntent(Context context) {
        return new Intent(context, EditEntryActivity.class);
    }

    public static void openNewEntry(Context context) {
        context.startActivity(new Intent(context, EditEntryActivity.class));
    }

    public static void openInsulinEntry(Activity activity) {
        activity.startActivity(new Intent(activity, EditInsulinEntryActivity.class));
    }

    public static void openExerciseEdit(Activity activity) {
        activity.startActivity(new Intent(activity, EditExerciseActivity.class));
    }

    /**
     * Returns null for a null food; otherwise EditFoodActivity receives the food's database id
     * under "_id".
     */
    public static Intent createEditFoodIntent(Context context, Food food) {
        if (food != null) {
            Long id = food.getDatabaseId();
            return new Intent(context, EditFoodActivity.class)
                    .putExtra("_id", id);
        }
        return null;
    }

    public static void openFoodEdit(Activity activity) {
        activity.startActivity(new Intent(activity, EditFoodActivity.class));
    }

    /**
     * Returns null when the device reports no camera feature or when no app can handle
     * ACTION_IMAGE_CAPTURE. Otherwise the capture app is told to write the photo into the given
     * file through EXTRA_OUTPUT.
     */
    public static Intent createCameraIntent(File file) {
        PackageManager packageManager = BgMonitorApp.getAppContext().getPackageManager();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Uri fileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileUriUtils.getFileUri(file);
            }
            else {
                fileUri  = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        } else {
            return null;
        }
        if (canResolve(intent)) {
            return intent;
        }
        return null;
    }

    /**
     * The filters travel under the key "filters_intent", which FiltersActivity has to read back
     * under the same key.
     */
    public static Intent createFiltersIntent(Activity activity, Filters filters) {
        Intent intent = new Intent(activity, FiltersActivity.class);
        intent.putExtra("filters_intent", filters);
        return intent;
    }

    public static void openSetup(Activity activity) {
        activity.startActivity(new Intent(activity, SetupActivity.class));
    }

    public static void openPreferences(Activity activity) {
        activity.startActivity(new Intent(activity, PreferencesActivity.class));
    }

    public static Intent createProInfoIntent(Activity activity) {
        return new Intent(activity, ProInfoActivity.class);
    }

    /**
     * The analytics event is recorded before the resolution check, so it is counted even when no
     * browser opens the page and the call does nothing.
     */
    public static void openTranslatePage(Activity activity) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action,
                "Misc",
                "Press",
                "Translate");
        Intent intent = createWebIntent("https://translations.example/collaboration/project?id=YOUR_PROJECT_ID/");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void openHelpPage(Context context) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action,
                "Misc",
                "Press",
                "Help");
        Intent intent = createWebIntent("https://app.example/gettingstarted.html");
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void openFeedbackPage(Activity activity) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action,
                "Misc",
                "Press",
                "Feedback");
        Intent intent = createWebIntent("https://feedback.example/");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void openImportHelpPage(Activity activity) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action,
                "Tools",
                "Press",
                "Import CSV help link");
        Intent intent = createWebIntent("http://www.app.example/gettingstarted.html#gettingstarted_import");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Only http and https strings are accepted. Any other scheme, or a URL that no installed app
     * can view, yields null.
     */
    private static Intent createWebIntent(String url) {
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (canResolve(intent)) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns false and shares nothing for an empty list. With more than one entry, the subject is
     * R.string.separator_space filled with the count and the first entry's title; for 3 entries
     * that is "3" and the title of the first. A single entry uses its subtitle. The details are
     * joined with a blank line between entries, and only entries that have an image add a Uri. For
     * two entries where one has an image, one Uri results, so a single-item send is used.
     */
    public static boolean shareEntries(Context context, List<Displayable> entries) {
        if (entries.size() == 0) {
            return false;
        }

        List<Uri> uris = new ArrayList<>();
        String subject = entries.size() > 1 ? context.getString(R.string.separator_space,
                String.valueOf(entries.size()), entries.get(0).getTitle()) :
                entries.get(0).getSubtitle();
        String text = "";
        for (int i = 0; i < entries.size(); i++) {
            Displayable entry = entries.get(i);
            text += entry.getDetails(context);
            if (i != entries.size() - 1) {
                text += "\n\n";
            }

            Uri uri = entry.getImageUri();
            if (uri != null) {
                uris.add(uri);
            }
        }

        Uri[] uriArray = uris.toArray(new Uri[uris.size()]);
        return createShareIntent(context, subject, text, uriArray);
    }

    /**
     * The Uri is passed only when it exists, because createShareIntent treats every vararg as an
     * attachment. A null element would still count as one stream and would make the type an image
     * type instead of "text/plain".
     */
    public static boolean shareItem(Activity activity, Displayable item) {
        Uri uri = item.getImageUri();
        if (uri == null) {
            return createShareIntent(activity, item.getSubtitle(), item.getDetails(activity));
        } else {
            return createShareIntent(activity, item.getSubtitle(), item.getDetails(activity), uri);
        }
    }

    /**
     * SEND_MULTIPLE is used only for more than one Uri. The MIME type for all attachments comes
     * from the first Uri's file extension: "photo.png" gives "png" and then "image/png". It falls
     * back to "image/jpg" when the extension maps to nothing. Without any Uri the type is
     * "text/plain". Empty subject or text is left out. Returns true only when a handler exists and
     * the chooser was started.
     */
    private static boolean createShareIntent(Context context, String subject, String text,
                              Uri... uris) {
        String intentName = uris.length > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND;
        Intent intent = new Intent(intentName);

        // NEW_DOCUMENT opens the share target as its own entry in the recent-apps list instead of
        // inside this app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        if (uris.length > 0) {
            String mimeType = "image/jpg";
            Uri uri = uris[0];
            if (uri != null) {
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                if (extension != null) {
                    String mimeTypeCandidate =
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    mimeType = mimeTypeCandidate != null ? mimeTypeCandidate : mimeType;
                }
            }
            intent.setType(mimeType);
        }
        else {
            intent.setType("text/plain");
        }

        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (uris.length == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris[0]);
        }
        else if (uris.length > 1) {
            // putParcelableArrayListExtra accepts only an ArrayList, so the varargs array is
            // copied into one.
            ArrayList<Uri> uriList = new ArrayList<>(Arrays.asList(uris));
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }

        // The plain send Intent is checked here, not the chooser Intent wrapped around it.
        if (canResolve(intent)) {
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.menu_share)));
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The empty subject and text are dropped by createShareIntent's isEmpty checks, so only the
     * files are sent.
     */
    public static boolean shareFiles(Activity activity, File... files) {
        return shareFilesWithText(activity, "", "", files);
    }

    /**
     * Every file is turned into a Uri with FileUriUtils.getFileUri on every Android version. With
     * no files, only the subject and text are shared as "text/plain".
     */
    public static boolean shareFilesWithText(Activity activity, String subject, String text, File... files) {
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            uris[i] = FileUriUtils.getFileUri(files[i]);
        }
        return createShareIntent(activity, subject, text, uris);
    }

    /**
     * Records the press and then opens the store listing for a fixed package id. Returns whether
     * any listing could be opened.
     */
    public static boolean openProUpgrade(Activity activity) {
        AnalyticsHelper.trackEvent(AnalyticsEvent.Action,
                "Pro Upgrade",
                "Press",
                "Pro upgrade unsupported");
        String intentUri = "com.lanletix.bgmonitor_donate";
        return openStoreListing(activity, intentUri);
    }

    /**
     * Opens the store listing for this app's own package name.
     */
    public static boolean rateApp(Context context) {
        return openStoreListing(context, BgMonitorApp.getAppContext().getPackageName());
    }

    /**
     * Returns false without starting anything when no installed app handles the store or web Uri.
     */
    private static boolean openStoreListing(Context context, String appId) {
        Intent intent;
        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        // Without a store app the web listing is opened instead.
        if (!canResolve(intent)) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appId));
        }
        // The web fallback is checked as well, because a device may have no browser either, and
        // then nothing is started.
        if (canResolve(intent)) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * resolveActivity returns null when no installed activity matches the Intent's action, data
     * and type.
     */
    private static boolean canResolve(Intent intent) {
        return intent.resolveActivity(BgMonitorApp.getAppContext().getPackageManager()) != null;
    }
}
