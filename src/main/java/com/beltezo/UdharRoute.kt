/*
 * Hosts UdharScreen as a navigation destination: udharScreen builds an UdharRoute from the
 * controller, coroutine scope and drawer state, then renders its Content with
 * currentNavBackStackEntry().
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.udhar.UdharScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UdharRoute(
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) {

    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // The second argument is the open-drawer callback; it launches the suspending
        // DrawerState.open() in the given scope because the callback itself cannot suspend.
        UdharScreen(navController, { scope.launch { drawerState.open() } })
    }
}

@Composable
internal fun AnimatedContentScope.udharScreen(
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState
) {
    with(UdharRoute(navController, coroutineScope, drawerState)) { Content(currentNavBackStackEntry()) }
}
