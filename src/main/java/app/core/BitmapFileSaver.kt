/*
 * Re-encodes an image from a content Uri as a PNG in the app's private Images folder, downscaled
 * to fit within 1280x720. save() first reads only the image bounds and works out a target size
 * that keeps the aspect ratio. It then decodes at an integer sample size, rescales when a side is
 * still over 800 pixels, and writes a timestamp-named file. For downloads, the file is then copied
 * to finalPath and the private copy deleted. All decoding and scaling goes through
 * DateUtils.imageHelper, and any Throwable is caught and turned into an empty-string result.
 */
package app.core

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class BitmapFileSaver(private val context: Activity, private val uri: Uri?, private val isDownload: Boolean, private val finalPath: String) {
    fun save(): String? {
        try {
            val savedFilePath: String?
            val maxHeight = 720f
            val maxWidth = 1280f

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
            // decoded.
            DateUtils.imageHelper!!.decode(context, uri!!, options)

            var actualHeight = options.outHeight.toFloat()
            var actualWidth = options.outWidth.toFloat()
            val imgRatio = actualWidth / actualHeight

            // Example: 4000x3000 has ratio 1.33, below 1280/720 = 1.78, so width becomes 4000 *
            // 720 / 3000 = 960 and height becomes 720. Images already within both limits keep
            // their size.
            if (actualHeight > maxHeight || actualWidth > maxWidth) {
                if (imgRatio < maxWidth / maxHeight) { //adjust width according to maxHeight
                    actualWidth *= maxHeight / actualHeight
                    actualHeight = maxHeight
                } else if (imgRatio > maxWidth / maxHeight) { //adjust height according to maxWidth
                    actualHeight = maxWidth / actualWidth * actualHeight
                    actualWidth = maxWidth
                } else {
                    actualHeight = maxHeight
                    actualWidth = maxWidth
                }
            }

            val reqWidth = actualWidth.toInt()
            val reqHeight = actualHeight.toInt()
            var diskBitmap: Bitmap?

            try {
                val orig = DateUtils.imageHelper!!.decode(context, uri, null)
                val info = "original bitmap height" + orig?.height + " width" + orig?.width
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            DateUtils.imageHelper!!.decode(context, uri, bounds)
            bounds.inJustDecodeBounds = false
            val boundsWidth = bounds.outWidth
            val boundsHeight = bounds.outHeight
            // FIT is compared with itself, so the first branch runs. It divides along the side
            // that is relatively longer. For 4000x3000 against 960x720 the ratios are equal, so
            // the result is 3000 / 720 = 4. Integer division gives 0 when the source is smaller
            // than the target, and BitmapFactory treats values below 1 as 1.
            bounds.inSampleSize = if (ScaleMode.FIT == ScaleMode.FIT) if (boundsWidth / boundsHeight.toFloat() > reqWidth.toFloat() / reqHeight.toFloat()) boundsWidth / reqWidth else boundsHeight / reqHeight else if (boundsWidth / boundsHeight.toFloat() > reqWidth.toFloat() / reqHeight.toFloat()) boundsHeight / reqHeight else boundsWidth / reqWidth

            diskBitmap = DateUtils.imageHelper!!.decode(context, uri, bounds)

            // The sampled decode is usually larger than the target: 4000x3000 at sample size 4
            // gives 1000x750. Since a side exceeds 800, it is scaled to the 960x720 target.
            if (diskBitmap != null && (diskBitmap.width > 800 || diskBitmap.height > 800)) {
                diskBitmap = DateUtils.imageHelper!!.scale(diskBitmap, reqWidth, reqHeight, ScaleMode.FIT)
            }

            val destinationFolder = File(context.filesDir.toString() + "/Images")
            if (!destinationFolder.exists()) {
                destinationFolder.mkdir()
            }

            val selectedImagePath = destinationFolder.absolutePath
            val calendar = Calendar.getInstance()
            // With spaces removed, the name takes the form IMG_yyyyMMddHHmmss.png. Two saves
            // within the same second write to the same file.
            val timestamp: String? = SimpleDateFormat("yyyy MM dd HH mm ss", Locale.US).format(calendar.time)
            val imageName = String.format("IMG_%s.png", timestamp?.replace(" ", ""))

            val imageFile = File(selectedImagePath, imageName)

            try {
                val out = FileOutputStream(imageFile)
                if (diskBitmap != null) {
                    // FileOutputStream has just created or truncated the file, so this length is 0
                    // and the quality-80 branch is taken.
                    val fileSizeInMB = imageFile.length() / 1024 / 1024
                    val fileQuality = if (fileSizeInMB > 1 && fileSizeInMB <= 2) {
                        60
                    } else if (fileSizeInMB > 2) {
                        40
                    } else {
                        80
                    }
                    diskBitmap.compress(Bitmap.CompressFormat.PNG, fileQuality, out)
                }
                out.flush()
                out.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                imageFile.delete()
            }

            // A missing or zero-length file means nothing was written, and the result is an empty
            // string.
            savedFilePath = if (imageFile.exists() && imageFile.length() > 0) {
                val savedFilePath: String? = imageFile.absolutePath
                if (isDownload) {
                    // The copy overwrites any existing file at finalPath. The private copy is then
                    // deleted, so the path held here no longer exists.
                    imageFile.copyTo(File(finalPath), true).absolutePath
                    imageFile.delete()
                }
                savedFilePath
            } else {
                ""
            }

            diskBitmap?.recycle()

            // This returns finalPath for a successful download, because the private path was
            // deleted above. Otherwise it returns the private path, or an empty string on failure.
            return if (isDownload && !savedFilePath.isNullOrEmpty()) finalPath else savedFilePath
        } catch (e: Throwable) {
            e.printStackTrace()
            return ""
        }
    }
}
