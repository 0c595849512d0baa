/*
 * Exercises backup and restore through the running app, and once through DriveBackupManager
 * directly. Most tests seed two accounts and two transactions, save that ledger as the expected
 * value and launch the activity. They then reach Settings, wipe everything with Clear All Data and
 * restore by one route: an auto-backup snapshot, a picked document, the share intent, a linked
 * document rewritten by the scheduled worker, or a local Drive server. Pickers and sign-in are
 * answered through Robolectric's activity shadow, and the periodic backup is run by the
 * WorkManager test driver. Each route passes only if the restored ledger equals the seeded one.
 */
package com.beltezo.data.drive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.beltezo.MainActivity
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.data.inMemoryDatabase
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.seedDatabase
import com.beltezo.stubs.drive.DriveServer
import com.beltezo.stubs.googlesignin.GoogleSignInStandIn
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.waitForText
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackupsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Read through a getter, so each use fetches the application context of the current test.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * The transactions refer to the accounts as 1 and 2, so Wallet and Savings must receive those
     * ids in this insertion order.
     */
    private fun seedLedger() = seedDatabase { db ->
        db.accountDao().insertAccount(Account(name = "Wallet", bank = "CASH", balance = 4_750.0))
        db.accountDao().insertAccount(Account(name = "Savings", bank = "SBI", balance = 21_000.0))
        db.transactionDao().insertTransaction(
            Transaction(type = TransactionType.DEBIT, amount = 250.0, accountId = 1, category = "Food", merchant = "Metro Mart", date = 1_760_000_000_000)
        )
        db.transactionDao().insertTransaction(
            Transaction(type = TransactionType.TRANSFER, amount = 1_000.0, accountId = 1, toAccountId = 2, date = 1_760_100_000_000)
        )
    }

    /** Accounts (with their balances) and transactions as the app's database holds them. */
    private fun ledger(): Pair<List<Account>, List<Transaction>> {
        // The block given to seedDatabase can only pass its result out through this local
        // variable. Transactions are sorted by id so the comparison does not depend on the DAO's
        // order.
        var ledger: Pair<List<Account>, List<Transaction>> = emptyList<Account>() to emptyList()
        seedDatabase { db -> ledger = db.accountDao().getAllAccounts().first() to db.transactionDao().getAllTransactionsSnapshot().sortedBy { it.id } }
        return ledger
    }

    private fun openSettings() {
        // Moves the clock past the splash before waiting for the main screen's text.
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForText("Recent Transactions")
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.waitForText("Gullak Pro")
    }

    /**
     * Scrolls the settings list to the row or button showing [text] and runs its click action (a
     * touch at the bottom edge of the list could land on the raised AI button instead).
     */
    private fun tap(text: String) {
        // The extra click-action matcher stops a plain label with the same text from being picked
        // over the clickable row.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        compose.onNode(hasText(text) and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun clearAllData() {
        // Scrolling to the Danger Zone heading brings the button below it into the composition.
        // onFirst takes the first clickable node if the text matches more than one.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Danger Zone"))
        compose.onAllNodes(hasText("Clear All Data") and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        // This is the confirming button of the dialog the first click opens.
        compose.onNodeWithText("Wipe All Data").performClick()
        compose.waitForText("All financial records cleared successfully.")
        // The message covers the bottom of the list until it goes.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("All financial records cleared successfully.").fetchSemanticsNodes().isEmpty() }
        // The wipe must leave no accounts behind before any restore is tried.
        assertEquals(0, ledger().first.size)
    }

    /** Answers the activity the app just started for a result (a picker or sign-in) as the user would. */
    private fun ActivityScenario<MainActivity>.answer(result: (Intent) -> Intent) {
        // Waiting for idle lets the click's launch reach the shadow before
        // nextStartedActivityForResult is read.
        compose.waitForIdle()
        onActivity { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult.intent
            // Sending RESULT_OK with the intent built by result runs the activity's result
            // handler, as if the picker or sign-in had returned.
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result(started))
        }
    }

    /** Runs the auto-backup the start scheduled, as WorkManager does when its period comes. */
    private fun runScheduledBackup() {
        val workManager = WorkManager.getInstance(context)
        // The work is enqueued after the start, so this polls for up to 10 s until the unique work
        // exists; single() then requires exactly one entry.
        compose.waitUntil(10_000) { workManager.getWorkInfosForUniqueWork("gullak_auto_backup_work").get().isNotEmpty() }
        val work = workManager.getWorkInfosForUniqueWork("gullak_auto_backup_work").get().single()
        // setPeriodDelayMet lets the periodic work run now instead of waiting out its interval.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setPeriodDelayMet(work.id)
    }

    @Test
    fun snapshotRestoredAfterClearingAllDataWhileBackUpNowStaysPro() {
        seedLedger()
        val seeded = ledger()
        launchApp(::pastOnboarding)
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForIdle()
        // The scheduled run writes a snapshot under filesDir/auto_backups, and Restore reads that
        // snapshot after the wipe, since Back Up Now writes none for this user.
        runScheduledBackup()
        compose.waitUntil(10_000) { File(context.filesDir, "auto_backups").list()?.isNotEmpty() == true }
        openSettings()

        // A free user's "Back Up Now" brings the upgrade prompt instead of a snapshot.
        tap("Back Up Now")
        compose.waitForText("Upgrade to Pro to create local backups.")
        // Dismissing the prompt closes the dialog so the list can be used again.
        compose.onNodeWithText("Not Now").performClick()
        clearAllData()

        tap("Restore")
        compose.waitForText("Restored snapshot:", substring = true)
        assertEquals(seeded, ledger())
    }

    @Test
    fun vaultSavedToAPickedDocumentAndRestoredFromIt() {
        seedLedger()
        val seeded = ledger()
        // The document picker creates the (empty) document it hands back.
        val document = Uri.fromFile(File(context.filesDir, "picked-vault.json").apply { createNewFile() })
        val app = launchApp(::pastOnboarding)
        openSettings()

        tap("Save Encrypted Backup")
        // The picker result returns the file URI, so the vault is written into that file.
        app.answer { Intent().setData(document) }
        compose.waitForText("Backup saved to Google Drive / Files", substring = true)
        clearAllData()

        tap("Restore from File")
        // Handing back the same URI makes the restore read the file that was just written.
        app.answer { Intent().setData(document) }
        compose.waitForText("Successfully restored all accounts, transactions & budgets from backup!")
        assertEquals(seeded, ledger())
    }

    @Test
    fun shareBackupHandsOnTheVaultFile() {
        seedLedger()
        val seeded = ledger()
        val app = launchApp(::pastOnboarding)
        openSettings()

        tap("Share Backup")
        // The message follows the hand-off to the screen, which then starts the share sheet.
        compose.waitForText("Vault backup generated!", substring = true)
        compose.waitForIdle()
        var shared: Intent? = null
        // The next started activity is the share intent the screen launched after the message.
        app.onActivity { shared = shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_SEND to "application/json", shared!!.action to shared!!.type)
        @Suppress("DEPRECATION")
        val uri = shared!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared URI's last segment names a file under cacheDir/vault_export. That file must
        // parse as JSON into BackupData holding the seeded ledger.
        val vault = Gson().fromJson(File(context.cacheDir, "vault_export/" + uri.lastPathSegment).readText(), BackupData::class.java)
        assertEquals(seeded, vault.accounts to vault.transactions.sortedBy { it.id })
    }

    @Test
    fun scheduledWorkerWritesASnapshotAndRewritesTheChosenDocument() {
        seedLedger()
        val seeded = ledger()
        // The document starts as "{}", two characters, so a length above 2 shows the worker
        // rewrote it.
        val document = File(context.filesDir, "chosen-vault.json").apply { writeText("{}") }
        launchApp {
            pastOnboarding(it)
            // Storing the URI and its name links the document, so the worker writes to it without
            // a picker.
            it[SettingsKeys.DRIVE_FILE_URI] = Uri.fromFile(document).toString()
            it[SettingsKeys.GOOGLE_DRIVE_FILE_NAME] = document.name
        }
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForIdle()

        runScheduledBackup()
        val snapshots = File(context.filesDir, "auto_backups")
        compose.waitUntil(10_000) {
            // The wait ends only when both a prefixed snapshot exists and the linked document has
            // been rewritten.
            snapshots.listFiles { f -> f.name.startsWith("Gullak-Backup-") }?.isNotEmpty() == true && document.length() > 2
        }
        val written = Gson().fromJson(document.readText(), BackupData::class.java)
        assertEquals(seeded, written.accounts to written.transactions.sortedBy { it.id })

        openSettings()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Vault File Backup"))
        // Settings must show the linked file's name and the time of the last automatic backup.
        compose.waitForText("Linked file: chosen-vault.json · last backup Auto-Drive:", substring = true)
    }

    @Test
    fun backupUploadedToDriveWhenSignedInIsRestoredFromDrive() {
        // The server starts first because its baseUrl goes into the launch settings; finally stops
        // it even when a step fails.
        val drive = DriveServer().start()
        try {
            seedLedger()
            val seeded = ledger()
            val app = launchApp {
                pastOnboarding(it)
                // This setting points the app's Drive calls at the local server.
                it[SettingsKeys.DRIVE_API_BASE_URL] = drive.baseUrl
            }
            openSettings()

            tap("Sign in with Google")
            // GoogleSignInStandIn builds the sign-in result from the intent the app started, for
            // the account the next line expects to see.
            app.answer { signInIntent -> GoogleSignInStandIn.signIn(context, signInIntent, "asha@example.com") }
            compose.waitForText("Signed in as asha@example.com", substring = true)

            runScheduledBackup()
            // Waits until the server holds an uploaded file with the backup prefix before wiping.
            compose.waitUntil(10_000) { drive.files.any { it.name.startsWith("Gullak-Backup-") } }
            clearAllData()

            tap("Restore from Drive")
            compose.waitForText("Restored all accounts, transactions & budgets from Google Drive!")
            assertEquals(seeded, ledger())
        } finally {
            drive.stop()
        }
    }

    @Test
    fun restoreReplacesTheCurrentTables() = runBlocking {
        val db = inMemoryDatabase()
        db.accountDao().insertAccount(Account(name = "Wallet", balance = 500.0))
        val manager = DriveBackupManager(context, db)
        // The vault is captured while only Wallet exists; the rows added next come after it.
        val backup = manager.createVaultJsonString()
        db.accountDao().insertAccount(Account(name = "Savings", balance = 9_000.0))
        db.transactionDao().insertTransaction(Transaction(type = TransactionType.CREDIT, amount = 9_000.0, accountId = 2))

        // Restore replaces the tables instead of merging: Savings and the 9000 credit are gone and
        // only Wallet remains.
        assertEquals(DriveResult.Success, manager.restoreFromJsonText(backup))
        assertEquals(listOf("Wallet"), db.accountDao().getAllAccounts().first().map { it.name })
        assertEquals(0, db.transactionDao().getAllTransactionsSnapshot().size)
        db.close()
    }

    @Test
    fun restoringAFileThatIsNotABackupShowsAnErrorAndKeepsTheData() {
        seedLedger()
        val seeded = ledger()
        // A CSV statement stands for a file that is not a vault backup.
        val statement = File(context.filesDir, "statement.csv").apply { writeText("date,amount\n2025-01-01,250\n") }
        val app = launchApp(::pastOnboarding)
        openSettings()

        tap("Restore from File")
        app.answer { Intent().setData(Uri.fromFile(statement)) }
        compose.waitForText("Restore failed:", substring = true)
        assertEquals(seeded, ledger())
        // The non-empty check keeps the equality above from passing on two empty ledgers.
        assertTrue(seeded.second.isNotEmpty())
    }
}
