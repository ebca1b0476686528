/*
 * Runs the single screen. The user takes a photo or picks an image, the activity decodes and shows
 * it, and touching it fills the hex and RGB fields, which can be copied to the clipboard. The
 * camera button checks storage permission first; without it only a request goes out, and
 * onRequestPermissionsResult starts the camera once the user grants it. PhotoIntent holds the
 * capture Uri. onSaveInstanceState stores it and onCreate restores it, so onActivityResult can
 * still read it after the activity is recreated.
 */
package com.pelmetia.colorpicker

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.pelmetia.colorpicker.ImageUsage.bitmap
import com.pelmetia.colorpicker.ImageUsage.getColorFromDisplayCoordinate
import com.pelmetia.colorpicker.ImageUsage.toColorCode
import com.pelmetia.colorpicker.ImageUsage.toRgb
import com.pelmetia.colorpicker.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * REQUEST_TAKE_PHOTO serves as both the permission request code and the camera result
         * code.
         */
        const val REQUEST_TAKE_PHOTO = 1
        const val REQUEST_IMAGE_FILE = 2
        private const val CAMERA_URI = "cameraUri"
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * Null until the first image loads, so touches before then change nothing.
     */
    private var bitmap : Bitmap? = null
    private lateinit var photoIntent: PhotoIntent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The camera's Uri outlives a recreation while the camera app is in front.
        photoIntent = PhotoIntent(savedInstanceState?.getParcelable(CAMERA_URI))
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // event coordinates are relative to the image view, the same frame as the view size.
        // Returning true for every event keeps move events coming, so the color follows a dragging
        // finger.
        binding.imageView.setOnTouchListener { _, event ->
            val touchPoint = Point(event.x.toInt(), event.y.toInt())
            // The view size is read on each touch, so the mapping follows layout changes. That
            // mapping treats the image as scaled to fit and centered in this size.
            val imageViewPoint = Point(binding.imageView.width, binding.imageView.height)
            val color = bitmap?.run {
                getColorFromDisplayCoordinate(touchPoint, imageViewPoint)
            }
            // A touch outside the image leaves the previous values in place.
            if(color != null) {
                binding.colorCode.setText(color.toColorCode())
                val rgb = color.toRgb()
                binding.colorR.setText(rgb[0].toString())
                binding.colorG.setText(rgb[1].toString())
                binding.colorB.setText(rgb[2].toString())
                // Color.rgb sets full alpha, so the swatch is opaque.
                binding.colorView.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]))
            }

            true
        }

        binding.privacyPolicyButton.setOnClickListener {
            val intent = Intent(application, Privacy::class.java)
            startActivity(intent)
        }
        // With permission held, the camera starts at once; otherwise it starts from
        // onRequestPermissionsResult.
        binding.cameraButton.setOnClickListener {
            PermissionUsage.checkStoragePermission(
                this,
                this,
                REQUEST_TAKE_PHOTO
            ) {
                // Each launch uses a new timestamped .jpg name.
                photoIntent.cameraIntent(this, this, REQUEST_TAKE_PHOTO, ImageUsage.fileName())
            }
        }
        binding.galleryButton.setOnClickListener {
            photoIntent.galleryIntent(this, REQUEST_IMAGE_FILE)
        }
        binding.rgbCopyButton.setOnClickListener {
            // Copies the fields as shown, e.g. "18,171,52".
            copyText("${binding.colorR.text},${binding.colorG.text},${binding.colorB.text}")
        }
        binding.colorCodeCopyButton.setOnClickListener {
            copyText(binding.colorCode.text.toString())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null cameraUri is stored as null and restored as null.
        outState.putParcelable(CAMERA_URI, photoIntent.cameraUri)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // A denial, or the empty array of an interrupted request, shows the toast and stops.
        if (!PermissionUsage.permissionResult(grantResults))
            return setToast(getString(R.string.permit_storage))

        // Only the camera code starts an action after a grant.
        when(requestCode) {
            REQUEST_TAKE_PHOTO -> photoIntent.cameraIntent(this, this, REQUEST_TAKE_PHOTO, ImageUsage.fileName())
        }
    }

    private fun setToast(sentence: String) {
        Toast.makeText(this, sentence, Toast.LENGTH_LONG).apply {
            setGravity(Gravity.BOTTOM, 0, 320)
            show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled capture or pick keeps the current image.
        if(resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_TAKE_PHOTO -> {
                // The camera wrote the photo to this Uri through EXTRA_OUTPUT, so the data intent
                // goes unused here.
                photoIntent.cameraUri?.let {
                    it.bitmap(this)?.let { bitmapImage ->
                        setBitmap(bitmapImage)
                    }
                }
            }
            REQUEST_IMAGE_FILE -> {
                // The picker returns the chosen document's Uri in data.
                data?.data?.let {
                    // If decoding fails, the previous image stays.
                    it.bitmap(this)?.let { bitmapImage ->
                        setBitmap(bitmapImage)
                    }
                }
            }
        }
    }

    /**
     * The stored bitmap must be the one shown, because touches map through its width and height.
     */
    private fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        binding.imageView.setImageBitmap(bitmap)
        // Once an image is shown, no code here shows the privacy button again.
        binding.privacyPolicyButton.visibility = View.GONE
        binding.imageView.visibility = View.VISIBLE
        binding.colorInfoView.visibility = View.VISIBLE
    }

    private fun copyText(text: String) {
        val clipBoard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipBoard.setPrimaryClip(ClipData.newPlainText("", text))
        setToast(getString(R.string.copied))
    }
}
