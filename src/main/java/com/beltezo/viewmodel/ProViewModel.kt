/*
 * Holds the purchase screen's state in one StateFlow and runs each user action in a viewModelScope
 * coroutine. Each action calls the pay client, stores any license token it gets through
 * ProLicenseManager, and then copies the result into the state. On construction the ViewModel
 * starts a collector for the whole of its lifetime, fetches plans and starts a one-time license
 * recheck. Checkout can leave a pending order id, which verifyPendingOrder reads later, so
 * verification does something only after a checkout that did not activate at once. All writes go
 * through update with copy, so each coroutine changes only the fields it names.
 */
package com.beltezo.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.pro.AlethronPayClient
import com.beltezo.pro.ProLicenseManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the Get Pro purchase flow: loads plans from Payment Hub,
 * creates an order, and verifies payment to unlock Pro.
 */
@HiltViewModel
class ProViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProUiState())
    val uiState: StateFlow<ProUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // The action methods below never set isProActive or activeLicense themselves; those
            // two fields come only from this collector.
            ProLicenseManager.observeProStatus(context).collect { status ->
                val hubUrl = ProLicenseManager.getHubUrl(context)
                // A status is kept as activeLicense while it is active or while it still has a
                // key, so an inactive record with a key stays visible; otherwise the field is
                // null.
                _uiState.update {
                    it.copy(
                        isProActive = status.isProActive,
                        activeLicense = if (status.isProActive || status.licenseKey.isNotBlank()) status else null,
                        hubUrl = hubUrl,
                    )
                }
            }
        }
        // Both calls launch their own coroutines and return at once, so the plan fetch, the
        // recheck and the collector run with no set order between them.
        refreshPlans()
        revalidateLicenseIfOnline()
    }

    /** If previously activated, silently confirm slot still assigned on the Hub. */
    private fun revalidateLicenseIfOnline() {
        viewModelScope.launch {
            // first() takes a single snapshot of the stored status instead of following later
            // changes.
            val status = ProLicenseManager.observeProStatus(context).first()
            if (!status.isProActive || status.licenseKey.isBlank()) return@launch
            // markSyncedNow is reached only after this gate passes and the hub gives a reachable,
            // active answer.
            if (!ProLicenseManager.shouldSyncOnline(context)) return@launch
            val hubUrl = ProLicenseManager.getHubUrl(context)
            val deviceHash = ProLicenseManager.getDeviceHash(context)
            val result = AlethronPayClient.checkLicenseStatus(hubUrl, status.licenseKey, deviceHash)
            // An unreachable hub leaves the stored license as it is and skips markSyncedNow, so a
            // device that is offline keeps Pro.
            if (!result.reachable) return@launch
            // A reachable answer that is revoked or inactive clears the stored license and sets an
            // error, but it does not change isProActive directly.
            if (result.revoked || !result.active) {
                ProLicenseManager.clearLicense(context)
                _uiState.update {
                    it.copy(
                        errorMessage = "Pro license was deactivated or slots reset by Northvale support.",
                    )
                }
                return@launch
            }
            // A non-blank token replaces the stored one, and the key it is stored under falls back
            // to the existing key when the hub sends none.
            result.licenseToken?.takeIf { it.isNotBlank() }?.let { token ->
                ProLicenseManager.saveActivatedLicense(
                    context,
                    token,
                    result.licenseKey ?: status.licenseKey,
                    result.publicKeySpkiBase64,
                )
            }
            ProLicenseManager.markSyncedNow(context)
        }
    }

    fun refreshPlans() {
        viewModelScope.launch {
            // The provider, environment and test-mode fields are always taken from the fetch, even
            // when its plan list is empty and the built-in default plans are shown instead.
            val fetched = AlethronPayClient.fetchPlans(ProLicenseManager.getHubUrl(context))
            _uiState.update {
                it.copy(
                    plans = fetched.plans.ifEmpty { AlethronPayClient.defaultLocalPlans },
                    provider = fetched.provider,
                    cashfreeEnv = fetched.cashfreeEnv,
                    isTestMode = fetched.isTestMode,
                )
            }
        }
    }

    fun updateHubUrl(newUrl: String) {
        viewModelScope.launch {
            // Surrounding spaces are removed, and a blank entry falls back to the default URL.
            val trimmed = newUrl.trim().ifBlank { ProLicenseManager.DEFAULT_HUB_URL }
            ProLicenseManager.setHubUrl(context, trimmed)
            // The state reads the stored URL back instead of using trimmed, so it shows whatever
            // setHubUrl actually kept.
            _uiState.update { it.copy(hubUrl = ProLicenseManager.getHubUrl(context)) }
            refreshPlans()
        }
    }

    fun startCheckout(
        planId: String,
        name: String,
        email: String,
        phone: String,
        promoCode: String,
        onLaunchUrl: (String) -> Unit,
    ) {
        // This @ check is the only local validation: "a@b" passes, but "ab.com" sets an error
        // without a network call and without changing isLoading.
        if (!email.contains("@")) {
            _uiState.update { it.copy(errorMessage = "Please enter a valid email for your Pro license & restore.") }
            return
        }
        viewModelScope.launch {
            // Both messages are cleared at the start, so an old message never sits beside a new
            // result.
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            val deviceHash = ProLicenseManager.getDeviceHash(context)
            val hubUrl = ProLicenseManager.getHubUrl(context)
            val response = AlethronPayClient.createOrder(
                hubUrl,
                planId,
                name.ifBlank { "Gullak User" },
                email.trim(),
                phone.trim(),
                deviceHash,
                promoCode.trim(),
            )
            if (!response.ok) {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = response.error ?: "Order creation failed",
                    )
                }
                return@launch
            }
            // Instant activation needs both the flag and a token; a missing key is saved as an
            // empty string.
            if (response.instantActivated && response.licenseToken != null) {
                ProLicenseManager.saveActivatedLicense(
                    context,
                    response.licenseToken,
                    response.licenseKey ?: "",
                    response.publicKeySpkiBase64,
                )
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        infoMessage = "Gullak Pro activated! Key: ${response.licenseKey}",
                    )
                }
                return@launch
            }
            // Otherwise the order becomes pending, and pendingOrderId is what verifyPendingOrder
            // needs later.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    pendingOrderId = response.orderId,
                    pendingProvider = response.provider,
                    pendingCheckoutUrl = response.checkoutUrl,
                    upiUri = response.upiUri,
                    infoMessage = "Order ${response.orderId} ready. Complete payment then tap Verify.",
                )
            }
            // A non-blank checkoutUrl is used first, then the UPI URI; a blank checkout URL with a
            // null upiUri gives "", and then onLaunchUrl is not called.
            val url = response.checkoutUrl.ifBlank { response.upiUri ?: "" }
            if (url.isNotBlank()) onLaunchUrl(url)
        }
    }

    fun verifyPendingOrder(utr: String = "") {
        // With no pending order the call returns without changing any state.
        val orderId = _uiState.value.pendingOrderId ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val hubUrl = ProLicenseManager.getHubUrl(context)
            val response = AlethronPayClient.verifyOrder(hubUrl, orderId, utr)
            // All three conditions must hold; any other answer, including ok but unverified, keeps
            // the pending order so that Verify can be tried again.
            if (response.ok && response.verified && response.licenseToken != null) {
                ProLicenseManager.saveActivatedLicense(
                    context,
                    response.licenseToken,
                    response.licenseKey ?: "",
                    response.publicKeySpkiBase64,
                )
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        pendingOrderId = null,
                        pendingCheckoutUrl = null,
                        upiUri = null,
                        infoMessage = "Payment Verified! Gullak Pro is unlocked (${response.licenseKey}).",
                    )
                }
            } else {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = response.message ?: "Payment not yet confirmed. Try again in a few seconds.",
                    )
                }
            }
        }
    }

    fun restorePurchase(email: String, licenseKey: String) {
        // Either field alone is enough; both are sent trimmed, even when one of them is empty.
        if (email.isBlank() && licenseKey.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Enter your email or License Key.") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null, infoMessage = null) }
            val hubUrl = ProLicenseManager.getHubUrl(context)
            val deviceHash = ProLicenseManager.getDeviceHash(context)
            val response = AlethronPayClient.restoreLicense(hubUrl, email.trim(), licenseKey.trim(), deviceHash)
            if (response.ok && response.licenseToken != null) {
                ProLicenseManager.saveActivatedLicense(
                    context,
                    response.licenseToken,
                    response.licenseKey ?: "",
                    response.publicKeySpkiBase64,
                )
                _uiState.update {
                    it.copy(isLoading = false, infoMessage = "Pro license restored! Key: ${response.licenseKey}")
                }
            } else {
                _uiState.update { it.copy(isLoading = false, errorMessage = response.message ?: "No active license found.") }
            }
        }
    }

    /** Activates Pro from a license token received via deep link. */
    fun activateFromDeepLink(token: String) {
        viewModelScope.launch {
            // The token is saved with no key and no public key; a null result leaves the state
            // unchanged and shows no error.
            val stored = ProLicenseManager.saveActivatedLicense(context, token, "", null)
            if (stored != null) {
                _uiState.update { it.copy(infoMessage = "Gullak Pro activated! (${stored.licenseKey})") }
            }
        }
    }

    /**
     * Only the messages are cleared; the pending order and loading fields stay as they are.
     */
    fun clearMessages() {
        _uiState.update { it.copy(infoMessage = null, errorMessage = null) }
    }
}
