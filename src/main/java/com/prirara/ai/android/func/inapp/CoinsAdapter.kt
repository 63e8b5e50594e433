/*
 * Binds RevenueCat Package objects to coin-pack rows in a list. Each row shows the package's
 * formatted price, but its credit amount, bonus text and label come from the row's adapter
 * position rather than from the package. One row is highlighted at a time, tracked by selPosition.
 * A tap highlights the tapped view, rebinds the previously highlighted row so it clears, and
 * passes the position, price and package to the registered callback.
 */
package com.prirara.ai.android.func.inapp

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kling.ai.video.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.views.LabelView
import com.revenuecat.purchases.Package

class CoinsAdapter(data: MutableList<Package>) :
    BaseQuickAdapter<Package, BaseViewHolder>(R.layout.layout_item_coin, data) {

    private var mItemClickCallBack: VipItemClickCallBack? = null
    /**
     * Row 5 starts highlighted.
     */
    private var selPosition = 5
    /**
     * Holds the row highlighted before the latest tap; it is -1 only until the first tap.
     */
    private var prevPosition = -1

    /**
     * The host implements this to react to a chosen package; position is the layout position at
     * tap time.
     */
    interface VipItemClickCallBack {
        fun onItemClick(position: Int, formattedPrice: String?, item: Package)
    }

    override fun convert(holder: BaseViewHolder, item: Package) {
        val tvPrice: TextView = holder.getView(R.id.tv_item_price)
        val tvCredits: TextView = holder.getView(R.id.tv_item_num)
        val tvBonus: TextView = holder.getView(R.id.tv_pro_tip)
        val lvLabel: LabelView = holder.getView(R.id.lv_label)

        tvPrice.text = item.product.price.formatted

        // This runs on every bind, so a recycled view always gets the right highlight; with
        // selPosition 5, only the view at layout position 5 is selected.
        holder.itemView.isSelected = holder.layoutPosition == selPosition
        holder.itemView.setOnClickListener {
            holder.itemView.isSelected = true
            logd("prevPosition: $prevPosition")
            logd("selPosition: $selPosition")
            // The old selection must be saved before selPosition is overwritten. Example: with the
            // highlight on 5, a tap on row 2 gives prevPosition 5 and selPosition 2, and rebinding
            // row 5 clears it.
            prevPosition = selPosition
            selPosition = holder.layoutPosition
            notifyItemChanged(prevPosition)
            mItemClickCallBack?.onItemClick(
                holder.layoutPosition, item.product.price.formatted, item
            )
        }

        // Credits, bonus and label are keyed by position, so the packages must arrive in this
        // order; rows past 5 match no branch and their texts are left unchanged.
        when (holder.adapterPosition) {
            0 -> {
                tvCredits.text = "1000"
                // The base pack shows no bonus and no label.
                tvBonus.text = ""
                lvLabel.visibility = View.GONE
            }

            1 -> {
                tvCredits.text = "3000"
                tvBonus.text = "+150 credits"
                lvLabel.visibility = View.VISIBLE
                lvLabel.text = "+5%"
            }

            2 -> {
                tvCredits.text = "5000"
                tvBonus.text = "+500 credits"
                lvLabel.visibility = View.VISIBLE
                lvLabel.text = "+10%"
            }

            3 -> {
                tvCredits.text = "10000"
                tvBonus.text = "+1500 credits"
                lvLabel.visibility = View.VISIBLE
                lvLabel.text = "+15%"
            }

            4 -> {
                tvCredits.text = "20000"
                tvBonus.text = "+4000 credits"
                lvLabel.visibility = View.VISIBLE
                lvLabel.text = "+20%"
            }

            5 -> {
                tvCredits.text = "30000"
                tvBonus.text = "+8000 credits"
                lvLabel.visibility = View.VISIBLE
                // The last pack shows a localized label instead of a percentage.
                lvLabel.text = context.getString(R.string.str_best_value)

            }
        }
    }

    /**
     * This replaces any earlier callback; until it is called, taps only move the highlight.
     */
    fun setVipItemClickCallBack(itemClickCallBack: VipItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }
}
