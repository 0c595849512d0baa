package com.beltezo

import android.content.Intent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Handshake
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.edit
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.beltezo.pro.ProLicenseManager
import com.beltezo.pro.ProStatusState
import com.beltezo.ui.components.FeedbackDialog
import com.beltezo.ui.components.UpdateAvailableDialog
import com.beltezo.ui.onboarding.OnboardingScreen
import com.beltezo.ui.onboarding.SplashScreen
import com.beltezo.ui.security.VaultLockScreen
import com.beltezo.updater.AppUpdateManager
import com.beltezo.updater.UpdateCheckState
import com.beltezo.viewmodel.OnboardingViewModel
import com.beltezo.viewmodel.getDataStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Root gate: splash, then vault lock, then onboarding, then the main navigation, chosen from a
 * triple of loaded flags and cross-faded between.
 */
@Composable
@Suppress("LongMethod", "LongParameterList", "ReturnCount")
fun MyMoneyRoot(
    updateManager: AppUpdateManager,
    isDarkTheme: Boolean = false,
    onboardingViewModel: OnboardingViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // This scope belongs to the root. An import launched from it is not cancelled when
    // MainNavigation is replaced by the lock screen.
    val scope = rememberCoroutineScope()

    val onboardingCompleted by onboardingViewModel.isOnboardingCompleted.collectAsState()
    val onboardingFrequency by onboardingViewModel.selectedFrequency.collectAsState()
    // Keys missing from the preferences read as false, or null for the hash. Until the first
    // DataStore emission the state is VaultSecurityState() as constructed by default.
    val vaultSecurityState by remember(context) {
        context.getDataStore().data
            .map { prefs ->
                VaultSecurityState(
                    pinEnabled = prefs[PreferenceKeys.VAULT_PIN_ENABLED] ?: false,
                    pinHash = prefs[PreferenceKeys.VAULT_PIN_HASH],
                    biometricEnabled = prefs[PreferenceKeys.VAULT_BIOMETRIC_ENABLED] ?: false,
                    stealthEnabled = prefs[PreferenceKeys.STEALTH_MODE_ENABLED] ?: false
                )
            }
    }.collectAsState(initial = VaultSecurityState())
    var minSplashElapsed by remember { mutableStateOf(false) }
    // Plain remember, not rememberSaveable. Unlock state and the splash timer are lost whenever
    // this composition is recreated, for example on activity recreation, so the splash and the
    // lock show again.
    var isPinUnlocked by remember { mutableStateOf(false) }
    var pendingImportAfterOnboarding by remember { mutableStateOf(false) }
    // A lock needs both the enabled flag and a non-blank stored hash. An enabled flag with no hash
    // does not lock the app.
    val pinConfigured = vaultSecurityState.pinEnabled && !vaultSecurityState.pinHash.isNullOrBlank()

    LaunchedEffect(Unit) {
        delay(1_000)
        minSplashElapsed = true
    }

    val showVaultLock = pinConfigured && !isPinUnlocked

    // The SplashScreen is displayed until both the minimum-time flag has fired
    // AND the onboarding flag has been read.
    Crossfade(
        targetState = Triple(onboardingCompleted, minSplashElapsed, showVaultLock),
        label = "rootTransition"
    ) { (completed, elapsed, shouldLockVault) ->
        when {
            // Branch order matters. The splash wins until both the 1 s timer has fired and the
            // onboarding flag has loaded (null means not read yet). The vault lock is checked
            // before onboarding, so a configured PIN is asked for even while onboarding is
            // incomplete.
            !elapsed || completed == null -> SplashScreen()
            // shouldLockVault is true only when pinConfigured, which needs a non-blank hash.
            // orEmpty() only satisfies the non-null parameter.
            shouldLockVault -> VaultLockScreen(
                pinHash = vaultSecurityState.pinHash.orEmpty(),
                biometricEnabled = vaultSecurityState.biometricEnabled,
                onUnlock = { isPinUnlocked = true }
            )
            // The pending-import flag is set before completeOnboarding(). When the completed flag
            // flips and MainNavigation is first composed, openImportOnStart is then already true.
            completed == false -> OnboardingScreen(
                selectedFrequency = onboardingFrequency,
                onFrequencySelected = onboardingViewModel::updateFrequency,
                onFinish = { openImport ->
                    pendingImportAfterOnboarding = openImport
                    onboardingViewModel.completeOnboarding()
                }
            )
            else -> {
                // MainNavigation is composed only in this branch. When the lock screen or splash
                // takes over, it leaves composition and its remembered nav controller, back stack
                // and drawer state are dropped. After unlocking, navigation starts again at the
                // Dashboard.
                MainNavigation(
                    updateManager = updateManager,
                    isDarkTheme = isDarkTheme,
                    pinConfigured = pinConfigured,
                    stealthEnabled = vaultSecurityState.stealthEnabled,
                    openImportOnStart = pendingImportAfterOnboarding,
                    onImportStartHandled = { pendingImportAfterOnboarding = false },
                    onImport = { scope.launch { importBackupFromActivity(context) } },
                    onLock = { isPinUnlocked = false }
                )
            }
        }
    }
}

/**
 * Main shell: drawer, bottom bar and nav graph. Pro-only actions redirect to PremiumInfo when the
 * Pro status is not active.
 */
@Composable
@Suppress("LongMethod", "CyclomaticComplexMethod", "LongParameterList")
fun MainNavigation(
    updateManager: AppUpdateManager,
    isDarkTheme: Boolean = false,
    pinConfigured: Boolean = false,
    stealthEnabled: Boolean = false,
    openImportOnStart: Boolean = false,
    onImportStartHandled: () -> Unit = {},
    onImport: () -> Unit = {},
    onLock: () -> Unit = {}
) {
    val context = LocalContext.current
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null until the nav graph has a current entry, so no bottom item is selected then.
    val currentRoute = navBackStackEntry?.destination?.route

    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()
    val updateState by updateManager.checkState.collectAsState()
    val updateDownloadState by updateManager.downloadState.collectAsState()
    // No remember key, so the flow is created once per MainNavigation composition. Until it emits,
    // every Pro gate below uses the default ProStatusState().
    val proStatus by remember { ProLicenseManager.observeProStatus(context) }
        .collectAsState(initial = ProStatusState())
    val showFeedbackDialog = remember { mutableStateOf(false) }

    // Runs each time MainNavigation enters composition. That includes every return from the vault
    // lock, not only app start.
    LaunchedEffect(Unit) {
        updateManager.checkForUpdates(isManual = false)
    }

    // Keyed on the flag so it runs once each time the flag turns true. onImportStartHandled()
    // clears the flag in the root; a later recomposition with false does nothing. launchSingleTop
    // keeps a repeated run from stacking a second wizard.
    LaunchedEffect(openImportOnStart) {
        if (openImportOnStart) {
            navController.navigate("import_wizard") {
                launchSingleTop = true
            }
            onImportStartHandled()
        }
    }

    // Use ModalNavigationDrawer for sandwich (hamburger) menu
    ModalNavigationDrawer(
        drawerContent = {
            NavigationDrawerContent(
                currentRoute = currentRoute,
                stealthMode = isDarkTheme,
                proStatus = proStatus,
                onNavigate = { screen ->
                    coroutineScope.launch {
                        // Gate for drawer items. Without an active Pro status every target except
                        // PremiumInfo itself redirects to PremiumInfo. proStatus is read at click
                        // time, not when the drawer was composed.
                        if (screen is Screen.PremiumInfo || proStatus.isActive) {
                            navigateToRoute(navController, screen.route)
                        } else {
                            navigateToRoute(navController, Screen.PremiumInfo.route)
                        }
                        // Here the drawer closes after navigating. The other drawer actions close
                        // it first, so their dialog or activity appears over a closed drawer.
                        drawerState.close()
                    }
                },
                onShowFeedback = {
                    coroutineScope.launch {
                        drawerState.close()
                        if (proStatus.isActive) {
                            showFeedbackDialog.value = true
                        } else {
                            navigateToRoute(navController, Screen.PremiumInfo.route)
                        }
                    }
                },
                onExport = {
                    coroutineScope.launch {
                        drawerState.close()
                        if (proStatus.isActive) {
                            context.startActivity(
                                Intent(context, ImportExportActivity::class.java)
                            )
                        } else {
                            navigateToRoute(navController, Screen.PremiumInfo.route)
                        }
                    }
                },
                onImport = {
                    coroutineScope.launch {
                        drawerState.close()
                        if (proStatus.isActive) {
                            onImport()
                        } else {
                            navigateToRoute(navController, Screen.PremiumInfo.route)
                        }
                    }
                }
            )
        },
        drawerState = drawerState
    ) {
        Scaffold(
            bottomBar = {
                // Home and Ledger on the left, Loans and Split on the right;
                // the action button opens the drawer.
                Box {
                    // The four side items and the spacer all take weight 1f. The actions area is
                    // split into five equal shares, and the middle share is left empty.
                    BottomAppBar(
                        actions = {
                            bottomNavLeftItems.forEach { item ->
                                val isSelected = currentRoute == item.screen.route
                                RaisedBarSideItem(
                                    item = item,
                                    isSelected = isSelected,
                                    onClick = { navigateToRoute(navController, item.screen.route) },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                            // Empty gap between the left and right items
                            Spacer(modifier = Modifier.weight(1f))
                            bottomNavRightItems.forEach { item ->
                                val isSelected = currentRoute == item.screen.route
                                RaisedBarSideItem(
                                    item = item,
                                    isSelected = isSelected,
                                    onClick = { navigateToRoute(navController, item.screen.route) },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        },
                        floatingActionButton = {
                            FloatingActionButton(
                                onClick = {
                                    coroutineScope.launch {
                                        drawerState.open()
                                    }
                                },
                                modifier = Modifier.testTag(TestTags.ADD_FAB)
                            ) {
                                Icon(Icons.Filled.Add, "Open menu")
                            }
                        }
                    )
                }
            }
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = Screen.Dashboard.route,
                modifier = Modifier.padding(innerPadding)
            ) {
                // Replaces the current Dashboard entry with a fresh one, popping it inclusively.
                // When a PIN is configured, onLock() already removes MainNavigation from
                // composition.
                composable(Screen.Dashboard.route) {
                    DashboardScreen(
                        onOpenVault = {
                            if (pinConfigured) onLock()
                            navController.navigate(Screen.Dashboard.route) {
                                popUpTo(Screen.Dashboard.route) { inclusive = true }
                            }
                        },
                        onExitStealthVault = {
                            coroutineScope.launch {
                                // edit() suspends until the stealth flag is written. The Dashboard
                                // is rebuilt only after the root's preference flow can see the new
                                // value.
                                val dataStore = context.getDataStore()
                                dataStore.edit {
                                    it[PreferenceKeys.STEALTH_MODE_ENABLED] = false
                                }
                                navController.navigate(Screen.Dashboard.route) {
                                    popUpTo(Screen.Dashboard.route) { inclusive = true }
                                }
                            }
                        }
                    )
                }
                composable(Screen.Transactions.route) {
                    TransactionsScreen()
                }
                composable(Screen.Analytics.route) {
                    AnalyticsScreen()
                }
                composable(Screen.Budgets.route) {
                    BudgetsScreen()
                }
                composable(Screen.Split.route) {
                    SplitExpenseScreen()
                }
                composable(Screen.Loans.route) {
                    LoanTrackerScreen()
                }
                composable(Screen.Transfers.route) {
                    TransfersScreen(onBack = {
                        navController.popBackStack()
                    })
                }
                composable(Screen.PremiumInfo.route) {
                    PremiumInfoScreen()
                }
                composable(Screen.Settings.route) {
                    SettingsScreen(onHideSetupRequired = {
                        navController.navigate(Screen.ProDashboard.route) {
                            launchSingleTop = true
                            restoreState = true
                        }
                    })
                }
                composable(Screen.ProDashboard.route) {
                    ProDashboardScreen(
                        onNavigate = { screen ->
                            when (screen) {
                                ProScreen.Settings -> {
                                    // Removes an existing Settings entry and everything above it
                                    // before pushing, so only one Settings entry is on the stack.
                                    navController.navigate(Screen.Settings.route) {
                                        popUpTo(Screen.Settings.route) { inclusive = true }
                                    }
                                }
                                ProScreen.Analytics -> {
                                    navController.navigate(Screen.Analytics.route)
                                }
                                ProScreen.Chatbot -> {
                                    navController.navigate(Screen.Chatbot.route)
                                }
                                ProScreen.Goals -> {
                                    navController.navigate(Screen.Goals.route)
                                }
                                ProScreen.CurrencyConverter -> {
                                    navController.navigate(Screen.CurrencyConverter.route)
                                }
                                ProScreen.CloudSync -> {
                                    context.startActivity(
                                        Intent(context, CloudSyncActivity::class.java)
                                    )
                                }
                                ProScreen.ImportExport -> {
                                    context.startActivity(
                                        Intent(context, ImportExportActivity::class.java)
                                    )
                                }
                                ProScreen.Integrations -> {
                                    context.startActivity(
                                        Intent(context, IntegrationsActivity::class.java)
                                    )
                                }
                                ProScreen.PremiumInfo -> {
                                    navController.navigate(Screen.PremiumInfo.route)
                                }
                            }
                        }
                    )
                }
                composable(Screen.Chatbot.route) {
                    ChatbotScreen()
                }
                composable(Screen.ImportWizard.route) {
                    ImportWizardScreen(onBack = {
                        navController.navigate(Screen.ProDashboard.route) {
                            launchSingleTop = true
                            restoreState = true
                        }
                    })
                }
                composable(Screen.Goals.route) {
                    GoalsScreen(
                        onNavigateBack = {
                            navController.navigate(Screen.ProDashboard.route) {
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        onNavigateToDashboard = {
                            navController.navigate(Screen.ProDashboard.route) {
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        onNavigateToTransactions = {
                            navController.navigate(Screen.Transactions.route) {
                                // Pops everything above the Dashboard but keeps it (inclusive =
                                // false). The Dashboard stays the root and Back from the target
                                // returns there.
                                launchSingleTop = true
                                popUpTo(Screen.Dashboard.route) { inclusive = false }
                            }
                        },
                        onNavigateToAnalytics = {
                            navController.navigate(Screen.Analytics.route) {
                                launchSingleTop = true
                                popUpTo(Screen.Dashboard.route) { inclusive = false }
                            }
                        },
                        onNavigateToSettings = {
                            navController.navigate(Screen.Settings.route) {
                                launchSingleTop = true
                                popUpTo(Screen.Dashboard.route) { inclusive = false }
                            }
                        },
                        onNavigateToProFeatures = {
                            if (proStatus.isActive) {
                                navController.navigate(Screen.ProDashboard.route) {
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            } else {
                                navController.navigate(Screen.PremiumInfo.route) {
                                    launchSingleTop = true
                                    popUpTo(Screen.Dashboard.route) { inclusive = false }
                                }
                            }
                        }
                    )
                }
                composable(Screen.CurrencyConverter.route) {
                    CurrencyConverterScreen(
                        onNavigateBack = {
                            navController.navigate(Screen.ProDashboard.route) {
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        onNavigateToDashboard = {
                            if (pinConfigured) onLock()
                        },
                        onNavigateToTransactions = {
                            if (proStatus.isActive) {
                                navController.navigate(Screen.Transactions.route) {
                                    launchSingleTop = true
                                    popUpTo(Screen.Dashboard.route) { inclusive = false }
                                }
                            } else {
                                navController.navigate(Screen.PremiumInfo.route) {
                                    launchSingleTop = true
                                    popUpTo(Screen.Dashboard.route) { inclusive = false }
                                }
                            }
                        },
                        onNavigateToAnalytics = {
                            if (proStatus.isActive) {
                                navController.navigate(Screen.Analytics.route) {
                                    launchSingleTop = true
                                    popUpTo(Screen.Dashboard.route) { inclusive = false }
                                }
                            } else {
                                navController.navigate(Screen.PremiumInfo.route) {
                                    launchSingleTop = true
                                    popUpTo(Screen.Dashboard.route) { inclusive = false }
                                }
                            }
                        },
                        onNavigateToSettings = {
                            if (proStatus.isActive) {
                                navController.navigate(Screen.Settings.route) {
                                    launchSingleTop = true
                                    popUpTo(Screen.Dashboard.route) { inclusive = false }
                                }
                            } else {
                                navController.navigate(Screen.PremiumInfo.route) {
                                    launchSingleTop = true
                                    popUpTo(Screen.Dashboard.route) { inclusive = false }
                                }
                            }
                        },
                        onNavigateToProFeatures = {
                            if (proStatus.isActive) {
                                navController.navigate(Screen.ProDashboard.route) {
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            } else {
                                navController.navigate(Screen.PremiumInfo.route) {
                                    launchSingleTop = true
                                    popUpTo(Screen.Dashboard.route) { inclusive = false }
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    // Drawn outside the drawer and scaffold so the dialog sits over all navigation content.
    if (showFeedbackDialog.value) {
        FeedbackDialog(
            onDismiss = { showFeedbackDialog.value = false }
        )
    }

    (updateState as? UpdateCheckState.Available)?.let { update ->
        UpdateAvailableDialog(
            update = update.info,
            downloadState = updateDownloadState,
            canInstallPackages = updateManager.canInstallPackages(),
            onDownload = {
                coroutineScope.launch {
                    // Install permission is read again at click time. The value passed to the
                    // dialog was read during composition and can be stale if the user granted the
                    // permission in settings since then.
                    if (updateManager.canInstallPackages()) {
                        updateManager.downloadAndInstall(update.info)
                    } else {
                        updateManager.openInstallPermissionSettings()
                    }
                }
            },
            onSnooze = { interval ->
                updateManager.snoozeUpdate(update.info, interval)
            },
            onOpenInstallSettings = {
                updateManager.openInstallPermissionSettings()
            },
            onDismiss = {
                updateManager.dismissUpdateDialog()
            }
        )
    }
}

/**
 * List order is the left-to-right order in the bar. Selection matches the route string exactly.
 */
val bottomNavLeftItems = listOf(
    BottomNavItem(
        screen = Screen.Dashboard,
        selectedIcon = Icons.Filled.Home,
        unselectedIcon = Icons.Outlined.Home,
        label = "Home"
    ),
    BottomNavItem(
        screen = Screen.Transactions,
        selectedIcon = Icons.Filled.ReceiptLong,
        unselectedIcon = Icons.Outlined.ReceiptLong,
        label = "Ledger"
    )
)

val bottomNavRightItems = listOf(
    BottomNavItem(
        screen = Screen.Loans,
        selectedIcon = Icons.Filled.Handshake,
        unselectedIcon = Icons.Outlined.Handshake,
        label = "Loans"
    ),
    BottomNavItem(
        screen = Screen.Split,
        selectedIcon = Icons.Filled.Groups,
        unselectedIcon = Icons.Outlined.Groups,
        label = "Split"
    )
)

/**
 * One bottom-bar slot: icon inside a pill that shows when selected, with a one-line label below.
 */
@Composable
private fun RaisedBarSideItem(
    item: BottomNavItem,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Selected icons grow to 1.16×; for the 21 dp icon that is 21 × 1.16 ≈ 24.4 dp. The bouncy
    // spring overshoots briefly. scale() does not change layout size, so the pill and label do not
    // move.
    val iconScale by animateFloatAsState(
        targetValue = if (isSelected) 1.16f else 1f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        label = "sideNavIconScale"
    )
    // The pill fades to transparent instead of being removed. Its box keeps the same size whether
    // selected or not, so the bar does not shift when selection changes.
    val indicatorColor by animateColorAsState(
        targetValue = if (isSelected) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            Color.Transparent
        },
        animationSpec = tween(durationMillis = 200),
        label = "sideNavPill"
    )
    val tint = if (isSelected) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurfaceVariant
    }
    // indication = null turns off the ripple. The pill color and icon scale are the only press
    // feedback.
    val interactionSource = remember { MutableInteractionSource() }

    // fillMaxHeight makes the whole bar height of the slot tappable, not just the icon and label.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(14.dp))
                .background(indicatorColor)
                .padding(horizontal = 12.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = if (isSelected) item.selectedIcon else item.unselectedIcon,
                contentDescription = item.label,
                modifier = Modifier
                    .size(21.dp)
                    .scale(iconScale),
                tint = tint
            )
        }
        Spacer(Modifier.height(2.dp))
        // Single line with no wrapping, so a long label cannot grow the slot's height.
        Text(
            text = item.label,
            color = tint,
            fontSize = 10.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            softWrap = false,
            maxLines = 1
        )
    }
}
