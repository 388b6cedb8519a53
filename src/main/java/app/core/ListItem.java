package app.core;

/**
 * An entry of an ItemList: one of the parts of a batch whose upload progress CountingOutputStream
 * follows.
 */
public interface ListItem {
}
