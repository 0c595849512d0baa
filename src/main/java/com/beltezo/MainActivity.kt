/*
 * Hosts the app's single activity and the root Compose tree it shows. The activity reads theme and
 * screenshot preferences from DataStore, applies them to the window, schedules automatic backups
 * and stores a Pro token delivered by a deep link. MyMoneyRoot combines the onboarding flag, a
 * one-second splash timer and the vault PIN state to pick splash, lock, onboarding or main
 * navigation. It keeps the unlock flag and the pending-import flag and hands them down as
 * callbacks. MainNavigation wraps the screens in a drawer whose actions are gated on Pro status
 * and shows the update and feedback dialogs, while RaisedBarSideItem draws one side entry of the
 * bottom bar.
 */
package com.beltezo

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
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
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.beltezo.data.drive.AutoBackupScheduler
import com.beltezo.data.drive.BackupFrequency
import com.beltezo.pro.ProLicenseManager
import com.beltezo.pro.ProStatusState
import com.beltezo.ui.components.FeedbackDialog
import com.beltezo.ui.components.UpdateAvailableDialog
import com.beltezo.ui.onboarding.OnboardingScreen
import com.beltezo.ui.onboarding.SplashScreen
import com.beltezo.ui.security.VaultLockScreen
import com.beltezo.ui.theme.MyMoneyTheme
import com.beltezo.updater.AppUpdateManager
import com.beltezo.updater.UpdateCheckState
import com.beltezo.viewmodel.AppThemeMode
import com.beltezo.viewmodel.OnboardingViewModel
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.SettingsViewModel
import com.beltezo.viewmodel.dataStore
import com.beltezo.viewmodel.getDataStore
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Entry activity: it wires DataStore-backed window settings, the backup schedule and deep-link
 * handling around the Compose root.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Hilt fills this in during super.onCreate, so it is set by the time the setContent block
     * below reads it.
     */
    @Inject
    lateinit var updateManager: AppUpdateManager

    // The drawer's "Import backup" opens the document picker; the picked vault file is restored
    // through the Settings view model.
    private val settingsViewModel: SettingsViewModel by viewModels()

    /**
     * Registered as a property initializer so the launcher exists before the activity starts,
     * which the Activity Result API requires; a null uri means the picker was cancelled and
     * nothing is restored.
     */
    internal val importBackupLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri -> uri?.let { settingsViewModel.restoreFromUri(it) } }

    /**
     * The deep link is handled before any UI is set, so a cold start from the link saves the token
     * as early as possible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleProDeepLink(intent)
        enableEdgeToEdge()
        // Everything below recomposes from DataStore flows, so changing a preference elsewhere
        // updates theme, secure flag and bar colours without restarting the activity.
        setContent {
            val context = LocalContext.current
            val systemDark = isSystemInDarkTheme()

            // Watch theme mode from DataStore
            val themeModeFlow = remember(context) {
                // A stored name that no longer matches an AppThemeMode constant makes valueOf
                // throw, and the catch turns that into SYSTEM instead of crashing.
                context.dataStore.data.map { prefs ->
                    val saved = prefs[SettingsKeys.THEME_MODE] ?: AppThemeMode.SYSTEM.name
                    try { AppThemeMode.valueOf(saved) }
                    catch (_: Exception) { AppThemeMode.SYSTEM }
                }
            }
            // Until DataStore emits, the first frames follow SYSTEM, so a saved LIGHT or DARK
            // choice can appear one frame later.
            val themeMode by themeModeFlow.collectAsState(initial = AppThemeMode.SYSTEM)

            // Example: with themeMode SYSTEM and the device in dark mode, darkTheme is true; with
            // LIGHT it is false regardless of the device.
            val darkTheme = when (themeMode) {
                AppThemeMode.SYSTEM -> systemDark
                AppThemeMode.LIGHT  -> false
                AppThemeMode.DARK   -> true
            }

            // Screenshot prevention
            val blockScreenshotsFlow = remember(context) {
                context.dataStore.data.map { prefs ->
                    prefs[SettingsKeys.BLOCK_SCREENSHOTS] ?: false
                }
            }
            val blockScreenshots by blockScreenshotsFlow.collectAsState(initial = false)

            // Keyed on Unit, so this runs once each time this composition starts, reading one
            // snapshot of preferences with first() and scheduling with the saved frequency,
            // falling back to DAILY when it is missing or unparseable.
            LaunchedEffect(Unit) {
                val prefs = context.dataStore.data.first()
                val freq = prefs[SettingsKeys.BACKUP_FREQUENCY]
                    ?: BackupFrequency.DAILY.name
                AutoBackupScheduler.schedule(
                    context,
                    try { BackupFrequency.valueOf(freq) }
                    catch (_: Exception) { BackupFrequency.DAILY }
                )
            }

            // Keyed on both values: they are read only inside the effect, so a change must restart it.
            LaunchedEffect(blockScreenshots, darkTheme) {
                // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview;
                // setFlags with the same value as mask turns only that bit on.
                if (blockScreenshots) {
                    window.setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_SECURE,
                        android.view.WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else {
                    // Clearing the flag here is what lets a user turn screenshot blocking off
                    // again while the app is open.
                    window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE)
                }
                // Update status bar + navigation bar icon colours to match the effective theme
                enableEdgeToEdge(
                    statusBarStyle = if (darkTheme)
                        androidx.activity.SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
                    else
                        androidx.activity.SystemBarStyle.light(
                            android.graphics.Color.TRANSPARENT,
                            android.graphics.Color.TRANSPARENT
                        ),
                    navigationBarStyle = if (darkTheme)
                        androidx.activity.SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
                    else
                        androidx.activity.SystemBarStyle.light(
                            android.graphics.Color.TRANSPARENT,
                            android.graphics.Color.TRANSPARENT
                        )
                )
            }

            // The resolved darkTheme is passed both to the theme and down to MyMoneyRoot, so
            // screens and the system bars agree.
            MyMoneyTheme(darkTheme = darkTheme) {
                MyMoneyRoot(
                    updateManager = updateManager,
                    isDarkTheme   = darkTheme
                )
            }
        }
    }

    /**
     * Runs when a new intent is delivered to this running instance, so deep links also work while
     * the activity is already open.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see this link rather than the
        // one that started the activity.
        this.intent = intent
        handleProDeepLink(intent)
    }

    // ── Pro deep-link: gullak://pro-activate?token=... ──────────────────
    // The token from the link is saved as the activated licence.
    private fun handleProDeepLink(intent: Intent?) {
        // Each guard returns quietly: no data, a scheme other than gullak, a host other than
        // pro-activate, or a missing token parameter all leave the licence untouched.
        val data = intent?.data ?: return
        if (data.scheme != "gullak" || data.host != "pro-activate") return
        val token = data.getQueryParameter("token") ?: return
        // Launched in lifecycleScope, so the save is tied to this activity's lifecycle.
        lifecycleScope.launch {
            ProLicenseManager.saveActivatedLicense(
                context = applicationContext,
                token   = token,
                licenseKey = "",
                publicKeySpkiBase64 = null
            )
        }
    }
}


/**
 * Chooses the top-level screen from onboarding, splash timer and vault state, and owns the unlock
 * and pending-import flags that the lower screens change through callbacks.
 */
@Composable
@Suppress("LongMethod", "LongParameterList", "ReturnCount")
fun MyMoneyRoot(
    updateManager: AppUpdateManager,
    isDarkTheme: Boolean = false,
    onboardingViewModel: OnboardingViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val onboardingCompleted by onboardingViewModel.isOnboardingCompleted.collectAsState()
    val onboardingFrequency by onboardingViewModel.selectedFrequency.collectAsState()
    // The flow is remembered per context so recomposition does not start a new collection; missing
    // keys default to disabled, and the hash stays null when no PIN was stored.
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
    // Held with remember, not saved state, so it goes back to false whenever this composition is
    // recreated and a configured PIN must be entered again.
    var isPinUnlocked by remember { mutableStateOf(false) }
    var pendingImportAfterOnboarding by remember { mutableStateOf(false) }
    // Both conditions are needed: a PIN marked enabled but with a null or blank hash does not lock
    // the vault.
    val pinConfigured = vaultSecurityState.pinEnabled && !vaultSecurityState.pinHash.isNullOrBlank()

    LaunchedEffect(Unit) {
        // Guarantees the splash stays at least one second even when the onboarding flag loads
        // immediately.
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
            // Order matters: splash wins first, then the lock, so a configured PIN is asked for
            // even before onboarding finishes. Example: (true, true, false) reaches
            // MainNavigation, (null, true, false) stays on the splash.
            !elapsed || completed == null -> SplashScreen()
            shouldLockVault -> VaultLockScreen(
                pinHash = vaultSecurityState.pinHash.orEmpty(),
                biometricEnabled = vaultSecurityState.biometricEnabled,
                onUnlock = { isPinUnlocked = true }
            )
            // onFinish records whether the user chose to import; that flag survives the switch to
            // MainNavigation, which opens the import wizard once.
            completed == false -> OnboardingScreen(
                selectedFrequency = onboardingFrequency,
                onFrequencySelected = onboardingViewModel::selectBackupFrequency,
                onFinish = { openImport ->
                    pendingImportAfterOnboarding = openImport
                    onboardingViewModel.completeOnboarding()
                }
            )
            else -> {
                // Leaving this branch for the lock screen removes MainNavigation from composition,
                // so after unlocking its nav controller and drawer start fresh on the start route.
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
 * Drawer, update prompt and feedback dialog around the main screens; drawer actions other than
 * PremiumInfo go to PremiumInfo unless Pro is active.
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
    // Created in this composition, so the back stack lives only as long as MainNavigation stays
    // shown.
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route

    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    val coroutineScope = rememberCoroutineScope()
    val updateState by updateManager.checkState.collectAsState()
    val updateDownloadState by updateManager.downloadState.collectAsState()
    // Remembered so the status flow is created once; without it each recomposition would build a
    // new flow and restart collection from ProStatusState().
    val proStatusState = remember { ProLicenseManager.observeProStatus(context) }
        .collectAsState(initial = ProStatusState())
    val proStatus by proStatusState
    val showFeedbackDialog = remember { mutableStateOf(false) }

    // An automatic check, not a manual one, run each time MainNavigation enters composition,
    // including after every unlock.
    LaunchedEffect(Unit) {
        updateManager.checkForUpdates(isManual = false)
    }

    // Keyed on the flag: after onImportStartHandled sets it back to false, the effect restarts,
    // sees false and does nothing, so the wizard opens only once.
    LaunchedEffect(openImportOnStart) {
        if (openImportOnStart) {
            // launchSingleTop stops a second copy of the wizard being pushed if it is already on
            // top.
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
                stealthMode = stealthEnabled,
                proStatus = proStatus,
                onNavigate = { screen ->
                    coroutineScope.launch {
                        // PremiumInfo is always reachable; any other screen needs an active Pro
                        // status, otherwise the user lands on PremiumInfo instead.
                        if (screen is Screen.PremiumInfo || proStatus.isProActive) {
                            navigateToRoute(navController, screen.route)
                        } else {
                            navigateToRoute(navController, Screen.PremiumInfo.route)
                        }
                        // close suspends until the drawer animation ends, which is why every
                        // drawer action runs inside coroutineScope.
                        drawerState.close()
                    }
                },
                onShowFeedback = {
                    coroutineScope.launch {
                        drawerState.close()
                        // Feedback is a Pro feature: non-Pro users are sent to PremiumInfo and the
                        // dialog flag is never set.
                        if (proStatus.isProActive) {
                            showFeedbackDialog.value = true
                        } else {
                            navigateToRoute(navController, Screen.PremiumInfo.route)
                        }
                    }
                },
                onExport = {
                    coroutineScope.launch {
                        drawerState.close()
                        if (proStatus.isProActive) {
                            // Export lives on the Settings screen.
                            navigateToRoute(navController, Screen.Settings.route)
                        } else {
                            navigateToRoute(navController, Screen.PremiumInfo.route)
                        }
                    }
                },
                onImport = {
                    coroutineScope.launch {
                        drawerState.close()
                        if (proStatus.isProActive) {
                            // Calls the import callback from MyMoneyRoot rather than navigating,
                            // so the import starts from the activity level.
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
        // proStatusState is passed as the State object, not its value, so MainNavigationContent
        // reads the current status itself.
        MainNavigationContent(
            coroutineScope = coroutineScope,
            navController = navController,
            drawerState = drawerState,
            currentRoute = currentRoute,
            isPinEnabled = pinConfigured,
            onLockVault = onLock,
            isStealthMode = stealthEnabled,
            onToggleStealth = { coroutineScope.launch { toggleStealthMode(context) } },
            proStatus = proStatusState,
            updateManager = updateManager
        )
    }

    // Lives outside the drawer so the dialog draws over both the drawer and the screen content.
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
                    // Permission is checked again at tap time, because it may have been granted or
                    // revoked since the dialog was composed.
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
 * Left-hand bottom bar entries; each pairs a Screen with a filled icon for the selected state and
 * an outlined one otherwise, and the label doubles as the icon's content description.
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

/**
 * Right-hand bottom bar entries, built the same way as the left-hand list.
 */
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
 * One bottom-bar entry whose icon scale, pill colour, tint and label weight all follow isSelected.
 */
@Composable
internal fun RaisedBarSideItem(
    item: BottomNavItem,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The bouncy spring overshoots slightly before settling. Example: the 21 dp icon grows to
    // about 24.4 dp when selected.
    val iconScale by animateFloatAsState(
        targetValue = if (isSelected) 1.16f else 1f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        label = "sideNavIconScale"
    )
    // Fading from transparent to primaryContainer over 200 ms makes the selection pill appear
    // instead of popping in.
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
    // Remembered so the same source survives recomposition; it is needed because the click uses no
    // indication.
    val interactionSource = remember { MutableInteractionSource() }

    // fillMaxHeight makes the whole bar height tappable, and indication null removes the ripple,
    // leaving the pill as the only touch feedback.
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
        // softWrap false with maxLines 1 keeps a label on one line even when the side slot is
        // narrow.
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
