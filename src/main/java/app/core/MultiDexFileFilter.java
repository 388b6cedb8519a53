package app.core;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every file except the MultiDex lock file.
 */
public class MultiDexFileFilter implements FileFilter {

  public final MultiDexExtractor extractor;

  public MultiDexFileFilter(MultiDexExtractor extractor) {
    this.extractor = extractor;
  }

  @Override
  public boolean accept(File pathname) {
    // Matches the bare, case-sensitive file name, so a lock file in any directory is excluded.
    return !pathname.getName().equals("MultiDex.lock");
  }
}
