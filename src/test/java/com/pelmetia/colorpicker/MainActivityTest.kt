/*
 * Drives the launcher activity under Robolectric through each user path: the start state, the
 * privacy screen, picking from the gallery, picking a colour by touch, copying to the clipboard,
 * taking a photo and asking for storage permission. Helpers stand in for the outside apps. The
 * document picker is answered with a generated PNG. The camera is played by writing a JPEG to the
 * Uri the activity hands out. Camera tests must call takePhoto before answerCamera, since the
 * result carries no data and the photo exists only at that Uri. The one piece of state shared
 * across tests, FileProvider's static root cache, is cleared after each test.
 */
package com.pelmetia.colorpicker

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Used for strings, the clipboard service, file folders and permission grants.
     */
    private val app = RuntimeEnvironment.getApplication()

    // FileProvider keeps its roots in a static cache, but each Robolectric test has new folders.
    @After
    fun forgetFileProviderRoots() {
        // The field is private, so it is opened by reflection. Emptying it makes the next lookup
        // rebuild roots from the current test's folders.
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as MutableMap<*, *>).clear()
    }

    // Starts the manifest's launcher activity, as Android does.
    private fun start(): ActivityController<MainActivity> {
        // Going through the launch intent also checks that the manifest declares this activity as
        // launcher. The !! fails the test if none is declared.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<MainActivity>
        // setup() takes the activity through creation to resumed and visible, so views have sizes
        // that touch coordinates can use.
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun launch() = start().get()

    /**
     * The !! makes a missing view fail at the lookup itself.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    private fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Kept in R, G, B order to match the expected lists.
     */
    private fun Activity.rgbShown() = listOf(R.id.color_r, R.id.color_g, R.id.color_b).map { text(it) }

    // An image whose left half is one colour and right half another.
    private fun twoColours(width: Int, height: Int, left: Int, right: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(left)
        // Columns from width/2 up take the right colour; for 200 wide that is 100..199.
        for (x in width / 2 until width) for (y in 0 until height) bitmap.setPixel(x, y, right)
        return bitmap
    }

    // A 200x100 image: left half (255,0,128), right half (0,128,255).
    private fun twoColourPng(): Uri {
        val bitmap = twoColours(200, 100, Color.rgb(255, 0, 128), Color.rgb(0, 128, 255))
        val file = File(app.cacheDir, "two.png")
        // PNG is lossless, so tests can expect exact codes such as #FF0080.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    // Plays the document picker: answers the gallery's request with the image.
    private fun pickFromGallery(activity: MainActivity, resultCode: Int = Activity.RESULT_OK) {
        activity.view<View>(R.id.gallery_button).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // These checks pin down the request a document picker needs.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        assertTrue(request.intent.hasCategory(Intent.CATEGORY_OPENABLE))
        assertEquals("image/*", request.intent.type)
        assertEquals(MainActivity.REQUEST_IMAGE_FILE, request.requestCode)
        // The result goes back under the same request code. The PNG Uri is sent even when
        // cancelled, so the cancel case shows that data is ignored without RESULT_OK.
        shadowOf(activity).receiveResult(request.intent, resultCode, Intent().setData(twoColourPng()))
        // Runs work posted to the main thread so the image is in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun touch(activity: MainActivity, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        // Coordinates are relative to the image view, since the event is dispatched to it
        // directly.
        activity.view<View>(R.id.image_view).dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    private fun shownBitmap(activity: MainActivity) =
        (activity.view<ImageView>(R.id.image_view).drawable as BitmapDrawable).bitmap

    @Test
    fun startShowsButtonsAndHidesImageAndColourPanel() {
        val activity = launch()
        for (id in listOf(R.id.camera_button, R.id.gallery_button, R.id.privacy_policy_button))
            assertTrue(activity.view<View>(id).isShown)
        assertFalse(activity.view<View>(R.id.image_view).isShown)
        assertFalse(activity.view<View>(R.id.color_info_view).isShown)
    }

    @Test
    fun privacyButtonOpensPrivacyAndBackClosesIt() {
        val activity = launch()
        activity.view<View>(R.id.privacy_policy_button).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Privacy::class.java.name, started.component!!.className)
        val privacy = Robolectric.buildActivity(Privacy::class.java, started).setup().get()
        privacy.view<View>(R.id.back_button).performClick()
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun galleryImageIsShownWithColourPanelAndCancelChangesNothing() {
        val activity = launch()
        pickFromGallery(activity, Activity.RESULT_CANCELED)
        assertFalse(activity.view<View>(R.id.image_view).isShown)
        assertTrue(activity.view<View>(R.id.privacy_policy_button).isShown)

        pickFromGallery(activity)
        assertEquals(Color.rgb(0, 128, 255), shownBitmap(activity).getPixel(150, 50))
        assertTrue(activity.view<View>(R.id.image_view).isShown)
        assertTrue(activity.view<View>(R.id.color_info_view).isShown)
        // GONE, not just hidden, so the button no longer takes layout space.
        assertEquals(View.GONE, activity.view<View>(R.id.privacy_policy_button).visibility)
    }

    @Test
    fun touchAndDragPickTheColourUnderTheFinger() {
        val activity = launch()
        touch(activity, MotionEvent.ACTION_DOWN, 10f, 10f)
        // With no image loaded, a touch leaves the code empty.
        assertEquals("", activity.text(R.id.color_code))

        pickFromGallery(activity)
        val imageView = activity.view<View>(R.id.image_view)
        val (width, height) = imageView.width.toFloat() to imageView.height.toFloat()
        // The 200x100 image fills the view's width, so a quarter across lands near column 50, in
        // the left half.
        touch(activity, MotionEvent.ACTION_DOWN, width / 4, height / 2)
        assertEquals("#FF0080", activity.text(R.id.color_code))
        assertEquals(listOf("255", "0", "128"), activity.rgbShown())
        touch(activity, MotionEvent.ACTION_MOVE, width * 3 / 4, height / 2)
        assertEquals("#0080FF", activity.text(R.id.color_code))
        assertEquals(listOf("0", "128", "255"), activity.rgbShown())
        // The swatch's background shows the same colour as the text.
        assertEquals(Color.rgb(0, 128, 255), (activity.view<View>(R.id.color_view).background as ColorDrawable).color)
        // The image is wider than the view, so its top edge is margin.
        touch(activity, MotionEvent.ACTION_MOVE, width / 4, 1f)
        // A touch on the margin picks nothing, so the last colour stays.
        assertEquals("#0080FF", activity.text(R.id.color_code))
    }

    private fun pickAndCopy(copyButton: Int): String {
        val activity = launch()
        pickFromGallery(activity)
        val imageView = activity.view<View>(R.id.image_view)
        touch(activity, MotionEvent.ACTION_DOWN, imageView.width / 4f, imageView.height / 2f)
        activity.view<View>(copyButton).performClick()
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast())
        // The copy puts its text in the clip's first item.
        return app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
    }

    @Test
    fun rgbCopyButtonCopiesRgb() {
        // RGB is copied as comma-separated decimals with no spaces.
        assertEquals("255,0,128", pickAndCopy(R.id.rgb_copy_button))
    }

    @Test
    fun colorCodeCopyButtonCopiesTheCode() {
        assertEquals("#FF0080", pickAndCopy(R.id.color_code_copy_button))
    }

    // Taps the camera button and plays the camera: a 60x40 photo, left half red and right half
    // blue, tagged as turned 90°, written to the Uri that the camera is given.
    private fun takePhoto(activity: MainActivity) {
        activity.view<View>(R.id.camera_button).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        assertEquals(MainActivity.REQUEST_TAKE_PHOTO, request.requestCode)
        val uri = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals(app.packageName + ".fileprovider", uri.authority)
        // The photo's file name is 14 digits followed by .jpg.
        assertTrue(uri.lastPathSegment!!.matches(Regex("\\d{14}\\.jpg")))

        val photo = twoColours(60, 40, Color.RED, Color.BLUE)
        app.contentResolver.openOutputStream(uri)!!.use { photo.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // Reads the same file directly in the app's external Pictures folder, so the provider must
        // map that Uri there.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!)
        // The orientation tag is added after the JPEG is written; the activity must read it and
        // turn the image.
        ExifInterface(file).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
    }

    /**
     * The camera returns no data, so the activity must open the Uri it issued itself.
     */
    private fun answerCamera(activity: MainActivity) =
        shadowOf(activity).callOnActivityResult(MainActivity.REQUEST_TAKE_PHOTO, Activity.RESULT_OK, null)

    @Test
    fun cameraPhotoIsLoadedUprightFromItsUri() {
        // With storage already granted, the camera button starts the camera without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = launch()
        takePhoto(activity)
        answerCamera(activity)

        val shown = shownBitmap(activity)
        // The 60x40 photo turned 90° becomes 40x60.
        assertEquals(40 to 60, shown.width to shown.height)
        // Turned clockwise, the left half comes on top.
        assertTrue(abs(Color.red(shown.getPixel(20, 10)) - 255) < 20 && Color.blue(shown.getPixel(20, 10)) < 20)
        assertTrue(abs(Color.blue(shown.getPixel(20, 50)) - 255) < 20 && Color.red(shown.getPixel(20, 50)) < 20)
        assertTrue(activity.view<View>(R.id.color_info_view).isShown)
    }

    @Test
    fun cameraPhotoIsLoadedWhenTheActivityIsRecreatedMeanwhile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = start()
        takePhoto(controller.get())
        // The instance that issued the Uri is destroyed, so the Uri has to outlive it for the
        // later result.
        controller.recreate()
        answerCamera(controller.get())
        assertTrue(controller.get().view<View>(R.id.image_view).isShown)
    }

    @Test
    fun cameraAsksForStorageAndStartsOnlyOnGrant() {
        val activity = launch()
        activity.view<View>(R.id.camera_button).performClick()
        // Robolectric records a permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(MainActivity.REQUEST_TAKE_PHOTO, asked.requestCode)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Covers an explicit denial and an empty result, which Android sends when the request is
        // interrupted. Both must show the toast.
        for (denied in listOf(intArrayOf(PackageManager.PERMISSION_DENIED), intArrayOf())) {
            activity.onRequestPermissionsResult(MainActivity.REQUEST_TAKE_PHOTO, permissions, denied)
            assertEquals(app.getString(R.string.permit_storage), ShadowToast.getTextOfLatestToast())
            // nextStartedActivity removes what it returns, so null means the camera was not
            // started.
            assertNull(shadowOf(activity).nextStartedActivity)
        }

        activity.onRequestPermissionsResult(MainActivity.REQUEST_TAKE_PHOTO, permissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The camera starts only after the grant, reusing the same request code.
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(MainActivity.REQUEST_TAKE_PHOTO, camera.requestCode)
    }
}
