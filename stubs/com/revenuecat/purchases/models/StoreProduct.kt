// Stand-in for the RevenueCat billing SDK's product models (a service not rebuilt): built from what a test sets.
package com.revenuecat.purchases.models

class StoreProduct(val id: String, val price: Price, val defaultOption: SubscriptionOption? = null) {
    val sku get() = id
}

data class Price(val formatted: String, val amountMicros: Long)

data class PricingPhase(val price: Price)

/** Phases in order; the last one is the full price, earlier ones are free or introductory. */
class SubscriptionOption(val pricingPhases: List<PricingPhase>) {
    val fullPricePhase get() = pricingPhases.lastOrNull()
    val freePhase get() = pricingPhases.dropLast(1).firstOrNull { it.price.amountMicros == 0L }
    val introPhase get() = pricingPhases.dropLast(1).firstOrNull { it.price.amountMicros > 0L }
}

class StoreTransaction(val productIds: List<String>, val purchaseTime: Long)
