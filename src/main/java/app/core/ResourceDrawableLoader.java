/*
 * Turns any Glide bitmap decoder into one that yields a BitmapDrawable. handles asks the wrapped
 * decoder, and decode runs it with the same size and options, then wraps the bitmap resource with
 * the held Resources. The constructor rejects a null resources or decoder argument through
 * Preconditions.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;

public class ResourceDrawableLoader<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
  public final ResourceDecoder<DataType, Bitmap> decoder;
  public final Resources                        resources;

  public ResourceDrawableLoader(Resources resources, ResourceDecoder<DataType, Bitmap> decoder) {
    Preconditions.checkNotNull(resources, "Argument must not be null");
    this.resources = resources;
    Preconditions.checkNotNull(decoder, "Argument must not be null");
    this.decoder = decoder;
  }

  @Override
  public boolean handles(DataType source, Options options) throws IOException {
    return decoder.handles(source, options);
  }

  @Override
  public Resource<BitmapDrawable> decode(DataType source, int width, int height,
      Options options) throws IOException {
    Resource<Bitmap> bitmapResource = decoder.decode(source, width, height, options);
    // LazyBitmapDrawableResource builds the drawable only when get is first called.
    return LazyBitmapDrawableResource.obtain(resources, bitmapResource);
  }
}
