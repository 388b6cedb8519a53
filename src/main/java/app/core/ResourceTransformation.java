/*
 * Transforms a Glide resource to a target width and height, and can also add to a digest.
 */
package app.core;

import android.content.Context;

import com.bumptech.glide.load.engine.Resource;

public interface ResourceTransformation<T> extends DigestUpdatable {
    Resource<T> transform(Context context, Resource<T> resource, int width, int height);
}
