/*
 * Gates the Money Flow waterfall screen on Pro status for its navigation destination. The
 * extension function builds a MoneyFlowRoute from the caller's Pro status State and controller.
 * Content passes the current flag, the pitch texts and the screen itself to ProFeatureGuard. The
 * upgrade callback navigates to "pro_upgrade", and the back callback pops the current entry.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.pro.ProStatusState
import com.beltezo.ui.innovations.MoneyFlowScreen
import com.beltezo.ui.pro.ProFeatureGuard

internal class MoneyFlowRoute(
    private val proStatus: State<ProStatusState>,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // The State is read inside composition, so when Pro status flips this content recomposes
        // and the guard receives the updated flag.
        val isPro = proStatus.value.isProActive
        val proHighlights = listOf(
            "Visual income-to-expense waterfall breakdown",
            "Unlimited Gullak AI Copilot & Receipt OCR",
            "Time Machine, What-If Simulator & Financial X-Ray",
            "Auto-Scheduled Google Drive Backups & PDF Export"
        )
        ProFeatureGuard(
            isProActive = isPro,
            featureName = "Money Flow Waterfall",
            featureDescription = "Visualize how every rupee splits across essentials, lifestyle, investments, and savings.",
            highlights = proHighlights,
            onUpgradeClick = { navController.navigate("pro_upgrade") { launchSingleTop = true } },
            onBack = { navController.popBackStack() }
        ) {
            // The controller is passed on so the screen can navigate further on its own.
            MoneyFlowScreen(navController)
        }
    }
}

@Composable
internal fun AnimatedContentScope.moneyFlowScreen(
    proStatus: State<ProStatusState>,
    navController: NavHostController
) {
    with(MoneyFlowRoute(proStatus, navController)) { Content(currentNavBackStackEntry()) }
}
