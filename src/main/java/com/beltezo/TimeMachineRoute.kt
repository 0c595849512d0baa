/*
 * Gates the Financial Time Machine screen on Pro status for its navigation destination. The
 * extension function wraps the caller's Pro status State and controller in a TimeMachineRoute and
 * renders Content. Content forwards the current flag, feature texts and highlight list to
 * ProFeatureGuard, with the screen as the guard's trailing content. The guard's upgrade and back
 * actions navigate to "pro_upgrade" or pop the back stack.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.pro.ProStatusState
import com.beltezo.ui.innovations.TimeMachineScreen
import com.beltezo.ui.pro.ProFeatureGuard

// Pro-gated route: non-Pro users see the upgrade pitch instead of the screen.
internal class TimeMachineRoute(
    private val proStatus: State<ProStatusState>,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // Because the State's value is read during composition, any later change in Pro status
        // triggers recomposition here.
        val isPro = proStatus.value.isProActive
        val proHighlights = listOf(
            "Month-by-month historical balance replay",
            "Unlimited Receipt Photo Vault & Smart OCR",
            "What-If Simulator, Financial X-Ray & Money Flow",
            "Auto-Scheduled Google Drive Backups & PDF Export"
        )
        // launchSingleTop on the upgrade navigation keeps repeated taps from stacking several
        // "pro_upgrade" entries on top of each other.
        ProFeatureGuard(
            isProActive = isPro,
            featureName = "Financial Time Machine",
            featureDescription = "Replay your past months, compare savings velocity, and inspect historical balances day by day.",
            highlights = proHighlights,
            onUpgradeClick = { navController.navigate("pro_upgrade") { launchSingleTop = true } },
            onBack = { navController.popBackStack() }
        ) {
            TimeMachineScreen(navController)
        }
    }
}

@Composable
internal fun AnimatedContentScope.timeMachineScreen(
    proStatus: State<ProStatusState>,
    navController: NavHostController
) {
    with(TimeMachineRoute(proStatus, navController)) { Content(currentNavBackStackEntry()) }
}
