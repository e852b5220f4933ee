/*
 * Abstract mapping from an album name to the folder that a subclass chooses.
 */
package com.seltavik.ed.storage;

import java.io.File;

/** Public folder in which the app keeps its album of captured media. */
public abstract class StorageDirectory {
    public abstract File resolveFile(String albumName);
}
