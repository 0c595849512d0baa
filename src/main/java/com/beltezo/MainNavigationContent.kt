/*
 * Builds the app's main shell. A full-size Scaffold holds the bottom bar and a NavHost, and both
 * use the same NavHostController, so bar taps and in-screen navigation share one back stack. The
 * drawer state and coroutine scope go to the bar and to most top-level screens. The NavHost starts
 * at the dashboard, fades between destinations and maps each route to its screen composable. The
 * PIN and stealth flags come in as parameters and changes go back out through callbacks, while pro
 * status and the update manager reach only the screens that take them.
 */
package com.beltezo

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.beltezo.pro.ProStatusState
import com.beltezo.updater.AppUpdateManager

import kotlinx.coroutines.CoroutineScope

/**
 * currentRoute is read only by the bottom bar. The NavHost picks the visible screen from
 * navController itself, so the two agree only if the caller derives currentRoute from that
 * controller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MainNavigationContent(
    coroutineScope: CoroutineScope,
    navController: NavHostController,
    drawerState: DrawerState,
    currentRoute: String?,
    isPinEnabled: Boolean,
    onLockVault: () -> Unit,
    isStealthMode: Boolean,
    onToggleStealth: () -> Unit,
    proStatus: State<ProStatusState>,
    updateManager: AppUpdateManager
) {
    // Zero content insets mean innerPadding carries only the bars' own sizes. Only its bottom part
    // is applied to the NavHost, which keeps screens clear of the bottom bar and leaves top insets
    // to each screen. Forward moves and pops both fade in over 180 ms and fade out over 140 ms.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = {
            mainNavigationBottomBar(
                coroutineScope = coroutineScope,
                navController = navController,
                drawerState = drawerState,
                currentRoute = currentRoute
            )
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = Screen.Dashboard.route,
            modifier = Modifier.padding(bottom = innerPadding.calculateBottomPadding()),
            enterTransition = { fadeIn(animationSpec = tween(180)) },
            exitTransition = { fadeOut(animationSpec = tween(140)) },
            popEnterTransition = { fadeIn(animationSpec = tween(180)) },
            popExitTransition = { fadeOut(animationSpec = tween(140)) }
        ) {
            // Dashboard is the start destination and is the only screen given the vault lock
            // callback and the stealth toggle.
            composable(Screen.Dashboard.route) {
                dashboardScreen(
                    navController = navController,
                    isPinEnabled = isPinEnabled,
                    onLockVault = onLockVault,
                    isStealthMode = isStealthMode,
                    onToggleStealth = onToggleStealth,
                    coroutineScope = coroutineScope,
                    drawerState = drawerState
                )
            }
            composable(Screen.Transactions.route) {
                transactionsScreen(
                    navController = navController,
                    coroutineScope = coroutineScope,
                    drawerState = drawerState
                )
            }
            composable(Screen.GullakAi.route) {
                gullakAiScreen(
                    coroutineScope = coroutineScope,
                    drawerState = drawerState,
                    navController = navController
                )
            }
            // Budget gets only the controller, with no drawer access or scope.
            composable(Screen.Budget.route) { budgetScreen(navController = navController) }
            composable(Screen.Split.route) {
                splitScreen(
                    navController = navController,
                    coroutineScope = coroutineScope,
                    drawerState = drawerState
                )
            }
            composable(Screen.Analytics.route) {
                analyticsScreen(
                    navController = navController,
                    coroutineScope = coroutineScope,
                    drawerState = drawerState
                )
            }
            composable(Screen.Settings.route) {
                settingsScreen(
                    coroutineScope = coroutineScope,
                    drawerState = drawerState,
                    navController = navController
                )
            }
            // The routes from here down are literal strings rather than Screen entries, so callers
            // must navigate with exactly these strings.
            composable("pro_upgrade") { proUpgradeScreen(navController) }
            composable("import_wizard") { importWizardScreen(navController) }
            composable("accounts") { accountsScreen(navController) }
            // Udhar is the only string-routed screen that also receives the drawer state and
            // coroutine scope.
            composable("udhar") {
                udharScreen(
                    navController = navController,
                    coroutineScope = coroutineScope,
                    drawerState = drawerState
                )
            }
            composable("recurring_radar") { recurringRadarScreen(navController) }
            // These screens receive the State holder itself rather than its value, so the pro
            // status is read inside each screen and not here.
            composable("time_machine") { timeMachineScreen(proStatus, navController) }
            composable("financial_xray") { financialXrayScreen(proStatus, navController) }
            composable("what_if_simulator") { whatIfSimulatorScreen(proStatus, navController) }
            composable("money_flow") { moneyFlowScreen(proStatus, navController) }
            composable("financial_calendar") { financialCalendarScreen(navController) }
            // Version history is the only screen given the update manager.
            composable("version_history") { versionHistoryScreen(updateManager, navController) }
        }
    }
}
