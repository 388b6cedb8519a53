package app.core;

import java.io.File;

/** The folder secondary dex files are extracted to, and its clean-up (the lock file stays). */
public final class MultiDexExtractor {
    public final File dexDir;

    public MultiDexExtractor(File dexDir) {
        this.dexDir = dexDir;
    }

    /** Deletes every extracted file except MultiDex.lock; false if one could not be deleted. */
    public boolean clearDexDir() {
        File[] files = dexDir.listFiles(new MultiDexFileFilter(this));
        if (files == null) {
            return true;
        }
        boolean cleared = true;
        for (File file : files) {
            if (!file.delete()) {
                cleared = false;
            }
        }
        return cleared;
    }
}
