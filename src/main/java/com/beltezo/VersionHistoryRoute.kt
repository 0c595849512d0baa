/*
 * Shows the version history screen as a navigation destination, giving it the caller's update
 * manager and a back action that pops the current entry.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.version.VersionHistoryScreen
import com.beltezo.updater.AppUpdateManager

internal class VersionHistoryRoute(
    private val updateManager: AppUpdateManager,
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // The Boolean from popBackStack, which is false when nothing was popped, is not used by
        // the back action.
        VersionHistoryScreen(
            updateManager = updateManager,
            onBack = { navController.popBackStack() }
        )
    }
}

@Composable
internal fun AnimatedContentScope.versionHistoryScreen(
    updateManager: AppUpdateManager,
    navController: NavHostController
) {
    with(VersionHistoryRoute(updateManager, navController)) { Content(currentNavBackStackEntry()) }
}
