/*
 * Describes int arrays to an array pool: how to read an array's length, how to allocate a new one,
 * and how to size it at four bytes per element.
 */
package app.core;

public final class IntArrayPool implements ArrayAdapterInterface<int[]> {
  @Override
  public int getArrayLength(int[] array) {
    return array.length;
  }

  @Override
  public int[] newArray(int length) {
    return new int[length];
  }

  @Override
  public int getElementSizeInBytes() {
    return 4;
  }

  @Override
  public String getTag() {
    return "IntegerArrayPool";
  }
}
