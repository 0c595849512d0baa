package com.beltezo

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.core.content.FileProvider
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.beltezo.data.db.AppDatabase
import com.beltezo.pro.ProKeys
import com.beltezo.updater.AppUpdateManager
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.dataStore
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import kotlinx.coroutines.runBlocking
import java.io.File
import java.net.ServerSocket

/** Preferences as a user's earlier runs left them; the store outlives one test, so it starts empty. */
fun storePreferences(edit: (MutablePreferences) -> Unit = {}) {
    val context = ApplicationProvider.getApplicationContext<Context>()
    runBlocking {
        context.dataStore.edit {
            it.clear()
            edit(it)
        }
    }
}

/** A user who finished onboarding earlier. */
fun pastOnboarding(prefs: MutablePreferences) {
    prefs[SettingsKeys.ONBOARDING_COMPLETED] = true
}

/** Fills the app's database file before the app opens it, or reads it on a connection of its own. */
fun <T> seedDatabase(block: suspend (AppDatabase) -> T): T {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val db = Room.databaseBuilder(context, AppDatabase::class.java, "gullak_database").build()
    return try { runBlocking { block(db) } } finally { db.close() }
}

/**
 * Writes a one-page text bank statement (an opening balance and three transactions) to [file],
 * protected by [userPassword] when one is given.
 */
fun writeStatementPdf(file: File, userPassword: String? = null) {
    PDFBoxResourceLoader.init(ApplicationProvider.getApplicationContext())
    val lines = listOf(
        "Statement of Account",
        "Txn Date Narration Amount Balance",
        "01/03/2024 Opening Balance 10,000.00",
        "05/03/2024 UPI/ZOMATO/412345 320.00 9,680.00",
        "06/03/2024 NEFT SALARY ACME CORP 50,000.00 59,680.00",
        "07/03/2024 ATM CASH WITHDRAWAL 2,000.00 57,680.00",
    )
    PDDocument().use { doc ->
        val page = PDPage().also { doc.addPage(it) }
        PDPageContentStream(doc, page).use { text ->
            text.beginText()
            text.setFont(PDType1Font.HELVETICA, 11f)
            text.newLineAtOffset(50f, 740f)
            lines.forEach { text.showText(it); text.newLineAtOffset(0f, -20f) }
            text.endText()
        }
        if (userPassword != null) doc.protect(StandardProtectionPolicy("owner-pass", userPassword, AccessPermission()))
        doc.save(file)
    }
}

/** An address on this machine where nothing listens. */
fun closedLocalPort(): Int = ServerSocket(0).use { it.localPort }

/**
 * Starts the program as the launcher does, or as [intent] (e.g. a link) starts it. Robolectric
 * creates no manifest content providers at start, so WorkManager (androidx.startup's initializer on
 * a device) is initialized here, with the test driver's synchronous executor. The update check
 * and the pay hub are pointed at this machine unless the test set them, so no test reaches the
 * hosts the code names; FileProvider's cached roots (a static map) are read again for this app.
 */
fun launchApp(edit: (MutablePreferences) -> Unit = {}): ActivityScenario<MainActivity> =
    launchApp(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java), edit)

fun launchApp(intent: Intent, edit: (MutablePreferences) -> Unit = {}): ActivityScenario<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<Context>()
    storePreferences {
        edit(it)
        if (it[ProKeys.HUB_BASE_URL] == null) it[ProKeys.HUB_BASE_URL] = "https://127.0.0.1:${closedLocalPort()}"
    }
    val updatePrefs = context.getSharedPreferences("gullak_update_prefs", Context.MODE_PRIVATE)
    if (!updatePrefs.contains(AppUpdateManager.KEY_SERVER_URL)) {
        updatePrefs.edit().putString(AppUpdateManager.KEY_SERVER_URL, "http://127.0.0.1:${closedLocalPort()}/").commit()
    }
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    WorkManagerTestInitHelper.initializeTestWorkManager(
        context,
        Configuration.Builder().setExecutor(SynchronousExecutor()).build()
    )
    return ActivityScenario.launch(intent)
}

fun ComposeTestRule.waitForNoText(text: String, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) {
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }
}
