/*
 * Passes the navigation controller straight to BudgetScreen through a route object. The extension
 * function builds a new route on each call and invokes it with its own animation scope and the
 * current back stack entry.
 */
package com.beltezo

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.beltezo.ui.budget.BudgetScreen

class BudgetRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        BudgetScreen(navController)
    }
}

@Composable
internal fun AnimatedContentScope.budgetScreen(
    navController: NavHostController
) {
    BudgetRoute(navController)(this, currentNavBackStackEntry())
}
