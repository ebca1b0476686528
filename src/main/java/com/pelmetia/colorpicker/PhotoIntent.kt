/*
 * Starts the two image sources: the camera, writing to an app-specific file exposed through a
 * FileProvider, and the document picker for images. Only the camera flow keeps state, cameraUri,
 * which the caller reads back when the capture result arrives.
 */
package com.pelmetia.colorpicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

class PhotoIntent(cameraUri: Uri? = null) {
    /**
     * Set by cameraIntent, or restored after the activity is recreated, and read back when the
     * capture result arrives.
     */
    var cameraUri = cameraUri
        private set

    fun cameraIntent(context: Context, activity: Activity, requestCode: Int, fileName: String) {
        // Set before launching, so the Uri is ready when the result returns; each call replaces
        // it. getUriForFile throws if no provider with this authority covers that directory.
        cameraUri = FileProvider.getUriForFile(
            context,
            context.packageName + ".fileprovider",
            File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
        )

        val takePictureIntent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With EXTRA_OUTPUT, the camera writes the full image to this Uri.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)

        activity.startActivityForResult(takePictureIntent, requestCode)
    }

    fun galleryIntent(activity: Activity, requestCode: Int) {
        // CATEGORY_OPENABLE limits results to Uris that can be opened as streams, which Uri.bitmap
        // needs.
        val intent = Intent(
            Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }
        activity.startActivityForResult(intent, requestCode)
    }
}
