/*
 * Holds the outcome of creating an order: an ok flag, payment and checkout fields that default to
 * empty or null, optional license credentials, and an error message.
 */
package com.beltezo.pro

data class CreateOrderResponse(
    val ok: Boolean,
    val instantActivated: Boolean = false,
    val orderId: String = "",
    val amountInr: Double = 0.0,
    val provider: String = "cashfree",
    val checkoutUrl: String = "",
    val upiUri: String? = null,
    val licenseKey: String? = null,
    val licenseToken: String? = null,
    val publicKeySpkiBase64: String? = null,
    val error: String? = null
)
