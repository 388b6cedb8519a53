package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * Decodes images picked by the user and scales them for upload.
 */
object ImageHelper {

    /** Decodes the image at uri; with inJustDecodeBounds set only the options' size is filled. */
    fun decode(context: Context, uri: Uri, options: BitmapFactory.Options?): Bitmap? =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }

    /**
     * Scales bitmap to width x height: FIT keeps the aspect ratio inside that box, CROP fills the
     * box and cuts the overflow evenly on both sides.
     */
    fun scale(bitmap: Bitmap, width: Int, height: Int, mode: ScaleMode): Bitmap {
        val ratio = when (mode) {
            ScaleMode.FIT -> minOf(width / bitmap.width.toFloat(), height / bitmap.height.toFloat())
            ScaleMode.CROP -> maxOf(width / bitmap.width.toFloat(), height / bitmap.height.toFloat())
        }
        val scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.width * ratio).coerceAtLeast(1),
            Math.round(bitmap.height * ratio).coerceAtLeast(1), true)
        if (mode == ScaleMode.FIT) return scaled
        val x = ((scaled.width - width) / 2).coerceAtLeast(0)
        val y = ((scaled.height - height) / 2).coerceAtLeast(0)
        return Bitmap.createBitmap(scaled, x, y, minOf(width, scaled.width), minOf(height, scaled.height))
    }
}
