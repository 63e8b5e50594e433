// Stand-in for the recycler-view-divider library (not served): spaces the items of a vertical list or grid by the configured size and paints the gaps in the configured colour.
package com.fondesa.recyclerviewdivider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DividerDecoration private constructor(
    color: Int,
    private val size: Int,
    private val first: Boolean,
    private val last: Boolean,
    private val sides: Boolean
) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color }
    private val bounds = Rect()

    fun addTo(recyclerView: RecyclerView) = recyclerView.addItemDecoration(this)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val grid = parent.layoutManager as? GridLayoutManager
        val spans = grid?.spanCount ?: 1
        val lookup = grid?.spanSizeLookup
        val column = lookup?.getSpanIndex(position, spans) ?: 0
        val width = lookup?.getSpanSize(position) ?: 1
        val row = lookup?.getSpanGroupIndex(position, spans) ?: position
        val lastRow = lookup?.getSpanGroupIndex(state.itemCount - 1, spans) ?: (state.itemCount - 1)
        // Every column gives up the same width, so the cells stay equal.
        outRect.left = if (sides) size * (spans - column) / spans else size * column / spans
        outRect.right = if (sides) size * (column + width) / spans else size - size * (column + width) / spans
        outRect.top = if (row > 0 || first) size else 0
        outRect.bottom = if (row == lastRow && last) size else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val v = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(v, bounds)
            c.drawRect(bounds.left.toFloat(), bounds.top.toFloat(), v.left.toFloat(), bounds.bottom.toFloat(), paint)
            c.drawRect(v.right.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(), paint)
            c.drawRect(v.left.toFloat(), bounds.top.toFloat(), v.right.toFloat(), v.top.toFloat(), paint)
            c.drawRect(v.left.toFloat(), v.bottom.toFloat(), v.right.toFloat(), bounds.bottom.toFloat(), paint)
        }
    }

    class Builder(private val context: Context) {
        private var color = 0
        private var size = 0
        private var first = false
        private var last = false
        private var sides = false

        fun color(color: Int) = apply { this.color = color }

        fun size(size: Int, unit: Int) = apply {
            this.size = TypedValue.applyDimension(unit, size.toFloat(), context.resources.displayMetrics).toInt()
        }

        fun showFirstDivider() = apply { first = true }

        fun showLastDivider() = apply { last = true }

        fun showSideDividers() = apply { sides = true }

        fun build() = DividerDecoration(color, size, first, last, sides)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder(context)
    }
}
