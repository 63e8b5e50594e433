// Stand-in for BaseRecyclerViewAdapterHelper 3.x's BaseViewHolder (not served).
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun <T : View> getView(id: Int): T = itemView.findViewById<T>(id)!!
}
