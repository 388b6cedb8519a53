package app.core;

/** The result a fragment task hands to its listener with the fragment. */
public interface ResultData {
}
