/*
 * Shows MySubModel items as subscription rows using the same view ids as the Package-based
 * adapter. Each row shows its price string as a single price, with the period text and label
 * chosen by the item's id. Selection starts on the first row and moves on tap by rebinding the
 * previous row. There is no callback, so a tap changes only the highlight.
 */
package com.prirara.ai.android.func.inapp

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kling.ai.video.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.models.MySubModel
import com.prirara.ai.android.views.LabelView

class ProDefaultAdapter protected constructor() :
    BaseQuickAdapter<MySubModel, BaseViewHolder>(0) {
    /**
     * Both start at 0, so before any tap the first row is treated as both current and previous.
     */
    private var selPosition = 0
    private var prevPosition = 0

    override fun convert(holder: BaseViewHolder, item: MySubModel) {
        val tvPriceOffer: TextView = holder.getView(R.id.tv_item_price_offer)
        val tvPrice: TextView = holder.getView(R.id.tv_item_price)
        val tvCoins: TextView = holder.getView(R.id.tv_coins_tip)
        val tvDate: TextView = holder.getView(R.id.tv_item_date)
        val lvLabel: LabelView = holder.getView(R.id.lv_label)

        // Intro offers are never shown here; only one price at 22sp appears.
        tvPriceOffer.visibility = View.GONE
        tvPrice.text = item.price
        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)

        // This runs on every bind, so a rebound row is selected only if it matches selPosition.
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        holder.itemView.setOnClickListener {
            holder.itemView.isSelected = true
            logd("prevPosition: $prevPosition")
            logd("selPosition: $selPosition")
            // Example: with the selection on 0, a tap on row 2 sets prevPosition to 0 and
            // selPosition to 2, and rebinding row 0 clears its highlight.
            prevPosition = selPosition
            selPosition = holder.layoutPosition
            notifyItemChanged(prevPosition)
        }

        // The id is matched against the same four SKUs; only the fourth shows the best-value
        // label.
        when (item.id) {
            "com.kling.ai.video.sub01" -> {
                tvCoins.visibility = View.GONE
                tvDate.text = context.getString(R.string.str_per_week)
                lvLabel.visibility = View.GONE
            }

            "com.kling.ai.video.sub02" -> {
                tvCoins.visibility = View.GONE
                tvDate.text = context.getString(R.string.str_per_month)
                lvLabel.visibility = View.GONE
            }

            "com.kling.ai.video.sub03" -> {
                tvCoins.visibility = View.GONE
                tvDate.text = context.getString(R.string.str_per_6_months)
                lvLabel.visibility = View.GONE
            }

            "com.kling.ai.video.sub04" -> {
                tvCoins.visibility = View.GONE
                tvDate.text = context.getString(R.string.str_er_year)
                lvLabel.visibility = View.VISIBLE
                lvLabel.text = context.getString(R.string.str_best_value)
            }
        }
    }
}
