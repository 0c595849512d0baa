/*
 * Holds the fixed text labels and icons of a Pro upgrade screen as composable lambdas, kept on one
 * object so each is created once and the same instance is reused on every recomposition. Callers
 * pass these values straight into Material3 slots instead of writing inline lambdas. Nothing here
 * holds state or needs a call order.
 */
package com.beltezo.ui.pro

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.SettingsEthernet
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Object properties are initialized once, so passing one of these values never allocates a fresh
 * lambda per composition.
 */
internal object ProUpgradeScreenSingletons {
    internal val topBarTitle: @Composable () -> Unit = { Text("Upgrade to Pro") }
    internal val backIcon: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
    internal val hubConfigIcon: @Composable () -> Unit = { Icon(Icons.Default.SettingsEthernet, "Hub Server Config") }
    internal val hubBaseUrlLabel: @Composable () -> Unit = { Text("Hub Base URL") }
    /**
     * The RowScope receiver makes this fit content slots that lay children out in a row, such as a
     * Material3 Button's content.
     */
    internal val saveAndRefreshPlansLabel: @Composable RowScope.() -> Unit = { Text("Save & Refresh Plans") }
    internal val fullNameLabel: @Composable () -> Unit = { Text("Full Name") }
    internal val emailLabel: @Composable () -> Unit = { Text("Email (used for License & Restore)") }
    internal val phoneLabel: @Composable () -> Unit = { Text("Phone Number (for Cashfree UPI)") }
    internal val promoCodeLabel: @Composable () -> Unit = { Text("Promo / Test Code (optional)") }
    internal val promoCodePlaceholder: @Composable () -> Unit = { Text("e.g. PROMOTEST") }
    internal val utrLabel: @Composable () -> Unit = { Text("Enter 12-Digit UPI UTR / Ref ID") }
    internal val verifyAndUnlockLabel: @Composable RowScope.() -> Unit = { Text("Verify & Unlock") }
    internal val reopenPayLabel: @Composable RowScope.() -> Unit = { Text("Reopen Pay") }
    internal val purchaseEmailLabel: @Composable () -> Unit = { Text("Purchase Email") }
    internal val licenseKeyLabel: @Composable () -> Unit = { Text("Or License Key (optional)") }
    /**
     * A null content description leaves the icon out of accessibility output, so the text alone
     * names the action; the 6dp spacer separates the 16dp icon from it in the row.
     */
    internal val restoreLicenseLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Key, null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Restore License")
    }
}
