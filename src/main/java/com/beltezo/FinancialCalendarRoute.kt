/*
 * Renders the financial calendar screen as a navigation destination, passing the controller
 * straight through with no Pro status check.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.innovations.FinancialCalendarScreen

internal class FinancialCalendarRoute(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        FinancialCalendarScreen(navController = navController)
    }
}

@Composable
internal fun AnimatedContentScope.financialCalendarScreen(
    navController: NavHostController
) {
    // A new route object is built on every composition, which is cheap because it holds only the
    // controller and keeps no state of its own.
    with(FinancialCalendarRoute(navController)) { Content(currentNavBackStackEntry()) }
}
