/*
 * Gives ImportWizardScreen the navigation controller through a route object. The extension
 * function builds a new route on each call and invokes it with its own animation scope and the
 * current back stack entry.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.migration.ImportWizardScreen

class ImportWizardRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ImportWizardScreen(navController)
    }
}

@Composable
internal fun AnimatedContentScope.importWizardScreen(
    navController: NavHostController
) {
    ImportWizardRoute(navController)(this, currentNavBackStackEntry())
}
