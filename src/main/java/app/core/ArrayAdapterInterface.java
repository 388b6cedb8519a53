package app.core;

/**
 * Describes one primitive array type to an array pool: its log tag, length, element size and how
 * to make a new one.
 */
public interface ArrayAdapterInterface<T> {

  String getTag();

  int getArrayLength(T array);

  T newArray(int length);

  int getElementSizeInBytes();
}
