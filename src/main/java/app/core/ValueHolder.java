package app.core;

/**
 * Mutable holder for one string, whose value starts as null.
 */
public class ValueHolder {

    public String value;
}
