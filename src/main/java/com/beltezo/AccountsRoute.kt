/*
 * Wraps AccountsScreen as a navigation destination: accountsScreen builds an AccountsRoute around
 * the controller and renders its Content with currentNavBackStackEntry(), which Content receives
 * but does not use.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.accounts.AccountsScreen

class AccountsRoute(private val navController: NavHostController) {

    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        AccountsScreen(navController)
    }
}

@Composable
internal fun AnimatedContentScope.accountsScreen(
    navController: NavHostController
) {
    with(AccountsRoute(navController)) { Content(currentNavBackStackEntry()) }
}
