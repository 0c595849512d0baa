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
 * Holds composable content that captures no state, so each lambda is created once and the same
 * instance is reused on every recomposition.
 */
internal object ProUpgradeScreenSingletons {
    internal val `lambda-1`: @Composable () -> Unit = { Text("Upgrade to Pro") }
    internal val `lambda-2`: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
    internal val `lambda-3`: @Composable () -> Unit = { Icon(Icons.Default.SettingsEthernet, "Hub Server Config") }
    internal val `lambda-4`: @Composable () -> Unit = { Text("Hub Base URL") }
    /**
     * The RowScope receiver matches the content slot of Material3 buttons, which lay their
     * children out in a row.
     */
    internal val `lambda-5`: @Composable RowScope.() -> Unit = { Text("Save & Refresh Plans") }
    internal val `lambda-6`: @Composable () -> Unit = { Text("Full Name") }
    internal val `lambda-7`: @Composable () -> Unit = { Text("Email (used for License & Restore)") }
    internal val `lambda-8`: @Composable () -> Unit = { Text("Phone Number (for Cashfree UPI)") }
    internal val `lambda-9`: @Composable () -> Unit = { Text("Promo / Test Code (optional)") }
    internal val `lambda-10`: @Composable () -> Unit = { Text("e.g. PROMOTEST") }
    internal val `lambda-11`: @Composable () -> Unit = { Text("Enter 12-Digit UPI UTR / Ref ID") }
    internal val `lambda-12`: @Composable RowScope.() -> Unit = { Text("Verify & Unlock") }
    internal val `lambda-13`: @Composable RowScope.() -> Unit = { Text("Reopen Pay") }
    internal val `lambda-14`: @Composable () -> Unit = { Text("Purchase Email") }
    internal val `lambda-15`: @Composable () -> Unit = { Text("Or License Key (optional)") }
    /**
     * The icon has a null content description because the text beside it already labels the
     * action.
     */
    internal val `lambda-16`: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Key, null, Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Restore License")
    }
}
