/*
 * Seeds one account holding 10,000, plus a 5,000 credit dated a minute ago and a newer 1,200
 * debit. It then checks the figures the dashboard shows. Finally it deletes the debit through its
 * confirmation dialog and checks that the row is gone and its amount is back in the balance. The
 * first assertions show that inserting the rows did not change the stored 10,000 balance.
 */
package com.beltezo.ui.dashboard

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.seedDatabase
import com.beltezo.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsSeededTotalsAndDeleteWithConfirmRestoresTheBalance() {
        // The credit is dated 60,000 ms earlier, so the debit is strictly newer and its row comes
        // first.
        val now = System.currentTimeMillis()
        seedDatabase { db ->
            val id = db.accountDao().insertAccount(Account(name = "Salary Account", bank = "HDFC", balance = 10_000.0)).toInt()
            db.transactionDao().insertTransaction(
                Transaction(type = TransactionType.CREDIT, amount = 5_000.0, accountId = id, category = "Salary", date = now - 60_000)
            )
            db.transactionDao().insertTransaction(
                Transaction(type = TransactionType.DEBIT, amount = 1_200.0, accountId = id, category = "Food", merchant = "Swiggy", date = now)
            )
        }
        launchApp(::pastOnboarding)
        // Moves the main clock forward 1,500 ms before waiting for the seeded merchant to show up.
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForText("Swiggy")

        compose.onNodeWithText("₹10,000.00").assertExists()
        compose.onNodeWithText("₹5,000.00").assertExists()
        compose.onNodeWithText("₹1,200.00").assertExists()

        // The newest row (Swiggy) comes first; its Delete asks before anything is removed.
        compose.onAllNodes(hasText("Delete") and hasClickAction())[0].performClick()
        compose.onNodeWithText("Delete Transaction?").assertExists()
        // The second "Delete" is the one inside the dialog. Requiring a dialog ancestor keeps it
        // apart from the row buttons still composed behind the dialog.
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()

        // Removing the 1,200 debit puts it back on the balance: 10,000 + 1,200 = 11,200.
        compose.waitForText("₹11,200.00")
        compose.onAllNodesWithText("Swiggy").assertCountEquals(0)
        // With the only debit gone, some dashboard figure now reads zero.
        compose.onNodeWithText("₹0.00").assertExists()
    }
}
