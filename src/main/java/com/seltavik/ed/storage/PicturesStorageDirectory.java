/*
 * Resolves an album name to a child of the shared Pictures directory. The path is only built here
 * and is not created or checked.
 */
package com.seltavik.ed.storage;

import android.os.Environment;

import java.io.File;

/** Album under the public Pictures folder (API 8 and above). */
public class PicturesStorageDirectory extends StorageDirectory {
    @Override
    public File resolveFile(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
