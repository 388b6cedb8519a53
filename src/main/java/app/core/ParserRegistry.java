/*
 * Keeps image header parsers in the order they were added; add and getParsers both lock the
 * registry.
 */
package app.core;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.ArrayList;
import java.util.List;

public final class ParserRegistry {
  public final List<ImageHeaderParser> parsers = new ArrayList<>();

  public synchronized List<ImageHeaderParser> getParsers() {
     return parsers;
  }

  public synchronized void add(ImageHeaderParser parser) {
     parsers.add(parser);
  }

}
