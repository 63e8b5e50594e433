/*
 * Lets a scrollable prompt field scroll itself inside a NestedScrollView. setParentScrollview
 * stores the outer scroll view, and setEditText installs a touch listener that asks that scroll
 * view not to take the gesture. The two setters may be called in either order, because the field
 * is read only at touch time; with no parent stored, the listener does nothing.
 */
package com.prirara.ai.android.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.textfield.TextInputEditText

class MyEditTextLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var parentScrollview: NestedScrollView? = null

    fun setParentScrollview(sv: NestedScrollView?) {
        parentScrollview = sv
    }

    // while the prompt can scroll itself, the parent scroll view leaves the touch to it
    @SuppressLint("ClickableViewAccessibility")
    fun setEditText(et: TextInputEditText) {
        // Only ACTION_DOWN is checked, because a gesture starts there. Returning false leaves the
        // event to the EditText itself, so typing, selection and its own scrolling keep working.
        et.setOnTouchListener { v, e ->
            if (e.actionMasked == MotionEvent.ACTION_DOWN && (v.canScrollVertically(1) || v.canScrollVertically(-1))) {
                parentScrollview?.requestDisallowInterceptTouchEvent(true)
            }
            false
        }
    }
}
