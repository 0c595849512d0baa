/*
 * Wraps AnalyticsScreen in a route object whose invoke supplies two callbacks. The menu callback
 * starts a coroutine in the shared scope, because DrawerState.open suspends until the drawer
 * animation finishes. The budgets callback navigates to Screen.Budget.route. The extension
 * function below builds a new route on each call and invokes it with its own animation scope and
 * the current back stack entry.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.analytics.AnalyticsScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AnalyticsRoute(
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        AnalyticsScreen(onMenuClick = {
            coroutineScope.launch { drawerState.open() }
        }, onOpenBudgets = { navController.navigate(Screen.Budget.route) })
    }
}

@Composable
internal fun AnimatedContentScope.analyticsScreen(
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState
) {
    AnalyticsRoute(navController, coroutineScope, drawerState)(this, currentNavBackStackEntry())
}
