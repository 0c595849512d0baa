/*
 * Robolectric UI tests that start the whole app, reach the Settings screen and check what each
 * setting does: the dark theme measured by screen brightness, the PIN lock across restarts, Hide
 * Amounts and Stealth Mode, FLAG_SECURE, demo data and the PIN-guarded wipe, CSV export, and
 * undoing the last import. Each test seeds rows through seedDatabase and settings keys through
 * launchApp's block before launch, then calls openSettings, which runs the splash clock forward,
 * unlocks when given a PIN, waits for the dashboard and taps its Settings button. Rows and buttons
 * are found by text and semantics actions, and the database is read back only after the app shows
 * its result.
 */
package com.beltezo.ui.settings

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.WindowManager
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.beltezo.MainActivity
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.seedDatabase
import com.beltezo.ui.security.PinSecurityHelper
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.waitForNoText
import com.beltezo.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Locale

// Wider than 320dp, a text field in a dialog never lets Compose idle under Robolectric
// (robolectric/robolectric#8460).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class SettingsScreenTest {
    /**
     * An empty rule launches no activity itself; it attaches to whatever activity launchApp or
     * ActivityScenario starts, so one rule can serve several launches in the same test.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Resolved on each access; only the CSV export test uses it, to find the app's external files
     * folder.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /** Past the splash (and the lock, given the PIN) to the dashboard, then its Settings button. */
    private fun openSettings(pin: String? = null) {
        // Moves the test clock forward 1.5 s so the splash's timed step runs without a real wait.
        compose.mainClock.advanceTimeBy(1_500)
        // Tests that stored a PIN hash must pass the PIN; without it the dashboard never appears
        // and the next wait times out after 10 s.
        if (pin != null) unlock(pin)
        // "Recent Transactions" is the dashboard's marker; fetchSemanticsNodes keeps the check
        // from failing while the node is still absent.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Recent Transactions").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Settings").performClick()
        // The PIN row's label confirms the Settings screen has been composed before any row is
        // looked up.
        compose.waitForText("Vault PIN Lock")
    }

    private fun unlock(pin: String) {
        // Typing before the lock screen exists would fail to find vault_pin_field, so the "Unlock"
        // label is awaited first.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Unlock").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("vault_pin_field").performTextInput(pin)
        compose.onNodeWithTag("vault_unlock_button").performClick()
    }

    /** Scrolls the settings list to the clickable row or button showing [text] and taps it. */
    private fun tapRow(text: String) {
        // The ancestor condition keeps only nodes inside the scrollable list, so a node with the
        // same text elsewhere, such as a dialog button, is not matched.
        val row = hasText(text) and hasClickAction() and hasAnyAncestor(hasScrollToIndexAction())
        // The list is lazy, so rows off screen do not exist until it scrolls to them; this call
        // expects exactly one scrollable list on screen.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(row)
        // onFirst takes the first match in tree order instead of failing when more than one node
        // qualifies.
        compose.onAllNodes(row).onFirst().performClick()
    }

    /** Types the PIN into the open PIN dialog (its only text field). */
    private fun typePin(pin: String) {
        // onNode fails if a second editable field is on screen. performTextInput appends, so
        // typing "123" and then "4" leaves "1234".
        compose.onNode(hasSetTextAction()).performTextInput(pin)
    }

    /** Read once the app is done writing: a second connection polling the file can starve its writes. */
    private fun transactionsInDatabase(): List<Transaction> =
        seedDatabase { it.transactionDao().getAllTransactionsSnapshot() }

    /**
     * Averages (red + green + blue) / 3 over every eighth pixel in both directions, giving a
     * brightness from 0 to 255.
     */
    private fun meanLuminance(): Double {
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        var sum = 0.0
        for (x in 0 until bitmap.width step 8) for (y in 0 until bitmap.height step 8) {
            val c = bitmap.getPixel(x, y)
            sum += (Color.red(c) + Color.green(c) + Color.blue(c)) / 3.0
        }
        // The divisor is the number of sampled pixels, ceil(width/8) × ceil(height/8). For
        // example, widths 320 and 321 give 40 and 41 columns, because 0 until 321 step 8 also
        // reaches 320.
        return sum / (((bitmap.width + 7) / 8) * ((bitmap.height + 7) / 8))
    }

    /**
     * Native graphics mode is needed so captureToImage returns the pixels that were actually
     * drawn, which the luminance comparison depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkThemeRecoloursTheApp() {
        // Forcing LIGHT makes the baseline light whatever the default theme is.
        launchApp { pastOnboarding(it); it[SettingsKeys.THEME_MODE] = "LIGHT" }
        openSettings()
        val light = meanLuminance()

        compose.onNodeWithText("Dark").performClick()
        // Passes once the average falls more than 60 below the light baseline. For example, a
        // baseline of 230 must drop under 170 within 10 s.
        compose.waitUntil(10_000) { meanLuminance() < light - 60 }
    }

    @Test
    fun pinSetLocksTheNextStartAndRemovalWithThePinDoesNot() {
        // The scenario is kept so this first run can be closed before the app is started again.
        val first = launchApp(::pastOnboarding)
        openSettings()
        // "Vault PIN Lock" also shows as plain text, so hasClickAction narrows the match to the
        // tappable row.
        compose.onNode(hasText("Vault PIN Lock") and hasClickAction()).performClick()
        typePin("123")
        // With three digits typed, Save stays disabled; the next line's fourth digit enables it.
        compose.onNodeWithText("Save PIN").assertIsNotEnabled()
        typePin("4")
        compose.onNodeWithText("Save PIN").assertIsEnabled().performClick()
        // Stored once the screen shows the lock as on (or the root has locked the app already).
        compose.waitUntil(10_000) {
            // Either text ends the wait, because the app may lock itself before the row label
            // changes.
            listOf("Change 4-Digit PIN", "Unlock").any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        }
        // Closing the first activity makes the next launch a fresh start, which reads the stored
        // lock setting.
        first.close()

        // Launched straight through ActivityScenario with no setup block, so any lock must come
        // from what the app stored itself.
        val second = ActivityScenario.launch(MainActivity::class.java)
        // Passing the PIN proves the lock screen came up and accepts 1234.
        openSettings(pin = "1234")
        compose.waitForText("Change 4-Digit PIN")
        compose.onNode(hasText("Vault PIN Lock") and hasClickAction()).performClick()
        // Tapping the row with the lock on opens the disable dialog, which asks for the PIN before
        // turning the lock off.
        compose.waitForText("Disable Vault PIN")
        typePin("1234")
        compose.onNodeWithText("Confirm").performClick()
        // The "Change 4-Digit PIN" row disappears once the lock is off.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Change 4-Digit PIN").fetchSemanticsNodes().isEmpty() }
        second.close()

        // The third start must reach the dashboard with no lock screen shown.
        ActivityScenario.launch(MainActivity::class.java)
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForText("Recent Transactions")
        assertTrue(compose.onAllNodesWithText("Unlock").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun hideAmountsAfterThePinIsTheDashboardsStealthMode() {
        // A ₹500 balance gives the dashboard the "₹500.00" amount that masking must hide.
        seedDatabase { it.accountDao().insertAccount(Account(name = "Wallet", balance = 500.0)) }
        val scenario = launchApp {
            pastOnboarding(it)
            it[SettingsKeys.PIN_LOCK_ENABLED] = true
            // The hash comes from the app's own PinSecurityHelper, so typing "2468" matches what
            // the app compares against.
            it[SettingsKeys.PIN_HASH] = PinSecurityHelper.hashPin("2468")
        }
        // Matches the switch row itself, so its on or off state can be checked.
        val hideAmounts = hasText("Hide Amounts") and isToggleable()
        val masked = "₹ ••••"
        val amount = "₹500.00"
        /** Switches Hide Amounts [on] or off through the PIN dialog, then checks the dashboard. */
        fun switchHideAmounts(on: Boolean) {
            tapRow("Hide Amounts")
            compose.waitForText("Enter your 4-digit PIN to continue.")
            typePin("2468")
            compose.onNodeWithText("Confirm").performClick()
            // The switch flips only after the PIN is confirmed, so the wait runs until it reaches
            // the wanted state.
            compose.waitUntil(10_000) { compose.onAllNodes(hideAmounts and if (on) isOn() else isOff()).fetchSemanticsNodes().isNotEmpty() }
            // Presses back through the activity's dispatcher to return to the dashboard.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText(if (on) masked else amount)
            // Checking both texts makes sure the dashboard shows exactly one of the masked and
            // plain forms.
            compose.waitForNoText(if (on) amount else masked)
        }
        openSettings(pin = "2468")
        switchHideAmounts(on = true)
        // The app is already past the lock, so Settings is reopened from the dashboard without
        // openSettings.
        compose.onNodeWithContentDescription("Settings").performClick()
        switchHideAmounts(on = false)

        // The dashboard's Stealth Mode button masks amounts directly, with no PIN dialog.
        compose.onNodeWithContentDescription("Stealth Mode").performClick()
        compose.waitForText(masked)
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hideAmounts)
        // The Settings switch turns on after Stealth Mode was used, so both controls drive one
        // setting.
        compose.waitUntil(10_000) { compose.onAllNodes(hideAmounts and isOn()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun blockScreenshotsSetsFlagSecure() {
        val scenario = launchApp(::pastOnboarding)
        openSettings()
        tapRow("Block Screenshots")
        compose.waitUntil(10_000) {
            var secure = false
            // onActivity runs on the main thread; the captured var carries the flag out to the
            // polling lambda. Infix and binds tighter than !=, so the mask is taken first.
            scenario.onActivity { secure = it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0 }
            secure
        }
    }

    @Test
    fun demoDataFillsTheDashboardAndClearingAfterThePinEmptiesIt() {
        val scenario = launchApp {
            pastOnboarding(it)
            // The PIN is stored so that Clear All Data has a PIN to ask for.
            it[SettingsKeys.PIN_LOCK_ENABLED] = true
            it[SettingsKeys.PIN_HASH] = PinSecurityHelper.hashPin("2468")
        }
        openSettings(pin = "2468")
        tapRow("Generate 1-Year Demo")
        // Seeding a year of data can be slow, so this waits up to 20 s, matching only the opening
        // words of the message.
        compose.waitForText("Successfully seeded", substring = true, timeoutMillis = 20_000)
        // The demo generator must produce exactly this many rows.
        assertEquals(168, transactionsInDatabase().size)
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("Recent Transactions")
        // Asserts that the dashboard's empty-state text is gone after seeding.
        assertTrue(compose.onAllNodesWithText("No transactions yet").fetchSemanticsNodes().isEmpty())

        compose.onNodeWithContentDescription("Settings").performClick()
        tapRow("Clear All Data")
        // The wipe takes two steps: a PIN authorisation dialog, then a separate confirmation
        // dialog.
        compose.waitForText("Authorize Data Wipe")
        typePin("2468")
        compose.onNodeWithText("Confirm").performClick()
        compose.waitForText("Clear All Ledger Data?")
        compose.onNodeWithText("Wipe All Data").performClick()
        compose.waitForText("All financial records cleared", substring = true)
        // The database must hold no transactions at all after the wipe.
        assertEquals(emptyList<Transaction>(), transactionsInDatabase())
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("No transactions yet")
    }

    @Test
    fun csvExportWritesTheTransactionsAndHandsOnAShareIntent() {
        seedDatabase { db ->
            val wallet = db.accountDao().insertAccount(Account(name = "Wallet", balance = 500.0)).toInt()
            db.transactionDao().insertTransaction(Transaction(type = TransactionType.DEBIT, amount = 120.5, accountId = wallet, category = "Food", description = "Lunch"))
            db.transactionDao().insertTransaction(Transaction(type = TransactionType.CREDIT, amount = 2000.0, accountId = wallet, category = "Salary", description = "June pay"))
        }
        // Read before launch so the expected rows carry the ids the database assigned.
        val seeded = transactionsInDatabase()
        val scenario = launchApp(::pastOnboarding)
        openSettings()
        // Where the locale writes a decimal comma, amounts still keep to their one column.
        val locale = Locale.getDefault()
        // The locale switches only after Settings opens, so it affects the export and not the
        // setup.
        Locale.setDefault(Locale.GERMANY)
        tapRow("Export Data")

        var shared: Intent? = null
        compose.waitUntil(10_000) {
            // nextStartedActivity removes each intent as it reads it, so shared ?: keeps the first
            // one found instead of overwriting it with null on a later poll.
            scenario.onActivity { shared = shared ?: shadowOf(it).nextStartedActivity }
            shared != null
        }
        assertEquals(Intent.ACTION_SEND, shared!!.action)
        assertEquals("text/csv", shared!!.type)
        @Suppress("DEPRECATION")
        val uri = shared!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is found by the shared Uri's last segment under exports/ in the app's external
        // files folder.
        val file = File(context.getExternalFilesDir(null), "exports/" + uri.lastPathSegment)
        val lines = file.readLines()
        // Restored before the expected values are built, so String.format below writes a decimal
        // point, for example 120.5 → "120.50".
        Locale.setDefault(locale)
        // The header fixes ten columns in this order.
        assertEquals("ID,Date,Type,Amount (INR),Account,Category,Description,Merchant,Source,Balance After", lines.first())
        // Compared as sets, so row order does not matter. Column 1, the date, and the columns
        // after Description are left out. A decimal comma in an amount would split it across two
        // fields and shift every later column.
        assertEquals(
            seeded.map { listOf(it.id.toString(), it.type.name, String.format("%.2f", it.amount), "\"Wallet\"", "\"${it.category}\"", "\"${it.description}\"") }.toSet(),
            lines.drop(1).map { line -> line.split(",").let { listOf(it[0], it[2], it[3], it[4], it[5], it[6]) } }.toSet()
        )
    }

    @Test
    fun undoLastImportRemovesOnlyTheLastBatch() {
        seedDatabase { db ->
            val wallet = db.accountDao().insertAccount(Account(name = "Wallet")).toInt()
            // "Tea" has no batch id, so undoing the last import must leave it in place.
            db.transactionDao().insertTransaction(Transaction(type = TransactionType.DEBIT, amount = 40.0, accountId = wallet, description = "Tea"))
            db.transactionDao().insertTransactions(
                listOf(90.0, 15.0).map { Transaction(type = TransactionType.DEBIT, amount = it, accountId = wallet, importBatchId = "batch-7") }
            )
        }
        launchApp {
            pastOnboarding(it)
            // The stored batch id and count drive the row labelled "Undo (2)" and choose which
            // rows are rolled back.
            it[SettingsKeys.LAST_IMPORT_BATCH_ID] = "batch-7"
            it[SettingsKeys.LAST_IMPORT_COUNT] = 2
        }
        openSettings()
        tapRow("Undo (2)")
        compose.waitForText("Rolled back 2 imported transactions!")
        // Only the row outside batch-7 may remain.
        assertEquals(listOf("Tea"), transactionsInDatabase().map { it.description })
    }
}
