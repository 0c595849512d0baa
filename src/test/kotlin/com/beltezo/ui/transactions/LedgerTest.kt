/*
 * Robolectric tests for the ledger and receipt attachment, each starting the app and opening the
 * ledger from the bottom bar. seedAccount inserts one HDFC account holding 50,000 and builds each
 * transaction from a txn factory that receives the new account's id; rows and balance read the
 * database back through seedDatabase. openLedger stores the activity scenario that the share check
 * and pickImage use, so it must run first in each test. Receipt tests draw a PNG into a temporary
 * folder and answer the app's image request through Robolectric's shadow, then inspect the stored
 * file.
 */
package com.beltezo.ui.transactions

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import com.beltezo.MainActivity
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.seedDatabase
import com.beltezo.ui.components.AddTransactionDialog
import com.beltezo.waitForNoText
import com.beltezo.waitForText
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Jobs 7 (ledger) and 8 (receipts), reached from the start through the bottom bar's Ledger tab. */
@RunWith(RobolectricTestRunner::class)
class LedgerTest {
    /**
     * An empty rule, because launchApp starts the activity and the rule only attaches to it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Holds the generated receipt PNG; JUnit deletes it after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private fun openLedger() {
        launchApp(::pastOnboarding).also { scenario = it }
        // Runs the splash's timed step forward by 1.5 s of test time.
        compose.mainClock.advanceTimeBy(1_500)
        // The bottom bar's item; the drawer (composed while closed) holds the same label after it.
        compose.waitForText("Ledger")
        compose.onAllNodesWithText("Ledger").onFirst().performClick()
        // The ledger's header confirms the tab switch finished.
        compose.waitForText("Transactions & History")
    }

    /**
     * Read before openLedger has run, this throws UninitializedPropertyAccessException.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun rows(): List<Transaction> {
        // The database block writes into this local var, which is returned once seedDatabase is
        // done.
        var rows = emptyList<Transaction>()
        seedDatabase { db -> rows = db.transactionDao().getAllTransactionsSnapshot() }
        return rows
    }

    private fun balance(): Double {
        var balance = 0.0
        // first() takes the first emission of the accounts Flow; single() fails unless exactly one
        // account exists.
        seedDatabase { db -> balance = db.accountDao().getAllAccounts().first().single().balance }
        return balance
    }

    /**
     * Each factory receives the id the insert returned, so every transaction points at this
     * account.
     */
    private fun seedAccount(vararg transactions: (Int) -> Transaction) = seedDatabase { db ->
        val id = db.accountDao().insertAccount(
            Account(name = "HDFC Savings", bank = "HDFC", accountNumberLast4 = "1234", balance = 50_000.0)
        ).toInt()
        // Rows are inserted in the order given.
        transactions.forEach { db.transactionDao().insertTransaction(it(id)) }
    }

    /**
     * The date is minutesAgo before now. For example, 30 gives 1,800,000 ms earlier, so a smaller
     * value is a newer row.
     */
    private fun txn(type: TransactionType, amount: Double, category: String, merchant: String, minutesAgo: Int, receiptPath: String? = null) =
        { accountId: Int ->
            Transaction(
                type = type, amount = amount, accountId = accountId, category = category, merchant = merchant,
                date = System.currentTimeMillis() - minutesAgo * 60_000L, receiptPath = receiptPath
            )
        }

    @Test
    fun ledgerListsSearchesFiltersEditsAndSwipeDeletes() {
        // The inserts do not move the 50,000 balance, which is the baseline for the edit and
        // delete checks below.
        seedAccount(
            txn(TransactionType.CREDIT, 60_000.0, "Salary", "Acme Corp", 30),
            txn(TransactionType.DEBIT, 800.0, "Shopping", "Amazon", 20),
            txn(TransactionType.DEBIT, 1_200.0, "Food", "Swiggy", 10)
        )
        openLedger()
        compose.waitForText("Swiggy")
        compose.onNodeWithText("Amazon").assertExists()
        compose.onNodeWithText("Acme Corp").assertExists()

        // Searching a merchant narrows the list; clearing the search brings every row back.
        compose.onNodeWithText("Search transactions, merchants, notes...").performTextInput("Swig")
        // Waiting for Amazon to leave confirms the filter has applied before the other rows are
        // asserted.
        compose.waitForNoText("Amazon")
        compose.onNodeWithText("Swiggy").assertExists()
        compose.onNodeWithText("Acme Corp").assertDoesNotExist()
        // The field is found by its current text, "Swig".
        compose.onNodeWithText("Swig").performTextClearance()
        compose.waitForText("Amazon")

        // The type filter set to Income leaves only the salary.
        compose.onNodeWithText("All Types").performClick()
        // The ancestor check picks the option inside the filter dialog, not a matching label in
        // the list.
        compose.onNode(hasText("Income") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithText("Apply Filter").performClick()
        compose.waitForNoText("Swiggy")
        compose.onNodeWithText("Amazon").assertDoesNotExist()
        compose.onNodeWithText("Acme Corp").assertExists()
        // After Apply, the filter chip shows "Income", so that text is tapped to reopen the
        // dialog.
        compose.onNodeWithText("Income").performClick()
        compose.onNode(hasText("All Types") and hasAnyAncestor(isDialog())).performClick()
        compose.onNodeWithText("Apply Filter").performClick()
        compose.waitForText("Swiggy")

        // Edit from the detail sheet: 1,200 becomes 1,500 and the account gives 300 more.
        compose.onNodeWithText("Swiggy").performClick()
        compose.waitForText("Edit")
        compose.onNodeWithText("Edit").performClick()
        // The amount field shows 1200 without decimals and is found by that text.
        compose.onNodeWithText("1200").performTextClearance()
        compose.onNodeWithText("Amount").performTextInput("1500")
        // The click-action check picks the button, not another node with the same text.
        compose.onNode(hasText("Save Changes") and hasClickAction()).performClick()
        compose.waitForText("-₹1,500.00")
        // Raising the debit from 1,200 to 1,500 takes 300 more: 50,000 − 300 = 49,700.
        compose.waitUntil(10_000) { balance() == 49_700.0 }

        // A swipe towards the start asks first; confirmed, the row goes and the 1,500 comes back.
        compose.onNodeWithText("Swiggy").performTouchInput { swipeLeft() }
        compose.waitForText("Delete Transaction?")
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForNoText("Swiggy")
        // Deleting the 1,500 debit returns it: 49,700 + 1,500 = 51,200.
        compose.waitUntil(10_000) { balance() == 51_200.0 }
        // The expected order is newest first: Amazon at 20 minutes ago, then Acme Corp at 30.
        assertEquals(listOf("Amazon", "Acme Corp"), rows().map { it.merchant })
    }

    @Test
    fun detailSheetShowsTheSmsBodyAndSharesAsText() {
        val sms = "Rs.499.00 debited from A/c XX1234 to NETFLIX. Avl Bal Rs.12,345.00"
        seedAccount({ id ->
            Transaction(
                type = TransactionType.DEBIT, amount = 499.0, accountId = id, category = "Subscriptions", merchant = "Netflix",
                source = TransactionSource.SMS_AUTO, smsBody = sms, balanceAfter = 12_345.0
            )
        })
        openLedger()
        compose.waitForText("Netflix")
        compose.onNodeWithText("Netflix").performClick()

        compose.waitForText("Auto-Detected via Bank SMS")
        // The account line combines the account name with the last four digits from seedAccount.
        compose.onNodeWithText("HDFC Savings ••••1234").assertExists()
        // The balance shown is the transaction's balanceAfter, not the account's 50,000.
        compose.onNodeWithText("₹12,345.00").assertExists()
        // The SMS body stays hidden until View SMS is tapped.
        compose.onNodeWithText(sms).assertDoesNotExist()
        compose.onNodeWithText("View SMS").performClick()
        compose.waitForText(sms)

        // Share may lie below the visible part of the sheet, so it is scrolled into view first.
        compose.onNodeWithText("Share").performScrollTo().performClick()
        scenario.onActivity { activity ->
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, send.action)
            assertEquals("text/plain", send.type)
            // "₹499.0" is the Double's default text form, not the two-decimal display form.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Amount: ₹499.0"))
        }
    }

    /** A receipt photo as a phone camera would give it: larger than the stored copy may be. */
    private fun receiptImage(): File {
        val lines = listOf("Payment Successful", "Paid to Cafe Coffee Day", "Amount: Rs 245.00", "HDFC Bank")
        // Four lines give a 2,000 × 880 px image, since 240 + 160 × 4 = 880.
        val image = BufferedImage(2000, 240 + 160 * lines.size, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, image.width, image.height)
            color = Color.BLACK
            font = Font(Font.SANS_SERIF, Font.PLAIN, 88)
            setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
            lines.forEachIndexed { i, line -> drawString(line, 120, 220 + 160 * i) }
            dispose()
        }
        return File(folder.root, "receipt.png").also { ImageIO.write(image, "png", it) }
    }

    /** Answers the image picker the dialog launched, as the system's picker does. */
    private fun pickImage(image: File) = scenario.onActivity { activity ->
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun galleryReceiptIsStoredCompressedAndTheScanPrefillsTheAmountWhereProAllowsIt() {
        // Four of the five receipts a free user may attach are taken.
        seedAccount(*Array(4) { txn(TransactionType.DEBIT, 10.0, "Food", "Cafe $it", 10 + it, "/receipts/old_$it.jpg") })
        val receipt = receiptImage()
        openLedger()
        compose.waitForText("Cafe 0")

        compose.onNodeWithContentDescription("Add Transaction").performClick()
        // Scanning is marked Pro, while Gallery is still free at this point.
        compose.onNodeWithText("Scan (Pro)").assertExists()
        compose.onNodeWithText("Gallery").performClick()
        pickImage(receipt)
        compose.waitForText("Receipt attached")
        compose.onNodeWithText("Amount").performTextInput("245")
        compose.onNode(hasText("Add Expense") and hasClickAction()).performClick()
        // A fifth row means the expense was saved.
        compose.waitUntil(10_000) { rows().size == 5 }

        // The stored copy is a JPEG under the app's receipts folder, scaled down to 1,000 px wide.
        val stored = File(rows().single { it.amount == 245.0 }.receiptPath!!)
        assertEquals("receipts", stored.parentFile!!.name)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // inJustDecodeBounds reads only the header, filling in the type and size without decoding
        // pixels.
        stored.inputStream().use { BitmapFactory.decodeStream(it, null, bounds) }
        assertEquals("image/jpeg", bounds.outMimeType)
        // The 2,000 px source is scaled to exactly 1,000 px wide.
        assertEquals(1_000, bounds.outWidth)

        // The fifth receipt used the free allowance up.
        compose.onNodeWithContentDescription("Add Transaction").performClick()
        compose.waitForText("Gallery (Pro)")
        compose.onNodeWithText("Camera (Pro)").assertExists()

        // Where the rule allows the scan (Pro), the scanned receipt fills the form.
        scenario.onActivity {
            // Replaces the app's content with the dialog alone, with both Pro permissions turned
            // on.
            it.setContent {
                AddTransactionDialog(
                    accounts = listOf(Account(id = 1, name = "HDFC Savings", bank = "HDFC")),
                    expenseCategories = listOf("Food", "Other"),
                    incomeCategories = listOf("Salary"),
                    onDismiss = {},
                    onSave = { _, _, _, _, _, _, _, _, _ -> },
                    canAttachMoreReceipts = true,
                    canUseReceiptOcr = true
                )
            }
        }
        compose.onNodeWithText("Scan Receipt").performClick()
        pickImage(receipt)
        // Text recognition on the image can be slow, so this waits up to 60 s.
        compose.waitForText("Receipt scanned & attached!", timeoutMillis = 60_000)
        compose.onNodeWithText("245").assertExists()
        // The scan must fill both the amount and the merchant from the receipt's text.
        compose.onNodeWithText("Cafe Coffee Day").assertExists()
    }
}
