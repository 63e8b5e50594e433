// Stand-in for the RevenueCat billing SDK (a service not rebuilt): answers unpaid unless a test sets it.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import java.util.UUID

class Purchases private constructor() {
    var appUserID = "\$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "")
        private set

    /** What the store answers; only a test's own call changes it. */
    val standIn = StandIn()

    class StandIn {
        /** Offering id to its packages; null: the store is unavailable. */
        var offerings: Map<String, List<Package>>? = null
        var paysPurchases = false
        /** The customer's entitlements, by id. */
        val entitlements = mutableMapOf<String, EntitlementInfo>()
        var email: String? = null
    }

    internal fun customerInfo() = CustomerInfo(appUserID, standIn.entitlements.toMap())

    fun setEmail(email: String?) {
        standIn.email = email
    }

    fun logIn(newAppUserID: String) {
        appUserID = newAppUserID
    }

    fun invalidateCustomerInfoCache() {}

    fun getCustomerInfo(callback: ReceiveCustomerInfoCallback) {
        post { callback.onReceived(customerInfo()) }
    }

    companion object {
        lateinit var sharedInstance: Purchases
            private set
        val isConfigured get() = ::sharedInstance.isInitialized

        fun configure(configuration: PurchasesConfiguration): Purchases {
            sharedInstance = Purchases()
            return sharedInstance
        }
    }
}

private fun post(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

class PurchasesConfiguration private constructor(val apiKey: String) {
    class Builder(context: Context, private val apiKey: String) {
        fun build() = PurchasesConfiguration(apiKey)
    }
}

class PurchaseParams private constructor(val pkg: Package) {
    class Builder(activity: Activity, private val packageToPurchase: Package) {
        fun build() = PurchaseParams(packageToPurchase)
    }
}

/** A package of an offering; a paid purchase of it activates [entitlementId]. */
class Package(val identifier: String, val product: StoreProduct, val entitlementId: String)

class Offering(val identifier: String, val availablePackages: List<Package>)

class Offerings(private val all: Map<String, Offering>) {
    operator fun get(identifier: String) = all[identifier]
}

data class CustomerInfo(val originalAppUserId: String, val entitlements: Map<String, EntitlementInfo>)

data class EntitlementInfo(val identifier: String, val isActive: Boolean)

enum class PurchasesErrorCode { StoreProblemError, PurchaseNotAllowedError }

data class PurchasesError(val code: PurchasesErrorCode, val message: String)

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
    val offerings = standIn.offerings
    post {
        if (offerings == null) {
            onError(PurchasesError(PurchasesErrorCode.StoreProblemError, "The store is not available."))
        } else {
            onSuccess(Offerings(offerings.mapValues { (id, packages) -> Offering(id, packages) }))
        }
    }
}

fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit
) {
    val pkg = purchaseParams.pkg
    if (!standIn.paysPurchases) {
        post { onError(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "The purchase is not allowed."), false) }
        return
    }
    standIn.entitlements[pkg.entitlementId] = EntitlementInfo(pkg.entitlementId, true)
    val info = customerInfo()
    post { onSuccess(StoreTransaction(listOf(pkg.product.id), System.currentTimeMillis()), info) }
}

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (CustomerInfo) -> Unit) {
    val info = customerInfo()
    post { onSuccess(info) }
}
