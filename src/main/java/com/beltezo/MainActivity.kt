package com.beltezo

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import com.beltezo.data.drive.AutoBackupScheduler
import com.beltezo.data.drive.BackupFrequency
import com.beltezo.pro.ProLicenseManager
import com.beltezo.ui.theme.MyMoneyTheme
import com.beltezo.updater.AppUpdateManager
import com.beltezo.viewmodel.AppThemeMode
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.dataStore
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    @Inject
    lateinit var updateManager: AppUpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleProDeepLink(intent)
        enableEdgeToEdge()
        setContent {
            val context = androidx.compose.ui.platform.LocalContext.current
            val systemDark = isSystemInDarkTheme()

            // Watch theme mode from DataStore
            val themeModeFlow = remember(context) {
                context.dataStore.data.map { prefs ->
                    val saved = prefs[SettingsKeys.THEME_MODE] ?: AppThemeMode.SYSTEM.name
                    try { AppThemeMode.valueOf(saved) }
                    catch (_: Exception) { AppThemeMode.SYSTEM }
                }
            }
            val themeMode by themeModeFlow.collectAsState(initial = AppThemeMode.SYSTEM)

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

            androidx.compose.runtime.LaunchedEffect(Unit) {
                val prefs = context.dataStore.data.first()
                val freq = prefs[SettingsKeys.BACKUP_FREQUENCY]
                    ?: BackupFrequency.DAILY.name
                AutoBackupScheduler.schedule(
                    context,
                    try { BackupFrequency.valueOf(freq) }
                    catch (_: Exception) { BackupFrequency.DAILY }
                )
            }

            androidx.compose.runtime.SideEffect {
                if (blockScreenshots) {
                    window.setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_SECURE,
                        android.view.WindowManager.LayoutParams.FLAG_SECURE
                    )
                } else {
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

            MyMoneyTheme(darkTheme = darkTheme) {
                MyMoneyRoot(
                    updateManager = updateManager,
                    isDarkTheme   = darkTheme
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
        handleProDeepLink(intent)
    }

    // ── Pro deep-link: gullak://pro-activate?token=... ──────────────────
    // The token from the link is saved as the activated licence.
    private fun handleProDeepLink(intent: Intent?) {
        val data = intent?.data ?: return
        if (data.scheme != "gullak" || data.host != "pro-activate") return
        val token = data.getQueryParameter("token") ?: return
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
