/*
 * Writes accounts into the app's database file before launch, opens the chat and asks questions
 * through its text field. The balance answer must equal the sum of the seeded balances. A spending
 * sentence becomes a draft that is saved only on Confirm and then shows on Home and in the
 * balance. After three questions a fourth brings the upgrade prompt instead of an answer.
 */
package com.beltezo.ui.ai

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.MutablePreferences
import com.beltezo.data.db.entities.Account
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.seedDatabase
import com.beltezo.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The AI chat (job 14), opened from the raised bottom-bar button. */
@RunWith(RobolectricTestRunner::class)
class GullakAiChatTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Opens the chat once the seeded total balance [balance] has reached it. */
    private fun openChat(balance: String, edit: (MutablePreferences) -> Unit = ::pastOnboarding) {
        launchApp(edit)
        compose.waitForText("Ledger")
        compose.onNodeWithContentDescription("Gullak AI").performClick()
        compose.waitForText("Balance $balance", substring = true)
    }

    private fun ask(question: String) {
        compose.onNodeWithText("Ask anything...").performTextInput(question)
        compose.onNodeWithContentDescription("Send").performClick()
    }

    @Test
    fun balanceQuestionAnswersWithTheSumOfTheAccounts() {
        seedDatabase { db ->
            db.accountDao().insertAccount(Account(name = "HDFC Savings", bank = "HDFC", balance = 10_000.0))
            db.accountDao().insertAccount(Account(name = "Cash Wallet", bank = "Cash", balance = 2_500.5))
        }
        // 10,000.00 + 2,500.50 = 12,500.50, shown with grouping and two decimals.
        openChat("₹12,500.50")
        ask("what is my balance")
        compose.waitForText("Total Balance: ₹12,500.50")
    }

    @Test
    fun sentenceBecomesADraftThatIsSavedOnConfirm() {
        seedDatabase { db ->
            db.accountDao().insertAccount(Account(name = "HDFC Savings", bank = "HDFC", balance = 10_000.0))
        }
        openChat("₹10,000.00")
        ask("Paid 320 for Zomato")
        // The draft shows its amount before anything is saved; Confirm is what writes it.
        compose.waitForText("Amount: ₹320.00")
        compose.onNodeWithText("Confirm").performClick()
        compose.waitForText("Saved ₹320.00", substring = true)
        compose.onNodeWithText("Confirmed").assertExists()

        compose.onAllNodesWithText("Home").onFirst().performClick()
        // Home lists the debit as -₹320.00 and the account's balance drops from 10,000 to 9,680.
        compose.waitForText("-₹320.00")
        compose.onNodeWithText("Zomato").assertExists()
        compose.onNodeWithText("₹9,680.00").assertExists()
    }

    @Test
    fun fourthQuestionOfTheDayBringsTheUpgradePrompt() {
        seedDatabase { db ->
            db.accountDao().insertAccount(Account(name = "HDFC Savings", bank = "HDFC", balance = 10_000.0))
        }
        openChat("₹10,000.00")
        // Three free questions are allowed per day. After three, the counter reads 0, but the
        // limit notice appears only when a further question is asked.
        compose.onNodeWithText("3 free queries left today").assertExists()
        repeat(3) { ask("safe to spend today?") }
        compose.waitForText("0 free queries left today")
        compose.onNodeWithText("Daily free limit reached").assertDoesNotExist()

        ask("what is my balance")
        compose.waitForText("Daily free limit reached")
        // The over-limit question gets no balance answer.
        compose.onNodeWithText("Total Balance", substring = true).assertDoesNotExist()
        // The matcher clicks the upgrade button inside the dialog, not any other node with the
        // same text.
        compose.onNode(hasText("Upgrade to Pro") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForText("Choose your Pro plan")
    }
}
