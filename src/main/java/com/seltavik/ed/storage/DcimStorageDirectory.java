/*
 * Resolves an album name to a folder under "dcim" at the external storage root. The folder is only
 * named here and is not created.
 */
package com.seltavik.ed.storage;

import android.os.Environment;

import java.io.File;

/** Album under the DCIM folder of external storage (older versions). */
public class DcimStorageDirectory extends StorageDirectory {
    @Override
    public File resolveFile(String albumName) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/", albumName);
    }
}
