/*
 * Robolectric tests of the in-app update flow against a local UpdateServer, which each test
 * instance starts and the @After method stops. start() closes any running activity, points the
 * update preferences at the server's base URL plus a folder, sets whether the app may request
 * package installs, relaunches the app and returns its AppUpdateManager, so tests can wait on
 * checkState and downloadState. startedIntent drains Robolectric's queue of started activities
 * into a list, so an intent stays findable after a wait has consumed it. The tests cover a newer
 * release, snoozing, refused APKs, an up-to-date release, a missing install permission and a
 * version name behind a byte order mark.
 */
package com.beltezo.updater

import android.app.Application
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.beltezo.MainActivity
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.stubs.updateserver.UpdateServer
import com.beltezo.waitForText
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Checks and downloads run on IO threads against the local server; a busy machine slows them.
private const val NETWORK_WAIT = 30_000L

/** App update from the start, with the app pointed at the update-server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The app's update preferences, where the server URL and the snooze end are stored.
     */
    private val updatePrefs = app.getSharedPreferences("gullak_update_prefs", Context.MODE_PRIVATE)
    /**
     * Started at construction; JUnit 4 creates a new instance for each test method, so each test
     * gets its own server.
     */
    private val server = UpdateServer().start()
    private val startedIntents = mutableListOf<Intent>()
    /**
     * Null until the first start(), so there is nothing to close the first time.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun stopServer() = server.stop()

    /** Starts the app (again) past onboarding, its update-server setting on the stand-in's [folder]. */
    private fun start(folder: String = "", canInstall: Boolean = true): AppUpdateManager {
        scenario?.close()
        // commit() writes synchronously, so the URL is stored before the app launches and reads
        // it.
        updatePrefs.edit().putString(AppUpdateManager.KEY_SERVER_URL, server.baseUrl + folder).commit()
        // Sets what the shadow package manager reports for permission to install packages.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(canInstall)
        lateinit var manager: AppUpdateManager
        // onActivity runs on the main thread, where the manager is read into the lateinit.
        scenario = launchApp(::pastOnboarding).onActivity { manager = it.updateManager }
        compose.mainClock.advanceTimeBy(1_500)
        return manager
    }

    private fun startedIntent(action: String): Intent? {
        // generateSequence stops at the first null; every drained intent is kept, and firstOrNull
        // returns the earliest one with the action.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { startedIntents += it }
        return startedIntents.firstOrNull { it.action == action }
    }

    /** Settings' "Version History" row (the drawer's item of that name is Pro-gated). */
    private fun openVersionHistoryFromSettings() {
        val settingsList = hasScrollToIndexAction()
        compose.onNode(settingsList).performScrollToNode(hasText("Version History"))
        // The ancestor check keeps the drawer's item of the same name from matching.
        compose.onNode(hasText("Version History") and hasAnyAncestor(settingsList)).performClick()
    }

    @Test
    fun newerReleaseIsAnnouncedDownloadedAndInstalled() {
        // The server will serve an APK for this app with version code 17 and name 1.7.0.
        server.makeApk("Gullak-v1.7.0.apk", app.packageName, 17, "1.7.0")
        start()
        compose.waitForText("Update Available", timeoutMillis = NETWORK_WAIT)
        compose.onNodeWithText("Version 1.7.0", substring = true).assertExists()
        compose.onNodeWithText("• Faster statement import").assertExists()

        compose.onNodeWithText("Download").performClick()
        // The install is handed off as an ACTION_VIEW intent, which can start before the progress
        // text settles.
        compose.waitUntil(NETWORK_WAIT) { startedIntent(Intent.ACTION_VIEW) != null }
        compose.waitForText("Downloaded 100%")
        val install = startedIntent(Intent.ACTION_VIEW)!!
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(app.cacheDir, "Gullak-v1.7.0.apk")
        // The APK is shared through the app's FileProvider, under the authority
        // packageName.fileprovider.
        assertEquals(FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", apk), install.data)
    }

    @Test
    fun snoozedUpdateStaysHiddenUntilTheIntervalPasses() {
        start()
        compose.waitForText("Update Available", timeoutMillis = NETWORK_WAIT)
        compose.onNodeWithText("Later").performClick()
        // Snoozes using the one-day interval's label.
        compose.onNodeWithText(ReminderInterval.ONE_DAY.label).performClick()
        compose.onNodeWithText("Update Available").assertDoesNotExist()

        // The next start within the day checks again and shows nothing.
        val manager = start()
        compose.waitForText("Home")
        // Waiting for the check to finish keeps the missing dialog from passing just because the
        // check is still running.
        compose.waitUntil(NETWORK_WAIT) { manager.checkState.value !is UpdateCheckState.Checking }
        compose.onNodeWithText("Update Available").assertDoesNotExist()

        // A day later (the stored snooze end has passed) the next start shows it again.
        updatePrefs.edit().putLong("update_snooze_timestamp", System.currentTimeMillis() - 1).commit()
        start()
        compose.waitForText("Update Available", timeoutMillis = NETWORK_WAIT)
    }

    @Test
    fun downloadedApkFailingTheChecksIsRefused() {
        val manager = start()
        compose.waitForText("Update Available", timeoutMillis = NETWORK_WAIT)
        // Another app's package, then this app at the installed version.
        listOf(Triple("com.beltezo.other", 17, "1.7.0"), Triple(app.packageName, 16, "1.6.1")).forEach { (pkg, code, name) ->
            server.makeApk("Gullak-v1.7.0.apk", pkg, code, name)
            // Captured so the wait below needs a new Error object, not the one left from the
            // previous iteration.
            val before = manager.downloadState.value
            compose.onNodeWithText("Download").performClick()
            compose.waitUntil(NETWORK_WAIT) { manager.downloadState.value.let { it is DownloadInstallState.Error && it !== before } }
            // The state is read off the IO thread before the dialog's collector has run: wait for the text.
            compose.waitForText("Server APK version mismatch", substring = true)
        }
        // Neither refused APK may lead to an install intent.
        assertNull(startedIntent(Intent.ACTION_VIEW))
    }

    @Test
    fun currentReleaseShowsNoDialogAndVersionHistorySaysUpToDate() {
        // The "/current" folder offers the release the app already has.
        val manager = start("/current")
        compose.waitUntil(NETWORK_WAIT) { manager.checkState.value is UpdateCheckState.UpToDate }
        compose.onNodeWithText("Update Available").assertDoesNotExist()

        compose.onNodeWithContentDescription("Settings").performClick()
        openVersionHistoryFromSettings()
        compose.waitForText("You're up to date", substring = true)

        // The reminder choice is kept though there is no update to snooze.
        val radioButton = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton)
        // Radio buttons are indexed by the enum's ordinal, which assumes they appear in
        // ReminderInterval's declaration order.
        compose.onAllNodes(radioButton)[ReminderInterval.THREE_DAYS.ordinal].performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        openVersionHistoryFromSettings()
        // After leaving and reopening Version History, the chosen interval must still be selected.
        compose.onAllNodes(radioButton)[ReminderInterval.THREE_DAYS.ordinal].assertIsSelected()
    }

    @Test
    fun withoutInstallPermissionDownloadOpensTheSetting() {
        start(canInstall = false)
        compose.waitForText("Update Available", timeoutMillis = NETWORK_WAIT)
        compose.onNodeWithText("Download").performClick()
        compose.waitUntil(NETWORK_WAIT) { startedIntent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) != null }
        // The settings intent must name this app's package.
        assertEquals("package:${app.packageName}", startedIntent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)!!.dataString)
    }

    @Test
    fun taggedVersionNameBehindAByteOrderMarkIsStillNewer() {
        // The "/tagged" folder serves version data whose name follows a byte order mark; the
        // dialog appearing shows it is still read as newer.
        start("/tagged")
        compose.waitForText("Update Available", timeoutMillis = NETWORK_WAIT)
    }
}
