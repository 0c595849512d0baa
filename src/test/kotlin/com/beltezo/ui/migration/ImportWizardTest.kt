/*
 * Drives the statement-import wizard reached from onboarding, handing it files the way a document
 * picker would. pickedFile writes a file into a temporary folder and builds a content Uri under
 * the test authority. PickedFilesProvider answers name and type queries for that Uri, and the
 * shadow content resolver supplies the file's bytes. pick taps a source button, takes the picker
 * intent the activity started and returns the Uri as its result. One test carries a CSV through
 * duplicate flagging, column remapping, a category change, a commit into a new wallet and a
 * rollback. The other unlocks a password-protected PDF.
 */
package com.beltezo.ui.migration

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.beltezo.MainActivity
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.launchApp
import com.beltezo.seedDatabase
import com.beltezo.ui.dashboard.formatAmount
import com.beltezo.waitForText
import com.beltezo.writeStatementPdf
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Names and types the test's files behind content Uris, as a document picker's provider does. */
class PickedFilesProvider : ContentProvider() {
    /**
     * The Uri's path is the file's absolute path, as pickedFile builds it. A Uri with no path
     * throws here.
     */
    private fun file(uri: Uri) = File(uri.path!!)
    override fun onCreate() = true
    /**
     * The type follows only the extension: anything not ending in .pdf is reported as CSV.
     */
    override fun getType(uri: Uri) = if (uri.path!!.endsWith(".pdf")) "application/pdf" else "text/csv"
    /**
     * Whatever projection is asked for, returns one row with one display-name column holding the
     * file's own name.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(file(uri).name)) }
    /**
     * No writes are supported: insert gives no Uri, and update and delete change zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}

// A text field in a dialog wider than 320dp never lets Compose idle under Robolectric
// (robolectric/robolectric#8460): the wizard's dialogs are tested at that width.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class ImportWizardTest {

    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val folder = TemporaryFolder()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun registerPicker() {
        // Registered before each test so that content Uris under AUTHORITY reach this provider.
        Robolectric.setupContentProvider(PickedFilesProvider::class.java, AUTHORITY)
    }

    private fun pickedFile(name: String, write: (File) -> Unit): Uri {
        val file = File(folder.root, name).also(write)
        val uri = Uri.parse("content://$AUTHORITY${file.absolutePath}")
        // The supplier opens a new stream on every request, so the wizard may read the file more
        // than once.
        shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        return uri
    }

    /** A new user finishes onboarding with "Import Existing Data". */
    private fun openWizard(): ActivityScenario<MainActivity> {
        // Launched with no settings preset, so onboarding appears. Skipping it leads to the choice
        // screen.
        val scenario = launchApp()
        compose.waitForText("Skip")
        compose.onNodeWithText("Skip").performClick()
        compose.waitForText("Import Existing Data")
        compose.onNodeWithText("Import Existing Data").performClick()
        compose.waitForText("1. Choose Statement File")
        return scenario
    }

    /** Taps a source button and answers the document picker it opens with [uri]. */
    private fun pick(scenario: ActivityScenario<MainActivity>, button: String, uri: Uri) {
        compose.onNodeWithText(button).performClick()
        // Lets the click finish so the picker launch is recorded before the shadow is asked for
        // it.
        compose.waitForIdle()
        scenario.onActivity { activity ->
            val picker = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    private fun scrollTo(text: String) {
        // Only the first scrollable node is scrolled, so the wizard's list must be the first one
        // in the tree.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
    }

    private fun tap(text: String) {
        scrollTo(text)
        compose.onNodeWithText(text).performClick()
    }

    /**
     * Opens the dropdown currently showing `shown` and picks `column`. onFirst is used because
     * that label can appear more than once once the menu is open.
     */
    private fun chooseColumn(shown: String, column: String) {
        tap(shown)
        compose.waitForText(column)
        // The first node with the column's text is taken. This relies on the menu entry coming
        // first.
        compose.onAllNodesWithText(column).onFirst().performClick()
    }

    @Test
    fun csvImportFlagsDuplicatesRemapsCommitsIntoANewWalletAndUndoes() {
        // clear() zeroes every field before the time is set. The seeded 450 debit then falls on
        // the same day as the sheet's 450 debit, which is what makes that row a duplicate.
        val march5 = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, 5, 13, 0) }.timeInMillis
        seedDatabase { db ->
            val cash = db.accountDao().insertAccount(Account(name = "Cash", bank = "CASH", balance = 500.0)).toInt()
            db.transactionDao().insertTransaction(
                Transaction(type = TransactionType.DEBIT, amount = 450.0, accountId = cash, description = "Zomato order", date = march5)
            )
        }
        // An empty sheet must be rejected with an error before the real sheet is tried.
        val empty = pickedFile("empty.csv") { it.writeText("") }
        // Dates are day/month/year. A minus sign marks a debit.
        val sheet = pickedFile("statement.csv") {
            it.writeText(
                "Date,Description,Amount,Balance\n" +
                    "01/03/2024,Salary ACME Corp,50000.00,60000.00\n" +
                    "05/03/2024,Zomato dinner,-450.00,59550.00\n" +
                    "07/03/2024,Electricity bill BESCOM,-1200.00,58350.00\n"
            )
        }
        val scenario = openWizard()

        pick(scenario, "CSV / Excel", empty)
        compose.waitForText("Sheet appears empty or unreadable", substring = true)

        pick(scenario, "CSV / Excel", sheet)
        compose.waitForText("Adjust Column Mapping")
        // The dinner row matches the seeded order's amount and day, so it is flagged DUP.
        scrollTo("DUP")
        compose.onNodeWithText("Zomato dinner").assertExists()
        compose.onNodeWithText("DUP").assertExists()
        compose.waitForText("-" + formatAmount(1200.0))

        // The balance column read as the amount gives other amounts; then back to the amount column.
        tap("Adjust Column Mapping")
        // With the balance column read as the amount, the electricity row shows −58,350 instead of
        // −1,200.
        chooseColumn("#3: Amount", "#4: Balance")
        scrollTo("-" + formatAmount(58350.0))
        // Switching back to #3 restores the −1,200 figure checked just below.
        chooseColumn("#4: Balance", "#3: Amount")
        scrollTo("-" + formatAmount(1200.0))

        // The electricity row's category changes, and the summary follows.
        scrollTo("Bills (1)")
        tap("Bills")
        compose.waitForText("Change Row Category")
        compose.onNodeWithText("Type Custom Category (optional)").performTextInput("Power Utility")
        compose.onNodeWithText("Use \"Power Utility\"").performClick()
        // The summary now lists the row under the custom name.
        compose.waitForText("Power Utility (1)")

        // New wallet with an opening balance; the duplicate stays out.
        scrollTo("Opening Balance Before History (₹)")
        // Replaces whatever the field already holds with the opening balance.
        compose.onNodeWithText("Opening Balance Before History (₹)").performTextReplacement("10000")
        // Three rows minus the one duplicate leaves 2 to import.
        tap("Import 2 Transactions")
        compose.waitForText("Imported 2 transactions", substring = true)

        // Here seedDatabase hands back the block's result: the new wallet and the rows carrying an
        // import batch id.
        val (wallet, imported) = seedDatabase { db ->
            db.accountDao().getAllAccounts().first().find { it.name == "Imported Sheet Wallet" } to
                db.transactionDao().getAllTransactionsSnapshot().filter { it.importBatchId != null }
        }
        // Opening 10,000 + salary 50,000 − bill 1,200 = 58,800.
        assertEquals(10000.0 + 50000.0 - 1200.0, wallet!!.balance, 0.001)
        assertEquals(
            setOf(Triple(TransactionType.CREDIT, 50000.0, "Salary"), Triple(TransactionType.DEBIT, 1200.0, "Power Utility")),
            imported.map { Triple(it.type, it.amount, it.category) }.toSet()
        )
        // Both imported rows land in the new wallet, not in the existing Cash account.
        assertEquals(setOf(wallet.id), imported.map { it.accountId }.toSet())

        // Undo removes exactly that batch and its balance change.
        compose.waitForText("Undo Import")
        compose.onNodeWithText("Undo Import").performClick()
        compose.waitForText("This removes all 2 transactions added in your last import batch.")
        compose.onNodeWithText("Rollback").performClick()
        compose.waitForText("Rolled back 2 imported transaction(s) cleanly.")
        val (left, walletAfter) = seedDatabase { db ->
            db.transactionDao().getAllTransactionsSnapshot() to db.accountDao().getAllAccounts().first().find { it.id == wallet.id }
        }
        // Only the seeded row is left. The duplicate was never imported and the batch is gone.
        assertEquals(listOf("Zomato order"), left.map { it.description })
        // The wallet drops back to its opening balance.
        assertEquals(10000.0, walletAfter!!.balance, 0.001)
    }

    @Test
    fun encryptedPdfAsksForThePasswordRefusesAWrongOneAndParsesWithTheRightOne() {
        // writeStatementPdf writes a statement PDF protected with the given password.
        val pdf = pickedFile("statement.pdf") { writeStatementPdf(it, "secret") }
        val scenario = openWizard()

        pick(scenario, "Bank PDF", pdf)
        compose.waitForText("Enter PDF Password")
        compose.onNodeWithText("PDF Password").performTextInput("guess")
        compose.onNodeWithText("Unlock & Parse").performClick()
        // A wrong password keeps the dialog open and shows this error.
        compose.waitForText("Incorrect password. Please try again.")
        compose.onNodeWithText("PDF Password").performTextReplacement("secret")
        compose.onNodeWithText("Unlock & Parse").performClick()
        compose.waitForText("2. Target Wallet & Balance Sync")
        // All three statement rows were parsed.
        scrollTo("Transactions (3)")
        compose.onNodeWithText("Enter PDF Password").assertDoesNotExist()
    }

    private companion object {
        /**
         * Used both to register the provider and to build the picked Uris.
         */
        const val AUTHORITY = "com.beltezo.test.picked"
    }
}
