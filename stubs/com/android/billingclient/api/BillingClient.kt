// Stand-in for Google Play Billing (com.android.billingclient:billing and its -ktx extension), a billing
// service that can't be had here. Only the members KreateBot calls. It connects (response 0), knows no
// product and answers unpaid: no purchase ever comes from it; only a test's own call can hand one to the app.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingResult(val responseCode: Int)

class SkuDetails

class Purchase

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchase: MutableList<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, skuDetailsList: MutableList<SkuDetails>?)
}

class SkuDetailsParams {
    class Builder {
        fun setSkusList(skus: List<String>) = this
        fun setType(type: String) = this
        fun build() = SkuDetailsParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams {
    class Builder {
        fun setSkuDetails(skuDetails: SkuDetails) = this
        fun build() = BillingFlowParams()
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingClient {
    var isReady = false
        private set

    object SkuType {
        const val INAPP = "inapp"
    }

    // Purchases would reach the listener; this stand-in never makes one
    class Builder {
        fun setListener(listener: PurchasesUpdatedListener) = this
        fun enablePendingPurchases() = this
        fun build() = BillingClient()
    }

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        // This stub calls back at once, while Play Billing reports setup later.
        listener.onBillingSetupFinished(BillingResult(OK))
    }

    // No product is known here
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
        listener.onSkuDetailsResponse(BillingResult(OK), mutableListOf())

    /**
     * This stub always gives ITEM_UNAVAILABLE and shows no purchase screen, unlike Play Billing.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = BillingResult(ITEM_UNAVAILABLE)

    companion object {
        const val OK = 0
        const val ITEM_UNAVAILABLE = 4

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams) =
    SkuDetailsResult(BillingResult(BillingClient.OK), emptyList())
