/*
 * Gates the What-If Lifestyle Simulator on Pro status for its navigation destination. The
 * extension function builds a WhatIfSimulatorRoute from the caller's Pro status State and
 * controller. Content gives ProFeatureGuard the current flag, the pitch texts and the simulator
 * screen as trailing content. The upgrade callback navigates to "pro_upgrade" as a single top
 * entry, and the back callback pops the stack.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.pro.ProStatusState
import com.beltezo.ui.innovations.WhatIfSimulatorScreen
import com.beltezo.ui.pro.ProFeatureGuard

internal class WhatIfSimulatorRoute(
    private val proStatus: State<ProStatusState>,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // This value is read in composition, so a later change to Pro status recomposes this
        // content and updates the guard.
        val isPro = proStatus.value.isProActive
        val proHighlights = listOf(
            "Interactive purchase & EMI affordability simulator",
            "10-year lifestyle compounding projections",
            "Time Machine, Financial X-Ray & Money Flow",
            "Unlimited Receipt Vault & Auto Drive Backups"
        )
        ProFeatureGuard(
            isProActive = isPro,
            featureName = "What-If Lifestyle Simulator",
            featureDescription = "Simulate EMIs, big purchases, and 10-year SIP compounding before spending a single rupee.",
            highlights = proHighlights,
            onUpgradeClick = { navController.navigate("pro_upgrade") { launchSingleTop = true } },
            onBack = { navController.popBackStack() }
        ) {
            // The simulator gets the same controller so that it can navigate onward from inside
            // the guarded content.
            WhatIfSimulatorScreen(navController)
        }
    }
}

@Composable
internal fun AnimatedContentScope.whatIfSimulatorScreen(
    proStatus: State<ProStatusState>,
    navController: NavHostController
) {
    with(WhatIfSimulatorRoute(proStatus, navController)) { Content(currentNavBackStackEntry()) }
}
