package app.core;

/** Something that can be disposed of, releasing what it holds. */
public interface Disposable {
    void dispose();
}
