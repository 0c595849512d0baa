/*
 * Builds the modal drawer's content and two helpers for navigation and backup import.
 * NavigationDrawerContent lays out a scrollable column with the app title, an optional stealth
 * notice, one item per sidebarScreens entry, then feedback, export and import actions. Each click
 * goes to a caller's callback, and drawer items report the chosen Screen through onNavigate
 * instead of navigating themselves. navigateToRoute navigates the way a tab does, and
 * importBackupFromActivity unwraps the context to find MainActivity's picker.
 */
package com.beltezo

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Insights
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Sensors
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.UploadFile
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.beltezo.pro.ProStatusState
import com.beltezo.ui.components.SidebarNavItem

/** Drawer entries, in order; each route is a [Screen] so the drawer's Pro gate can match it. */
private val sidebarScreens = listOf(
    Screen.Dashboard to Icons.Filled.Home,
    Screen.Transactions to Icons.Filled.ReceiptLong,
    Screen.GullakAi to Icons.Filled.AutoAwesome,
    Screen.Analytics to Icons.Filled.BarChart,
    Screen.Budget to Icons.Filled.Savings,
    Screen.Loans to Icons.Filled.Handshake,
    Screen.Split to Icons.Filled.Groups,
    Screen.Accounts to Icons.Filled.AccountBalance,
    Screen.RecurringRadar to Icons.Filled.Sensors,
    Screen.FinancialCalendar to Icons.Filled.CalendarMonth,
    Screen.TimeMachine to Icons.Filled.History,
    Screen.FinancialXRay to Icons.Filled.Insights,
    Screen.WhatIfSimulator to Icons.Filled.Tune,
    Screen.MoneyFlow to Icons.Filled.SwapVert,
    Screen.ImportWizard to Icons.Filled.UploadFile,
    Screen.Settings to Icons.Filled.Settings,
    Screen.VersionHistory to Icons.Filled.Timeline,
    Screen.PremiumInfo to Icons.Filled.Star
)

/**
 * Purely presentational: which screen opens, whether the drawer closes and what the actions do are
 * all decided by the caller's callbacks.
 */
@Composable
fun NavigationDrawerContent(
    currentRoute: String?,
    stealthMode: Boolean,
    proStatus: ProStatusState,
    onNavigate: (Screen) -> Unit,
    onShowFeedback: () -> Unit,
    onExport: () -> Unit,
    onImport: () -> Unit
) {
    ModalDrawerSheet {
        // Vertical scrolling lets the 18 screen entries and 3 actions stay reachable when the
        // drawer is shorter than the list.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 12.dp)
        ) {
            // With the title's own 16dp top padding, the title starts 32dp below the sheet's top.
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.app_name),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
            )
            // The notice appears only in stealth mode; its 16dp start padding lines it up with the
            // title.
            if (stealthMode) {
                Text(
                    text = "Stealth mode on",
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(start = 16.dp)
                )
            }
            Spacer(Modifier.height(8.dp))
            // Items follow sidebarScreens order. Only PremiumInfo with an active Pro status gets
            // the "Active" badge; for every other entry the badge is null, so item.badge?.let
            // yields null and no badge slot is drawn.
            sidebarScreens.forEach { (screen, icon) ->
                val item = SidebarNavItem(
                    title = screen.label,
                    icon = icon,
                    route = screen.route,
                    badge = if (screen == Screen.PremiumInfo && proStatus.isProActive) "Active" else null
                )
                // Selection is an exact string match of currentRoute against the route, so a null
                // currentRoute selects no item.
                NavigationDrawerItem(
                    label = { Text(item.title) },
                    icon = { Icon(item.icon, contentDescription = null) },
                    badge = item.badge?.let { { Text(it) } },
                    selected = currentRoute == item.route,
                    onClick = { onNavigate(screen) }
                )
            }
            // The actions below are not destinations, so each is always unselected and only calls
            // its callback.
            HorizontalDivider(Modifier.padding(vertical = 8.dp))
            NavigationDrawerItem(
                label = { Text("Send Feedback") },
                icon = { Icon(Icons.Filled.Feedback, contentDescription = null) },
                selected = false,
                onClick = onShowFeedback
            )
            NavigationDrawerItem(
                label = { Text("Export Data") },
                icon = { Icon(Icons.Filled.FileDownload, contentDescription = null) },
                selected = false,
                onClick = onExport
            )
            NavigationDrawerItem(
                label = { Text("Import Backup") },
                icon = { Icon(Icons.Filled.FileUpload, contentDescription = null) },
                selected = false,
                onClick = onImport
            )
            Spacer(Modifier.height(16.dp))
        }
    }
}

/** Navigates as a tab does: one entry per route, saved and restored state. */
fun navigateToRoute(navController: NavHostController, route: String) {
    // Pops back to the graph's start destination, saving the state of the popped entries.
    // launchSingleTop stops a second copy when the route is already on top, and restoreState
    // brings back the route's saved state. For example, with start A and current stack A, B,
    // navigating to C leaves A, C; going back to B restores B's saved entries.
    navController.navigate(route) {
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}

/** Opens the document picker of [MainActivity]; the picked vault file is restored. */
suspend fun importBackupFromActivity(context: Context) {
    var current: Context? = context
    // Unwraps baseContext until it reaches a MainActivity or a context that is not a
    // ContextWrapper. The !is check stops at the activity, which is itself a ContextWrapper,
    // before unwrapping past it. If none is found, the safe cast gives null and nothing is
    // launched.
    while (current is ContextWrapper && current !is MainActivity) current = current.baseContext
    (current as? MainActivity)?.importBackupLauncher?.launch(arrayOf("application/json"))
}
