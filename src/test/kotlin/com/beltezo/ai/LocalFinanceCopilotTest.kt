/*
 * Checks LocalFinanceCopilot.answerQuery against two fixed accounts, with the other three input
 * lists empty. A spending sentence must come back as a proposed debit draft on the account it
 * names, and a balance question must come back as text and metrics with no draft at all.
 */
package com.beltezo.ai

import com.beltezo.data.db.entities.Account
import com.beltezo.data.db.entities.TransactionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LocalFinanceCopilotTest {

    private val accounts = listOf(
        Account(id = 1, name = "Savings", bank = "SBI", balance = 10000.0),
        Account(id = 2, name = "Salary", bank = "HDFC", balance = 5000.0),
    )

    @Test
    fun sentenceBecomesDraftOnTheNamedAccount() {
        // The bank named in the sentence selects account 2 through its bank field, even though the
        // sentence never mentions the account name. Amount, merchant and the Food category all
        // come from the same sentence.
        val reply = LocalFinanceCopilot.answerQuery("Paid 320 for Zomato via HDFC", accounts, emptyList(), emptyList(), emptyList())
        val draft = reply.proposedTransaction!!
        assertEquals(TransactionType.DEBIT, draft.type)
        assertEquals(320.0, draft.amount, 0.0)
        assertEquals("Zomato", draft.merchant)
        assertEquals("Food", draft.category)
        assertEquals(2, draft.accountId)
        assertEquals("Logged via Gullak AI Copilot", draft.description)
        assertTrue(reply.metrics.contains("Account" to "Salary (HDFC)"))
    }

    @Test
    fun balanceQuestionIsAnsweredFromTheAccounts() {
        val reply = LocalFinanceCopilot.answerQuery("What is my total balance?", accounts, emptyList(), emptyList(), emptyList())
        assertNull(reply.proposedTransaction)
        assertTrue(reply.text.contains("across 2 account(s)"))
        assertEquals("Total Balance", reply.metrics.first().first)
        // The balances add up as 10000 + 5000 = 15000, shown with a thousands separator; the first
        // argument prints the actual metric if the check fails.
        assertTrue(reply.metrics.first().second, reply.metrics.first().second.contains("15,000"))
    }
}
