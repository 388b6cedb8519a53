/*
 * Wraps another InputStream and recycles the wrappers through a shared static queue. obtain takes
 * a pooled wrapper, or makes a new one, and points it at the given stream; release clears the
 * wrapper and puts it back. The reads and skip catch IOException into the exception field instead
 * of throwing, so callers must check that field to tell a failure from end of stream. A wrapper
 * must not be used after release, because in is then null.
 */
package app.core;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class PooledInputStream extends InputStream {

  /**
   * Shared by all threads; each access to it is inside synchronized(POOL).
   */
  public static final Queue<PooledInputStream> POOL =  Util.createQueue(0);

  public IOException exception;
  public InputStream in;

  public static PooledInputStream obtain(InputStream toWrap) {
    PooledInputStream pooled;
    synchronized (POOL) {
      pooled = POOL.poll();
    }
    if (pooled == null) {
      pooled = new PooledInputStream();
    }
    pooled.in = toWrap;
    return pooled;
  }

  public void release() {
    exception = null;
    in = null;
    synchronized (POOL) {
      POOL.offer(this);
    }
  }

  @Override
  public int available() throws IOException {
    return in.available();
  }

  @Override
  public void close() throws IOException {
    in.close();
  }

  @Override
  public void mark(int readlimit) {
    in.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return in.markSupported();
  }

  @Override
  public int read(byte[] buffer) {
    try {
      return in.read(buffer);
    } catch (IOException e) {
      exception = e;
    }
    // A failed read reports -1, the same as end of stream, with the cause left in exception.
    return -1;
  }

  @Override
  public synchronized void reset() throws IOException {
     in.reset();
  }

  @Override
  public long skip(long byteCount) {
    try {
      return in.skip(byteCount);
    } catch (IOException e) {
      exception = e;
    }
    return 0;
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) {
    try {
      return in.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      exception = e;
    }
    return -1;
  }

  @Override
  public int read() {
    try {
      return in.read();
    } catch (IOException e) {
      exception = e;
    }
    return -1;
  }
}
