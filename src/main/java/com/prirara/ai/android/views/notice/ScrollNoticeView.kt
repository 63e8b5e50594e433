/*
 * A single-line marquee text that scrolls a list of notices endlessly.
 */
package com.prirara.ai.android.views.notice

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ScrollNoticeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without end.
        marqueeRepeatLimit = -1
    }

    fun start(list: ArrayList<String>) {
        // Notices are joined with four spaces; an empty list gives empty text.
        text = list.joinToString("    ")
        // A marquee runs only while the view is selected.
        isSelected = true
    }
}
