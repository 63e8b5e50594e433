// Stand-in for uCrop's UCropActivity (not served): crops the picture to the selected aspect ratio around its centre, writes it as JPEG to the destination and returns it (or the error).
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.IOException

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        try {
            val picture = contentResolver.openInputStream(intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!)
                .use { BitmapFactory.decodeStream(it) } ?: throw IOException("The picture cannot be decoded")
            var width = picture.width
            var height = picture.height
            if (intent.hasExtra(UCrop.EXTRA_RATIO_X)) {
                val ratio = intent.getFloatExtra(UCrop.EXTRA_RATIO_X, 1f) / intent.getFloatExtra(UCrop.EXTRA_RATIO_Y, 1f)
                if (width > height * ratio) width = Math.round(height * ratio) else height = Math.round(width / ratio)
            }
            val cropped = Bitmap.createBitmap(picture, (picture.width - width) / 2, (picture.height - height) / 2, width, height)
            File(output.path!!).outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // The result carries only the output URI, whereas uCrop's result also carries the
            // crop's aspect ratio, its width and height, and its offsets.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, e))
        }
        finish()
    }
}
