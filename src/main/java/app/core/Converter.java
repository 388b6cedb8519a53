/*
 * Marker interface typed by a converted value; it declares no methods.
 */
package app.core;

public interface Converter<T> {
}
