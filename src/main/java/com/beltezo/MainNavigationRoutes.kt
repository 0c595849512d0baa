/*
 * Small composable helpers for the main navigation. currentNavBackStackEntry casts the local
 * view-model store owner and throws ClassCastException when that owner is not a NavBackStackEntry.
 * mainNavigationBottomBar composes the bottom bar, and RaisedAiButton holds the icon content of
 * its centre circle.
 */
package com.beltezo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope

/** The back-stack entry whose destination is being composed (NavHost provides it as the owner). */
@Composable
internal fun currentNavBackStackEntry(): NavBackStackEntry =
    LocalViewModelStoreOwner.current as NavBackStackEntry

/**
 * A new MainNavigationBottomBar is built on every recomposition; it is not remembered, so it
 * carries no state between compositions.
 */
@Composable
internal fun mainNavigationBottomBar(
    coroutineScope: CoroutineScope,
    navController: NavHostController,
    drawerState: DrawerState,
    currentRoute: String?
) {
    MainNavigationBottomBar(coroutineScope, navController, drawerState, currentRoute).Content()
}

/**
 * Keeping the lambda in an object hands the same instance to the bar's Surface on every
 * composition.
 */
internal object RaisedAiButton {
    /** Content of the raised AI circle in the bottom bar. */
    val content: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // The screen's label is the description, so the icon-only button is announced by name.
            Icon(
                imageVector = Icons.Filled.AutoAwesome,
                contentDescription = Screen.GullakAi.label,
                modifier = Modifier.size(26.dp)
            )
        }
    }
}
