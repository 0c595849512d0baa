package com.beltezo

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.beltezo.data.db.AppDatabase
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.dataStore
import kotlinx.coroutines.runBlocking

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

/** Fills the app's database file before the app opens it. */
fun seedDatabase(block: suspend (AppDatabase) -> Unit) {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val db = Room.databaseBuilder(context, AppDatabase::class.java, "gullak_database").build()
    runBlocking { block(db) }
    db.close()
}

/**
 * Starts the program as the launcher does, or as [intent] (e.g. a link) starts it. Robolectric
 * creates no manifest content providers at start, so WorkManager (androidx.startup's initializer on
 * a device) is initialized here, with the test driver's synchronous executor.
 */
fun launchApp(edit: (MutablePreferences) -> Unit = {}): ActivityScenario<MainActivity> =
    launchApp(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java), edit)

fun launchApp(intent: Intent, edit: (MutablePreferences) -> Unit = {}): ActivityScenario<MainActivity> {
    storePreferences(edit)
    WorkManagerTestInitHelper.initializeTestWorkManager(
        ApplicationProvider.getApplicationContext(),
        Configuration.Builder().setExecutor(SynchronousExecutor()).build()
    )
    return ActivityScenario.launch(intent)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) {
    waitUntil(timeoutMillis) {
        onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }
}
