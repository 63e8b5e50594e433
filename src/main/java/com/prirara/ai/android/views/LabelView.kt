package com.prirara.ai.android.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class LabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        // p is 4dp in pixels, truncated. At density 2.0, p is 8, giving 16px on the sides and 4px
        // top and bottom; at 1.5, p is 6 and the vertical padding is 3.
        val p = (4 * resources.displayMetrics.density).toInt()
        setPadding(2 * p, p / 2, 2 * p, p / 2)
    }
}
