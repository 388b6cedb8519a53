package app.core;

/**
 * String building helpers for URLs, headers and paths: each call starts or extends a
 * StringBuilder, or returns the joined text.
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    /** A builder holding {@code text}. */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** A builder holding {@code first} followed by {@code second}. */
    public static StringBuilder newBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder join(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /** Appends both parts to {@code builder} and returns its whole text, e.g. "/system/bin/" + "su". */
    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** A query parameter: its "&name=" prefix followed by the value, e.g. "&dni=" + "12345678Z". */
    public static String param(String prefix, String value) {
        return prefix + value;
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }
}
