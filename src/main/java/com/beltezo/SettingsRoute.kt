/*
 * Wraps SettingsScreen in a route object that turns its four callbacks into actions. One opens the
 * drawer from a coroutine. Three navigate to the import_wizard route, the pro_upgrade route and
 * Screen.VersionHistory.route. The extension function builds a new route on each call and invokes
 * it with the current back stack entry.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.settings.SettingsScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsRoute(
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Each of the three navigations sets launchSingleTop, so tapping one twice reuses the
        // entry on top instead of pushing a duplicate. The first two use string routes, and
        // version history uses the Screen constant.
        SettingsScreen(onOpenDrawer = {
            coroutineScope.launch { drawerState.open() }
        }, onOpenImportWizard = { navController.navigate("import_wizard"){ launchSingleTop = true } }, onOpenProUpgrade = { navController.navigate("pro_upgrade"){ launchSingleTop = true } },
            onOpenVersionHistory = { navController.navigate(Screen.VersionHistory.route) { launchSingleTop = true } })
    }
}

@Composable
internal fun AnimatedContentScope.settingsScreen(
    coroutineScope: CoroutineScope,
    drawerState: DrawerState,
    navController: NavHostController
) {
    SettingsRoute(coroutineScope, drawerState, navController)(this, currentNavBackStackEntry())
}
