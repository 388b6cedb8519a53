package com.google.android.gms.internal.base;

import android.util.LruCache;

import android.graphics.drawable.Drawable;

public final class zak extends LruCache<Object, Drawable> {
   public zak() {
      // Keyed drawable cache; the base cache is constructed with a size of 10.
      super(10);
   }
}
