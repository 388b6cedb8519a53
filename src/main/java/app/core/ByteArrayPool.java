/*
 * Adapts plain byte arrays to a generic array interface by reporting their length, a one-byte
 * element size and a fixed tag, and by allocating new arrays.
 */
package app.core;

public final class ByteArrayPool implements ArrayAdapterInterface<byte[]> {
   @Override
   public int getArrayLength(byte[] array) {
      return array.length;
   }

   @Override
   public int getElementSizeInBytes() {
      return 1;
   }

   @Override
   public String getTag() {
      return "ByteArrayPool";
   }

   @Override
   public byte[] newArray(int length) {
      return new byte[length];
   }
}
