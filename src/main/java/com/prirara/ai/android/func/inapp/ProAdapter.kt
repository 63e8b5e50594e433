/*
 * Binds RevenueCat Package objects to subscription rows. A row shows either one plain price, or an
 * introductory price above the struck-through full price, depending on whether the default option
 * has an intro phase. The billing-period text and the label are picked by the product SKU, so they
 * do not depend on list order. Selection is single-choice and starts on row 3. A tap moves the
 * highlight and reports the position, full price and package to the callback.
 */
package com.prirara.ai.android.func.inapp

import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kling.ai.video.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.views.LabelView
import com.revenuecat.purchases.Package

class ProAdapter(data: MutableList<Package>) :
    BaseQuickAdapter<Package, BaseViewHolder>(R.layout.layout_item_vip, data) {

    private var mItemClickCallBack: VipItemClickCallBack? = null
    /**
     * The fourth row starts highlighted.
     */
    private var selPosition = 3
    private var prevPosition = -1

    interface VipItemClickCallBack {
        fun onItemClick(position: Int, formattedPrice: String?, item: Package)
    }

    override fun convert(holder: BaseViewHolder, item: Package) {
        val tvPriceOffer: TextView = holder.getView(R.id.tv_item_price_offer)
        val tvPrice: TextView = holder.getView(R.id.tv_item_price)
        val tvCoins: TextView = holder.getView(R.id.tv_coins_tip)
        val tvDate: TextView = holder.getView(R.id.tv_item_date)
        val lvLabel: LabelView = holder.getView(R.id.lv_label)

        // These are debug logs of the default option's pricing phases and do not affect what is
        // shown.
        logd("aassee1: ${item.product.defaultOption?.introPhase.toString()}")
        logd("aassee2: ${item.product.defaultOption?.freePhase.toString()}")
        logd("aassee3: ${item.product.defaultOption?.fullPricePhase.toString()}")

        logd("ssss: ${item.product.defaultOption?.introPhase?.price?.formatted}")
        logd("ssss11: ${item.product.defaultOption?.introPhase?.price?.formatted?.isEmpty() == true}")

        // When there is no intro phase, only the full price is shown, at 22sp.
        if (item.product.defaultOption?.introPhase == null) {
            tvPriceOffer.visibility = View.GONE
            tvPrice.text = item.product.price.formatted
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f)

        } else {
            tvPriceOffer.visibility = View.VISIBLE
            // The offer text falls back to an empty string if the intro phase has no price.
            tvPriceOffer.text = item.product.defaultOption?.introPhase?.price?.formatted ?: ""

            tvPrice.text = item.product.price.formatted
            tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f)
            tvPrice.typeface = Typeface.DEFAULT
            // Assigning flags replaces every paint flag with strike-through, so anti-aliasing has
            // to be switched back on afterwards.
            tvPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvPrice.paint.isAntiAlias = true
        }

        holder.itemView.isSelected = holder.layoutPosition == selPosition
        // The tapped row is set selected directly and only the previous row is rebound.
        holder.itemView.setOnClickListener {
            holder.itemView.isSelected = true
            logd("prevPosition: $prevPosition")
            logd("selPosition: $selPosition")
            prevPosition = selPosition
            selPosition = holder.layoutPosition
            notifyItemChanged(prevPosition)
            // The reported price is always the full product price, even when an intro offer is
            // displayed.
            mItemClickCallBack?.onItemClick(
                holder.layoutPosition, item.product.price.formatted, item
            )
        }
        // An unknown SKU matches no branch, so the period text and label keep whatever the view
        // last held.
        when (item.product.sku) {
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
                // Only the fourth SKU shows the best-value label.
                lvLabel.visibility = View.VISIBLE
                lvLabel.text = context.getString(R.string.str_best_value)
            }
        }
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    fun setVipItemClickCallBack(itemClickCallBack: VipItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }
}
