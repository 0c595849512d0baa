/*
 * Adapts DashboardScreen to a navigation destination: dashboardScreen packs the controller, the
 * PIN and stealth flags with their callbacks, a coroutine scope and the drawer state into a
 * DashboardRoute, then renders its Content with currentNavBackStackEntry(). The flags are plain
 * values taken at construction, so the screen sees new values only when the caller recomposes with
 * them.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.dashboard.DashboardScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DashboardRoute(
    private val navController: NavHostController,
    private val isPinEnabled: Boolean,
    private val onLockVault: () -> Unit,
    private val isStealthMode: Boolean,
    private val onToggleStealth: () -> Unit,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) {

    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // DrawerState.open() suspends until the drawer animation ends, and a click callback cannot
        // suspend, so the open-drawer callback launches it in the supplied scope.
        DashboardScreen(
            navController = navController,
            onOpenDrawer = { scope.launch { drawerState.open() } },
            isPinEnabled = isPinEnabled,
            onLockVault = onLockVault,
            isStealthMode = isStealthMode,
            onToggleStealth = onToggleStealth
        )
    }
}

@Composable
internal fun AnimatedContentScope.dashboardScreen(
    navController: NavHostController,
    isPinEnabled: Boolean,
    onLockVault: () -> Unit,
    isStealthMode: Boolean,
    onToggleStealth: () -> Unit,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState
) {
    with(DashboardRoute(navController, isPinEnabled, onLockVault, isStealthMode, onToggleStealth, coroutineScope, drawerState)) { Content(currentNavBackStackEntry()) }
}
