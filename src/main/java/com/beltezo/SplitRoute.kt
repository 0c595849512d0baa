/*
 * Wraps SplitScreen in a route object that hands it the navigation controller and a menu callback.
 * The callback launches DrawerState.open in the shared coroutine scope, because open is a suspend
 * function and cannot run directly in a click handler. The extension function builds a new route
 * on each call and invokes it.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.split.SplitScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SplitRoute(
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SplitScreen(navController, onMenuClick = {
            coroutineScope.launch { drawerState.open() }
        })
    }
}

@Composable
internal fun AnimatedContentScope.splitScreen(
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState
) {
    SplitRoute(navController, coroutineScope, drawerState)(this, currentNavBackStackEntry())
}
