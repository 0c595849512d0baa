/*
 * Puts the Financial X-Ray screen behind the Pro check for one navigation destination. The
 * extension function builds a FinancialXRayRoute from the shared Pro status and controller.
 * Content reads the status and hands the screen, the flag and the pitch texts to ProFeatureGuard.
 * The guard's callbacks either open the upgrade route or pop back.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.pro.ProStatusState
import com.beltezo.ui.innovations.FinancialXRayScreen
import com.beltezo.ui.pro.ProFeatureGuard

internal class FinancialXRayRoute(
    private val proStatus: State<ProStatusState>,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // Reading the State's value during composition subscribes this content to it, so a change
        // in Pro status recomposes it and the guard gets the new flag.
        val isPro = proStatus.value.isProActive
        val proHighlights = listOf(
            "Automated spending leak & micro-expense detector",
            "Unlimited Gullak AI Copilot & Receipt OCR",
            "Time Machine, What-If Simulator & Money Flow",
            "Auto-Scheduled Google Drive Backups & PDF Export"
        )
        // With launchSingleTop, a second "pro_upgrade" entry is not pushed when that route already
        // sits on top of the back stack.
        ProFeatureGuard(
            isProActive = isPro,
            featureName = "Financial X-Ray Audit",
            featureDescription = "Detect micro-spending leaks, category concentration & lifestyle inflation automatically.",
            highlights = proHighlights,
            onUpgradeClick = { navController.navigate("pro_upgrade") { launchSingleTop = true } },
            onBack = { navController.popBackStack() }
        ) {
            FinancialXRayScreen(navController)
        }
    }
}

@Composable
internal fun AnimatedContentScope.financialXrayScreen(
    proStatus: State<ProStatusState>,
    navController: NavHostController
) {
    with(FinancialXRayRoute(proStatus, navController)) { Content(currentNavBackStackEntry()) }
}
