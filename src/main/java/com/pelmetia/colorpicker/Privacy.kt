/*
 * Shows the privacy layout through view binding and closes itself when its back button is tapped.
 */
package com.pelmetia.colorpicker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelmetia.colorpicker.databinding.PrivacyBinding

class Privacy : AppCompatActivity() {
    private lateinit var binding: PrivacyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any access to binding, since reading an uninitialized lateinit property
        // throws.
        binding = PrivacyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.backButton.setOnClickListener {
            // Ends this activity so the previous screen in the back stack shows again.
            finish()
        }
    }
}
