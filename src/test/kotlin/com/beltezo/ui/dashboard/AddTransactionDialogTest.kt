/*
 * Drives the add-transaction dialog end to end in a narrow window. Two accounts are seeded and the
 * app is launched past onboarding. An expense, a transfer and an edit are then entered through the
 * dialog. After each one the dashboard total is checked, and after the transfer and the edit the
 * stored balances are also read back through the account DAO. The steps must run in this order:
 * the edit finds the expense by the payee text entered first, and each expected balance builds on
 * the one before.
 */
package com.beltezo.ui.dashboard

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.beltezo.data.db.entities.Account
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.seedDatabase
import com.beltezo.waitForText
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Wider than 320dp, a text field in a dialog never lets Compose idle under Robolectric
// (robolectric/robolectric#8460), so this test keeps the default width.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h891dp")
class AddTransactionDialogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The map is filled through a var captured inside the seedDatabase block and returned after
     * that block ends. Names are the keys, so two accounts with the same name would leave only the
     * last one's balance.
     */
    private fun balances(): Map<String, Double> {
        var balances = emptyMap<String, Double>()
        seedDatabase { db -> balances = db.accountDao().getAllAccounts().first().associate { it.name to it.balance } }
        return balances
    }

    @Test
    fun expenseTransferAndEditMoveTheAccountBalances() {
        seedDatabase { db ->
            db.accountDao().insertAccount(Account(name = "Wallet", bank = "CASH", balance = 5_000.0))
            db.accountDao().insertAccount(Account(name = "Savings", bank = "SBI", balance = 20_000.0))
        }
        launchApp(::pastOnboarding)
        // Moves the test's main clock forward 1,500 ms before waiting. The expected total is the
        // two seeded balances added: 5,000 + 20,000 = 25,000.
        compose.mainClock.advanceTimeBy(1_500)
        compose.waitForText("₹25,000.00")

        // An expense from the first account: an empty amount cannot be saved.
        compose.onNodeWithContentDescription("Add Transaction").performClick()
        // Matching on text plus a click action picks out the save button rather than any other
        // "Add Expense" text. With the amount still empty, the button must be disabled.
        compose.onNode(hasText("Add Expense") and hasClickAction()).assertIsNotEnabled()
        compose.onNodeWithText("Amount").performTextInput("250")
        compose.onNodeWithText("Groceries").performClick()
        compose.onNodeWithText("Food").performClick()
        compose.onNodeWithText("Merchant / Payee (optional)").performTextInput("Metro Mart")
        compose.onNodeWithText("Note / Description (optional)").performTextInput("weekly")
        // Wallet goes from 5,000 to 4,750 after the 250 expense, so the total becomes 24,750.
        compose.onNode(hasText("Add Expense") and hasClickAction()).performClick()
        compose.waitForText("₹24,750.00")
        compose.onNodeWithText("Metro Mart").assertExists()
        compose.onNodeWithText("₹250.00").assertExists()

        // A transfer from Wallet to Savings leaves the total as it is.
        compose.onNodeWithContentDescription("Add Transaction").performClick()
        compose.onNodeWithText("Transfer").performClick()
        // No accounts are chosen here, so the transfer uses the dialog's defaults. The balance
        // check below shows these are Wallet to Savings.
        compose.onNodeWithText("Amount").performTextInput("1000")
        compose.onNode(hasText("Confirm Transfer") and hasClickAction()).performClick()
        compose.waitForText("Wallet → Savings", substring = true)
        // Wallet 4,750 − 1,000 = 3,750 and Savings 20,000 + 1,000 = 21,000. The total stays at
        // 24,750.
        assertEquals(mapOf("Wallet" to 3_750.0, "Savings" to 21_000.0), balances())

        // Editing the expense to 300 takes 50 more from Wallet.
        compose.onNodeWithText("Metro Mart").performClick()
        // The amount field is found by its current text "250" and cleared. It is then found again
        // by its "Amount" label to take the new value.
        compose.onNodeWithText("250").performTextClearance()
        compose.onNodeWithText("Amount").performTextInput("300")
        compose.onNode(hasText("Save Changes") and hasClickAction()).performClick()
        compose.waitForText("₹24,700.00")
        // Only the 50 difference is taken: 3,750 − 50 = 3,700. Editing the expense leaves Savings
        // untouched.
        assertEquals(mapOf("Wallet" to 3_700.0, "Savings" to 21_000.0), balances())
    }
}
