/*
 * Renders the transactions list as a navigation destination whose back action opens the navigation
 * drawer instead of popping the stack. The drawer state and coroutine scope both come from the
 * caller, so this route and the host of the drawer act on the same drawer.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.transactions.TransactionsScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TransactionsRoute(
    private val navController: NavHostController,
    private val coroutineScope: CoroutineScope,
    private val drawerState: DrawerState,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        TransactionsScreen(
            navController,
            onNavigateBack = {
                // Opens the navigation drawer
                coroutineScope.launch {
                    // open() is a suspend call that runs the drawer animation, so it is launched
                    // in the caller's scope, and cancelling that scope also stops the animation.
                    drawerState.open()
                }
            }
        )
    }
}

@Composable
internal fun AnimatedContentScope.transactionsScreen(
    navController: NavHostController,
    coroutineScope: CoroutineScope,
    drawerState: DrawerState
) {
    with(TransactionsRoute(navController, coroutineScope, drawerState)) { Content(currentNavBackStackEntry()) }
}
