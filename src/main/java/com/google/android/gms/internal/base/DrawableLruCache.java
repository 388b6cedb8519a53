/*
 * An in-memory LRU cache of drawables keyed by any object, holding ten entries.
 */
package com.google.android.gms.internal.base;

import android.util.LruCache;

import android.graphics.drawable.Drawable;

public final class DrawableLruCache extends LruCache<Object, Drawable> {
   public DrawableLruCache() {
      super(10);
   }
}
