package kz.dorratia.driver.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Shrinks a photo before upload: the longer side goes down to at most about [MAX_SIDE] px and the
 * picture is written back over the same file as JPEG. A file that can't be decoded is left as it is.
 */
object ImageCompressor {
    private const val MAX_SIDE = 1600
    private const val QUALITY = 80

    fun compressInPlace(file: File) {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        // If the file cannot be read as an image, the size stays non-positive and the file is left
        // as it is.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return
        // Powers of two, as the decoder rounds inSampleSize down to one anyway.
        var sample = 1
        // Example: 3200 x 1600 gives 3200/1 > 1600, so sample becomes 2; 3200/2 = 1600 stops the
        // loop. The decoded picture is 1600 x 800. A 5000 px side gives sample 4 and 1250 px.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        // A null decode also leaves the original file untouched.
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return
        try {
            // Encoded into memory first, so a failed encode doesn't leave a truncated file behind.
            val out = ByteArrayOutputStream()
            // An empty result is not written, so a good file is never replaced by zero bytes.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out) && out.size() > 0) {
                file.writeBytes(out.toByteArray())
            }
        } finally {
            // The pixel memory is freed even when compress or writeBytes throws.
            bitmap.recycle()
        }
    }
}
