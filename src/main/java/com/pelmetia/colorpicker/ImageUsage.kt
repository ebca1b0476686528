/*
 * Loads an image from a content Uri as an upright Bitmap, and maps a touch on a view that shows it
 * scaled to fit back to one pixel's color, given as a hex code or RGB parts. Uri.bitmap decodes
 * the image first and then opens the Uri a second time to read the EXIF orientation, so the Uri
 * must be readable twice. fileName gives timestamped names for camera captures.
 */
package com.pelmetia.colorpicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageUsage {
    /**
     * Opens the Uri read-only and decodes it at full size. Any exception while opening or decoding
     * gives null.
     */
    private fun Uri.bitmapWithoutRotate(context: Context): Bitmap? {
        return try {
            val parcelFileDescriptor = context.contentResolver.openFileDescriptor(this, "r")
            val bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor?.fileDescriptor)
            parcelFileDescriptor?.close()
            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Gives null if decoding fails; otherwise the rotated copy, e.g. a 4000x3000 image tagged
     * ORIENTATION_ROTATE_90 comes back 3000x4000.
     */
    fun Uri.bitmap(context: Context): Bitmap? {
        return bitmapWithoutRotate(context)?.rotate(getRotateDegree(context))
    }

    /**
     * createBitmap sizes the result to the rotated bounds, and the true flag smooths the pixels
     * during resampling.
     */
    private fun Bitmap.rotate(degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(
            this,
            0,
            0,
            width,
            height,
            matrix,
            true
        )
    }

    /**
     * Only the three pure rotation tags count. Mirrored or transposed orientations, a missing tag,
     * a null stream or an IOException all give 0.
     */
    private fun Uri.getRotateDegree(context: Context): Int {
        try {
            context.contentResolver.openInputStream(this)?.use {
                return when (ExifInterface(it).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED
                )) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * The timestamp goes down to the second, so two calls within one second give the same name.
     * Any format other than PNG, WEBP included, gets .jpg.
     */
    fun fileName(compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): String {
        return when (compressFormat) {
            Bitmap.CompressFormat.PNG -> {
                SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".png"
            }
            else -> {
                SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".jpg"
            }
        }
    }

    // Maps a touch point in a view showing the bitmap scaled to fit and centered
    // to a pixel of the bitmap; returns its RGB value, or null outside the image.
    fun Bitmap.getColorFromDisplayCoordinate(touchPoint: Point, viewSize: Point): Int? {
        val multiplier: Float
        val pixelX: Int
        var touchY = touchPoint.y.toFloat()
        // Cross-multiplying compares aspect ratios without dividing. E.g. a 2000x1000 bitmap in a
        // 1000x1000 view: 2000000 >= 1000000, so the image fills the width; multiplier 2, shown
        // height 500, top margin 250; a touch at (500, 500) gives touchY 250 and pixel (1000,
        // 500).
        if (width * viewSize.y >= height * viewSize.x) {
            multiplier = width.toFloat() / viewSize.x
            val displayImageRectHeight = height / multiplier
            val topMarginHeight = (viewSize.y - displayImageRectHeight) / 2
            touchY = touchPoint.y - topMarginHeight
            pixelX = (touchPoint.x * multiplier).toInt()
        } else {
            // Here the image fills the height with side margins. E.g. a 1000x2000 bitmap in a
            // 1000x1000 view: multiplier 2, shown width 500, left margin 250; a touch at x 500
            // gives pixel x 500.
            multiplier = height.toFloat() / viewSize.y
            val displayImageRectWidth = width / multiplier
            val leftMarginWidth = (viewSize.x - displayImageRectWidth) / 2
            pixelX = ((touchPoint.x - leftMarginWidth) * multiplier).toInt()
        }
        // Only the first branch changes touchY, so the second branch scales the raw touch y.
        val pixelY = (touchY * multiplier).toInt()

        // Touches in the margins give out-of-range coordinates and return null. toInt truncates
        // toward zero, so a touch less than one bitmap pixel into the left or top margin still
        // lands on column or row 0.
        return if (pixelX >= 0 && width > pixelX && pixelY >= 0 && height > pixelY) {
            // Clears the alpha byte, leaving 0xRRGGBB.
            getPixel(pixelX, pixelY) and 0xFFFFFF
        } else {
            null
        }
    }

    /**
     * %06x pads to six hex digits, e.g. 0x00AB10 becomes "#00AB10".
     */
    fun Int.toColorCode():String {
        return "#" + String.format("%06x", this).uppercase(Locale.ROOT)
    }

    /**
     * Splits 0xRRGGBB into [R, G, B], each 0 to 255. E.g. 0x12AB34 gives [18, 171, 52].
     */
    fun Int.toRgb():List<Int> {
        return listOf(
            (this and 0xFF0000) shr 16,
            (this and 0x00FF00) shr 8,
            this and 0x0000FF
        )
    }
}
