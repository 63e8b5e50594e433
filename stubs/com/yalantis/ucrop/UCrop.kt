// Stand-in for the uCrop library (not served): opens UCropActivity for the fragment's result; the crop activity has no screen, so the look options (colours, bottom controls) are accepted and unused.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.model.AspectRatio

class UCrop private constructor(private val source: Uri, private val destination: Uri) {
    private var options = Options()

    fun withOptions(options: Options) = apply { this.options = options }

    fun start(context: Context, fragment: Fragment) {
        val intent = Intent(context, UCropActivity::class.java)
            .putExtra(EXTRA_INPUT_URI, source)
            .putExtra(EXTRA_OUTPUT_URI, destination)
            .putExtras(options.extras)
        fragment.startActivityForResult(intent, REQUEST_CROP)
    }

    class Options {
        internal val extras = Bundle()

        fun setToolbarColor(color: Int) {}

        fun setStatusBarColor(color: Int) {}

        fun setToolbarWidgetColor(color: Int) {}

        fun setCropFrameColor(color: Int) {}

        fun setHideBottomControls(hide: Boolean) {}

        /**
         * Only the selected ratio's x and y are kept, so the crop is fixed to that one ratio,
         * whereas uCrop stores the whole list with the default index and lets the user switch
         * between ratios on screen.
         */
        fun setAspectRatioOptions(selectedIndex: Int, vararg ratios: AspectRatio) {
            extras.putFloat(EXTRA_RATIO_X, ratios[selectedIndex].x)
            extras.putFloat(EXTRA_RATIO_Y, ratios[selectedIndex].y)
        }
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_ERROR = "com.yalantis.ucrop.Error"
        internal const val EXTRA_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        internal const val EXTRA_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)

        @JvmStatic
        fun getError(intent: Intent): Throwable? = intent.getSerializableExtra(EXTRA_ERROR) as Throwable?
    }
}
