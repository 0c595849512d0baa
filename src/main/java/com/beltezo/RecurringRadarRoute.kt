/*
 * Exposes RecurringRadarScreen as a navigation destination: recurringRadarScreen wraps the
 * controller in a RecurringRadarRoute and renders its Content, passing currentNavBackStackEntry()
 * although Content only forwards the controller.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.innovations.RecurringRadarScreen

class RecurringRadarRoute(private val navController: NavHostController) {

    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        RecurringRadarScreen(navController)
    }
}

@Composable
internal fun AnimatedContentScope.recurringRadarScreen(
    navController: NavHostController
) {
    with(RecurringRadarRoute(navController)) { Content(currentNavBackStackEntry()) }
}
