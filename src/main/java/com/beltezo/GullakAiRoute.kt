/*
 * Wraps GullakAiScreen in a route object whose invoke wires two callbacks. The menu callback opens
 * the drawer from a coroutine in the shared scope, since DrawerState.open suspends. The upgrade
 * callback navigates to the pro_upgrade route. The extension function creates the route on each
 * call and invokes it at once with the current back stack entry.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.ai.GullakAiScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GullakAiRoute(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // With launchSingleTop, repeated taps do not stack another pro_upgrade entry when that
        // destination is already on top of the back stack.
        GullakAiScreen(onMenuClick = {
            coroutineScope.launch { drawerState.open() }
        }, onUpgradeClick = { navController.navigate("pro_upgrade") { launchSingleTop = true } })
    }
}

@Composable
internal fun AnimatedContentScope.gullakAiScreen(
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    navController: NavHostController
) {
    GullakAiRoute(coroutineScope, drawerState, navController)(this, currentNavBackStackEntry())
}
