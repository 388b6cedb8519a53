package app.core;

/** Holder that a fetch writes its result into. */
public class Target {
    public Object value;
}
