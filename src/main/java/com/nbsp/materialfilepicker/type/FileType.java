package com.nbsp.materialfilepicker.type;

/**
 * Kind of a file in the picker, with the lowercase extensions that mark it. DIRECTORY and DOCUMENT
 * have none: they are chosen by FileTypes for folders and for unknown extensions.
 */
public enum FileType {
    DIRECTORY(),
    DOCUMENT(),
    CSV("csv"),
    DATABASE("db", "sqlite"),
    ARCHIVE("zip", "rar", "7z", "tar", "gz"),
    IMAGE("png", "jpg", "jpeg", "gif", "bmp", "webp"),
    PDF("pdf"),
    TEXT("txt");

    final String[] extensions;

    FileType(String... extensions) {
        this.extensions = extensions;
    }
}
