/*
 * Describes the plan list alongside provider, environment, optional public key and test-mode flag.
 */
package com.beltezo.pro

data class PlansHubResponse(
    val provider: String,
    val cashfreeEnv: String,
    val publicKeySpkiBase64: String?,
    val isTestMode: Boolean,
    val plans: List<ProPlanDto>
)
