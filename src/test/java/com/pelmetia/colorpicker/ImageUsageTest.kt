/*
 * Checks that a touch point on a view maps to a bitmap pixel under fit-centre scaling, and that
 * touches in the empty margins give null. Each test bitmap's pixel colours give the pixel's own
 * position.
 */
package com.pelmetia.colorpicker

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import com.pelmetia.colorpicker.ImageUsage.getColorFromDisplayCoordinate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageUsageTest {
    // Each pixel's colour is rgb(x, y, 0), so the colour found names the pixel.
    private fun coordinateBitmap(width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        for (x in 0 until width) for (y in 0 until height) bitmap.setPixel(x, y, Color.rgb(x, y, 0))
        return bitmap
    }

    @Test
    fun displayCoordinatesMapToPixelsWithFitCentreMargins() {
        // A square 100x100 view, so which margins appear depends only on the bitmap's aspect
        // ratio.
        val view = Point(100, 100)
        // Wider than the view: scaled by 2, with a 25-pixel margin above and below.
        val wide = coordinateBitmap(200, 100)
        // The 200x100 bitmap is drawn 100x50, so display (10,30) becomes pixel (10·2, (30−25)·2) =
        // (20,10). The expected colour is masked to 24 bits, so the result is compared without an
        // alpha byte.
        assertEquals(Color.rgb(20, 10, 0) and 0xFFFFFF, wide.getColorFromDisplayCoordinate(Point(10, 30), view))
        // y=10 is above the 25-pixel top margin.
        assertNull(wide.getColorFromDisplayCoordinate(Point(10, 10), view))
        // y=90 is past 75, where the image ends.
        assertNull(wide.getColorFromDisplayCoordinate(Point(10, 90), view))
        // Taller than the view: scaled by 2, with a 25-pixel margin left and right.
        val tall = coordinateBitmap(100, 200)
        assertEquals(Color.rgb(10, 20, 0) and 0xFFFFFF, tall.getColorFromDisplayCoordinate(Point(30, 10), view))
        // x=80 is past 75, in the right margin.
        assertNull(tall.getColorFromDisplayCoordinate(Point(80, 10), view))
    }
}
