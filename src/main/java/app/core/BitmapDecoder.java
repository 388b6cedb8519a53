/*
 * Glide decoder that takes a Bitmap already in memory and wraps it as a resource, with no decoding
 * or scaling. Width, height and options are ignored, and handles accepts every source.
 */
package app.core;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

import java.io.IOException;

public final class BitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {

  @Override public Resource<Bitmap> decode(Bitmap source, int width, int height,
      Options options) throws IOException {
    return new BitmapResource(source);
  }

   /**
    * Holds the bitmap for Glide; its size is the bitmap's byte size, and recycle does nothing, so
    * releasing the resource leaves the bitmap untouched.
    */
   public static final class BitmapResource implements Resource<Bitmap> {
    public final Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
       this.bitmap = bitmap;
    }

    @Override public Class<Bitmap> getResourceClass() {
      return Bitmap.class;
    }

    @Override public Bitmap get() {
      return bitmap;
    }

    @Override public int getSize() {
      return Util.getBitmapByteSize(bitmap);
    }

    @Override public void recycle() {
    }
  }

  @Override public boolean handles(Bitmap source, Options options) throws IOException {
    return true;
  }
}
