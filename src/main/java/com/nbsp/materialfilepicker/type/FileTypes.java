/*
 * Maps a file to a FileType. Directories become DIRECTORY, and other files are looked up by their
 * lower-cased name extension in a table built once from every FileType's extensions, falling back
 * to DOCUMENT.
 */
package com.nbsp.materialfilepicker.type;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class FileTypes {
    private static Map<String, FileType> typeMap;

    static {
        typeMap = new HashMap<String, FileType>();
        for (FileType fileType : FileType.values()) {
            for (String ext : fileType.extensions) {
                // If two types list the same extension, the one later in FileType.values() wins.
                typeMap.put(ext, fileType);
            }
        }
    }

    public static FileType getFileType(File file) {
        FileType fileType;
        if (file.isDirectory()) {
            fileType = FileType.DIRECTORY;
        } else {
            FileType found = typeMap.get(getExtension(file.getName()));
            if (found != null) {
                fileType = found;
            } else {
                fileType = FileType.DOCUMENT;
            }
        }
        return fileType;
    }

    private static String getExtension(String path) {
        try {
            // Encoding first hands MimeTypeMap names with spaces or other characters outside URL
            // syntax in encoded form, with '+' turned into %20.
            path = URLEncoder.encode(path, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        return MimeTypeMap.getFileExtensionFromUrl(path).toLowerCase();
    }
}
