package app.core;

import android.graphics.Bitmap;

import com.bumptech.glide.util.Util;

import java.util.Queue;

/** The Glide utilities used by the image helpers. */
public final class Utils {
    private Utils() {
    }

    public static int getBitmapByteSize(Bitmap bitmap) {
        return Util.getBitmapByteSize(bitmap);
    }

    public static <T> Queue<T> createQueue(int size) {
        return Util.createQueue(size);
    }

    public static boolean isOnBackgroundThread() {
        return Util.isOnBackgroundThread();
    }
}
