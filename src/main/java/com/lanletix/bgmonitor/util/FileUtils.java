package com.lanletix.bgmonitor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.lanletix.bgmonitor.BgMonitorApp;
import com.lanletix.bgmonitor.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Static methods for file I/O
 */
public final class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    // Common external data file suffix
    private static final String externalDirName =
            BgMonitorApp.getAppContext().getString(R.string.filepath_external);

    // Private constructor to prevent instantiation
    private FileUtils() {
    }

    /**
     * @return The external directory
     */
    public static String getExternalDirPath() {
        // Returned whether or not the directory exists or storage is mounted; getExternalDir
        // performs those checks.
        return new File(Environment.getExternalStorageDirectory(), externalDirName).getAbsolutePath();
    }

    /**
     * @param subdirectory Optional subdirectory of external directory to access
     * @return A file referencing the external directory, or null if it doesn't exist
     */
    public static File getExternalDir(final String subdirectory) {
        File dir = new File(Environment.getExternalStorageDirectory(), externalDirName);
        if (subdirectory != null) {
            dir = new File(dir, subdirectory);
        }

        // Ensure the directory exists and is writable
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = null;
        } else if (!dir.exists() && !dir.mkdirs()) {
            dir = null;
        }

        return dir;
    }

    /**
     * @param parent The directory in which the file should be created
     * @param base Optional file name base
     * @param suffix Optional file extension, including the period (e.g. ".png");
     *               if null, the file has no extension
     * @return A new File which referencing a newly-created file rooted in the parent directory,
     *         or null if the parent directory is not writable or the file cannot be created
     */
    private static File createUniqueFile(File parent, String base, String suffix) {
        File file = null;

        // Cannot create a file outside of a writable parent
        if (parent != null && parent.canWrite()) {
            if (base == null) {
                base = "";
            }
            if (suffix == null) {
                suffix = "";
            }
            String path = base + suffix;
            File newFile = new File(parent, path);

            File fileParent = newFile.getParentFile();
            // base may contain directory parts such as "logs/out", so missing parents are created
            // first. mkdirs returns false when they already exist, hence the isDirectory check.
            if (fileParent == null || fileParent.mkdirs() || fileParent.isDirectory()) {
                int counter = 1;
                try {
                    // createNewFile succeeds only when no such file exists, so an existing file is
                    // never overwritten. On a clash the counter goes before the extension:
                    // "log.txt", then "log_1.txt", then "log_2.txt". An IOException leaves file
                    // null.
                    boolean success = newFile.createNewFile();
                    while (!success) {
                        path = base + "_" + counter + suffix;
                        newFile = new File(parent, path);
                        success = newFile.createNewFile();
                        counter++;
                    }
                    file = newFile;
                } catch (IOException e) {
                }
            }
        }

        return file;
    }

    /**
     * @param base Optional base for the filename
     * @param suffix Optional file extension, including the period (e.g. ".png");
     *               if null, the file has no extension
     * @return A Java File object representing a newly created file in the external directory,
     *         or null if it is unwritable or cannot be created
     */
    public static File createExternalFile(final String base, final String suffix) {
        return createUniqueFile(getExternalDir(null), base, suffix);
    }

    /**
     * Creates a file in the picture directory
     *
     * @param base Optional base for the filename
     * @param suffix Optional file extension, including the period (e.g. ".png");
     *               if null, the file has no extension
     * @return A Java File object representing a newly created file in the picture directory,
     *         or null if it is unwritable or cannot be created
     */
    public static File createPictureFile(final String base, final String suffix) {
        String newFilePath = base;

        if (TextUtils.isEmpty(newFilePath)) {
            // A null or empty base falls back to the current time at minute resolution.
            newFilePath = TimeUtils.formatMinute(TimeUtils.now());
        }

        // getExternalFilesDir can return null when shared storage is unavailable; createUniqueFile
        // then returns null.
        File parent = BgMonitorApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return createUniqueFile(parent, newFilePath, suffix);
    }

    /**
     * @param base Optional base for the filename
     * @param suffix Optional file extension, including the period (e.g. ".png");
     *               if null, the file has no extension
     * @return A Java File object representing a newly created file in the external cache directory,
     *         or null if it is unwritable or cannot be created
     */
    public static File createExternalCacheFile(final String base, final String suffix) {
        // getExternalCacheDir can return null; the cleanup and createUniqueFile below both
        // tolerate a null directory.
        File cacheDir = BgMonitorApp.getAppContext().getExternalCacheDir();

        // Clean up old cache files
        deleteOldFiles(cacheDir);

        // Ensure the external cache directory is excluded from the media scanner
        if (cacheDir != null && cacheDir.isDirectory()) {
            File nomediaFile = new File(cacheDir, ".nomedia");
            // Checked first because createUniqueFile would otherwise add "_1.nomedia",
            // "_2.nomedia" and so on at each call.
            if (!nomediaFile.exists()) {
                createUniqueFile(cacheDir, null, ".nomedia");
            }
        }

        return createUniqueFile(cacheDir, base, suffix);
    }

    /**
     * @param base Optional cache file name base
     * @param suffix Optional file extension, including the period (e.g. ".png");
     *               if null, the file has no extension
     * @return A Java File object representing a newly created file in the cache directory,
     *         or null if it is unwritable or cannot be created
     */
    public static File createCacheFile(final String base, final String suffix) {
        return createCacheFile(base, suffix, false);
    }

    public static File createCacheFile(
            final String base, final String suffix, final boolean replaceExisting) {
        String newFileName = base != null ? base : "tempfile";
        String newFileSuffix = suffix != null ? suffix : "";
        File cacheDir = BgMonitorApp.getAppContext().getCacheDir();

        // Clean up old cache files
        deleteOldFiles(cacheDir);

        File newFile;
        // Deleting the exact name first lets createUniqueFile reuse it instead of appending "_1".
        // If the delete fails, a numbered name is produced.
        if (replaceExisting) {
            newFile = new File(cacheDir, newFileName + newFileSuffix);
            newFile.delete();
        }

        return createUniqueFile(cacheDir, newFileName, newFileSuffix);
    }

    /**
     * Delete any files in the provided directory that are more than an hour old
     */
    private static void deleteOldFiles(File directory) {
        // Only plain files last modified at least an hour ago are removed; subdirectories stay.
        deleteFilesMatching(directory, new OldFileFilter());
    }

    public static boolean deleteRecursively(File directory) {
        boolean success = false;
        // Depth first, because File.delete fails on a non-empty directory. The result reflects
        // only the top directory; failures below it are not reported.
        if (directory != null) {
            // Recursively delete all subdirectories. listFiles gives null for a path that is no
            // readable directory, and the delete below then reports the result.
            File[] subdirectories = directory.listFiles(new DirectoryFilter());
            for (File file : subdirectories == null ? new File[0] : subdirectories) {
                deleteRecursively(file);
            }

            // Remove all files
            deleteFilesMatching(directory, null);

            // Finally, delete the directory
            success = directory.delete();
        }
        return success;
    }

    /**
     * Deletes all files in directory which match the filter
     * @param directory Directory whose files should be deleted
     * @param filter (Optional) A FileFilter that matches files to be deleted;
     *               deletes all files if null
     */
    private static void deleteFilesMatching(File directory, FileFilter filter) {
        // Does nothing unless this is a writable directory. Subdirectories are never removed here,
        // even when the filter matches them.
        if (directory != null && directory.canWrite() && directory.isDirectory()) {
            File[] files = directory.listFiles(filter);
            if (files != null) {
                for (File file : files) {
                    if (!file.isDirectory()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Copies in to out
     *
     * @param in InputStream
     * @param out OutputStream
     * @return True on success, false on failure
     */
    private static boolean copyStream(final InputStream in, final OutputStream out) {
        boolean success = true;
        try {
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream; each write covers only the bytes actually
            // read.
            int read = in.read(buffer);
            while(read != -1){
                out.write(buffer, 0, read);
                read = in.read(buffer);
            }
        } catch (final IOException e) {
            success = false;
        } finally {
            // Both streams are closed on every path, so callers hand over ownership and must not
            // reuse them.
            try {
                in.close();
            } catch (final IOException e) {
            }
            try {
                out.close();
            } catch (final IOException e) {
            }
        }

        return success;
    }

    /**
     * Copies a file
     * @param src Source file
     * @param dest Destination file
     * @return True on success, false on failure
     */
    public static boolean copyFile(final File src, final File dest) {
        boolean success = false;

        // dest must already exist and be writable; it is not created here. Opening it discards its
        // previous content.
        if (src != null && dest != null &&
                src.exists() && dest.exists() &&
                src.canRead() && dest.canWrite()) {
            try {
                InputStream srcStream = new FileInputStream(src);
                OutputStream destStream = new FileOutputStream(dest);
                success = copyStream(srcStream, destStream);
            } catch (final FileNotFoundException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }

        return success;
    }

    /**
     * Writes a Serializable object to stream and closes stream
     * @param obj Serializable object
     * @param stream Output stream
     * @return true if successful, false if failed
     */
    private static boolean writeObjectToStream(final Object obj, FileOutputStream stream) {
        boolean success = false;
        if (obj != null) {
            ObjectOutputStream objOutStream = null;
            try {
                objOutStream = new ObjectOutputStream(stream);
                objOutStream.writeObject(obj);
            } catch (final IOException e) {
                // The finally block still closes both streams before this value is returned.
                return false;
            } finally {
                if (objOutStream != null) {
                    try {
                        // Flushing before close pushes buffered object data into the file. Close
                        // errors are ignored and do not change the result.
                        objOutStream.flush();
                        objOutStream.close();
                    } catch (final IOException e) {
                    }
                }
                try {
                    stream.close();
                } catch (final IOException e) {
                }
            }
            success = true;
        }

        return success;
    }

    /**
     * @param obj Serializable object
     * @param file Destination file
     * @return True on success, false on failure
     */
    public static boolean writeObject(final Object obj, final File file) {
        boolean success = false;

        if (obj != null && file != null) {
            try {
                // The stream opened here is closed by writeObjectToStream. The file is created or
                // truncated.
                success = writeObjectToStream(obj, new FileOutputStream(file));
            } catch (final FileNotFoundException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }

        return success;
    }

    /**
     * Returns a local-filesystem File object initialized by copying the content from the received
     * URI. Useful with files from other apps for which we don't have direct filesystem access.
     * Returns nothing if the received URI is null.
     *
     * @param context Reference context
     * @param uri URI to content provider, as returned from content picker
     *
     * @return File containing content from the picker result, or nothing if any error occurs
     */
    public static File copyUriToFile(final Context context, final Uri uri) {
        File outputFile = null;

        // Try to copy the content at the URI to a new cache file
        if (uri != null) {
            final ContentResolver contentResolver = context.getContentResolver();
            // Use the ContentResolver to read the content from the URI
            final Cursor cursor = contentResolver.query(uri, null, null, null, null, null);
            // The last path segment is the fallback when the provider gives no display name.
            String newFileName = uri.getLastPathSegment();
            InputStream inputStream = null;
            try {
                // Query the content provider for the filename, if possible
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    newFileName = cursor.getString(nameIndex);
                }

                // fileNameOnly strips directory parts from the provider's name so the copy stays
                // in the cache directory. A null name becomes "tempfile", and replaceExisting
                // replaces an earlier copy of the same name.
                File cacheFile = createCacheFile(fileNameOnly(newFileName), null, true);
                inputStream = contentResolver.openInputStream(uri);
                if (inputStream != null && cacheFile != null
                        && copyStream(inputStream, new FileOutputStream(cacheFile))) {
                    outputFile = cacheFile;
                }
            } catch (final FileNotFoundException e) {
                outputFile = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // copyStream has closed it already unless the cache file or its stream failed.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (final IOException e) {
                    }
                }
            }
        }

        return outputFile;
    }

    /**
     * @param name File name, possibly containing directory components
     * @return The final name component, or null if there is no usable name
     */
    private static String fileNameOnly(final String name) {
        if (name == null) {
            return null;
        }
        // For example, "a/b/c.pdf" gives "c.pdf", while "..", "." and "" give null.
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return null;
        }
        return fileName;
    }

    /**
     * Checks that a file is accessible and readable before returning a Java File reference to a
     * given path
     *
     * @param path Target file path
     * @return The target File, or null if it is unavailable or unreadable
     */
    public static File getReadableFile(final String path) {
        // path must be non-null, since File's constructor throws on null.
        File file = new File(path);
        return !file.canRead() ? null : file;
    }

    /**
     * Adds a single given file to the media scanner
     * @param file File to scan
     */
    public static void scanMediaFile(final File file) {
        if (file != null) {
            // No completion callback is registered, so this returns before the scan finishes.
            MediaScannerConnection.scanFile(
                    BgMonitorApp.getAppContext(), new String[]{file.toString()}, null, null);
        }
    }
}
