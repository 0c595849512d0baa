/*
 * Holds one snapshot of the Pro screen state: the license, the plans, the payment settings, any
 * pending order with its links, and the loading and message fields.
 */
package com.beltezo.viewmodel

import com.beltezo.pro.AlethronPayClient
import com.beltezo.pro.ProLicenseManager
import com.beltezo.pro.ProPlanDto
import com.beltezo.pro.ProStatusState

/**
 * With no arguments it starts inactive, in sandbox test mode with provider cashfree, and uses the
 * local default plans.
 */
data class ProUiState(
    val isProActive: Boolean = false,
    val activeLicense: ProStatusState? = null,
    val plans: List<ProPlanDto> = AlethronPayClient.defaultLocalPlans,
    val provider: String = "cashfree",
    val cashfreeEnv: String = "sandbox",
    val isTestMode: Boolean = true,
    val hubUrl: String = ProLicenseManager.DEFAULT_HUB_URL,
    val pendingOrderId: String? = null,
    val pendingProvider: String? = null,
    val pendingCheckoutUrl: String? = null,
    val upiUri: String? = null,
    val isLoading: Boolean = false,
    val infoMessage: String? = null,
    val errorMessage: String? = null
)
