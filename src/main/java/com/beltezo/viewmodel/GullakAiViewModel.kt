/*
 * Runs an on-device finance chat: each query is answered by LocalFinanceCopilot from the latest
 * cached accounts, transactions, budgets and udhar records, and the question and reply are
 * appended to the message list. Non-Pro users are limited by a daily counter stored in DataStore,
 * which sendQuery checks and then increments under today's date key. A reply may carry a proposed
 * transaction draft, which confirmDraftTransaction saves through the repository before marking
 * that message confirmed. Derived flows expose total balance, recurring bills and a safe-to-spend
 * figure.
 */
package com.beltezo.viewmodel

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beltezo.ai.LocalFinanceCopilot
import com.beltezo.ai.ProposedTransactionDraft
import com.beltezo.ai.RecurringBillEstimate
import com.beltezo.data.db.dao.AccountDao
import com.beltezo.data.db.dao.BudgetDao
import com.beltezo.data.db.dao.UdharDao
import com.beltezo.data.db.entities.Transaction
import com.beltezo.data.db.entities.TransactionSource
import com.beltezo.data.repository.TransactionRepository
import com.beltezo.pro.ProLicenseManager
import com.beltezo.ui.dashboard.formatAmount
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Daily query cap for non-Pro users, and also the starting value of remainingFreeQueriesToday
 * before DataStore emits.
 */
private const val FREE_DAILY_AI_LIMIT = 3

@HiltViewModel
class GullakAiViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val accountDao: AccountDao,
    private val transactionRepo: TransactionRepository,
    private val budgetDao: BudgetDao,
    private val udharDao: UdharDao
) : ViewModel() {

    /**
     * Seeded with one assistant greeting so the chat never starts empty; in this class messages
     * are only appended or marked confirmed.
     */
    private val _messages = MutableStateFlow<List<AiChatMessage>>(
        listOf(
            AiChatMessage(
                isUser = false,
                text = "Namaste! I'm Gullak AI — your 100% offline personal finance assistant. " +
                        "Everything runs locally on your phone with zero cloud AI.\n\n" +
                        "Ask me about your expenses, budgets, loans, affordability, recurring bills, " +
                        "or type \"Paid 320 for Zomato\" to log instantly!"
            )
        )
    )
    val messages: StateFlow<List<AiChatMessage>> = _messages.asStateFlow()

    /**
     * Starts eagerly with false, so until the license status first emits the user is treated as
     * free and the quota applies.
     */
    val isProActive: StateFlow<Boolean> = ProLicenseManager.observeProStatus(context)
        .map { it.isProActive }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // Free users get 3 queries per day; the count resets when the stored date is not today
    val remainingFreeQueriesToday: StateFlow<Int> = context.dataStore.data
        .map { prefs ->
            val todayKey = getTodayKey()
            val storedDate = prefs[SettingsKeys.AI_FREE_QUERY_DATE]
            // Example: a stored date of today with count 2 gives 3 - 2 = 1 left, a stored date
            // from yesterday counts as 0 and gives 3, and a count above 3 is clamped to 0.
            val count = if (storedDate == todayKey) prefs[SettingsKeys.AI_FREE_QUERY_COUNT] ?: 0 else 0
            (FREE_DAILY_AI_LIMIT - count).coerceAtLeast(0)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, FREE_DAILY_AI_LIMIT)

    /**
     * Raised by sendQuery when a free user has no queries left, and cleared only by
     * dismissUpgradePrompt.
     */
    private val _showUpgradePrompt = MutableStateFlow(false)
    val showUpgradePrompt: StateFlow<Boolean> = _showUpgradePrompt.asStateFlow()

    private fun getTodayKey(): String {
        // Locale.ENGLISH keeps the key in ASCII digits, so it compares equal to the stored date
        // string whatever the device language.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        return sdf.format(Date())
    }

    /**
     * Eager sharing keeps these caches filled so sendQuery can read .value synchronously; until
     * the first database emission, each one is an empty list.
     */
    private val accountsFlow = accountDao.getAllAccounts()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val transactionsFlow = transactionRepo.allTransactions
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val budgetsFlow = budgetDao.getAllBudgets()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val udharFlow = udharDao.getAllRecords()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Recomputed on each change to the transaction list; WhileSubscribed(5_000) stops the upstream
     * work five seconds after the last collector leaves.
     */
    val recurringBills: StateFlow<List<RecurringBillEstimate>> = transactionsFlow
        .map { LocalFinanceCopilot.detectRecurringBills(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    val totalBalance: StateFlow<Double> = accountsFlow
        .map { accounts -> accounts.sumOf { it.balance } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0.0)

    /**
     * Re-evaluated whenever any of the three sources emits, using the latest value of each.
     */
    val safeToSpendToday: StateFlow<Double> = combine(
        accountsFlow, transactionsFlow, budgetsFlow
    ) { accounts, txns, budgets ->
        LocalFinanceCopilot.calculateSafeToSpendToday(accounts, txns, budgets)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0.0)

    fun dismissUpgradePrompt() {
        _showUpgradePrompt.value = false
    }

    fun sendQuery(query: String) {
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return

        // Quota check for Free users
        if (!isProActive.value && remainingFreeQueriesToday.value <= 0) {
            _showUpgradePrompt.value = true
            return
        }

        // Increment free query quota
        if (!isProActive.value) {
            val todayKey = getTodayKey()
            viewModelScope.launch {
                context.dataStore.edit { prefs ->
                    val storedDate = prefs[SettingsKeys.AI_FREE_QUERY_DATE]
                    // Read again inside edit so the read-modify-write is atomic; a new date
                    // restarts the count, so the first query of a new day writes 1.
                    val count = if (storedDate == todayKey) prefs[SettingsKeys.AI_FREE_QUERY_COUNT] ?: 0 else 0
                    prefs[SettingsKeys.AI_FREE_QUERY_DATE] = todayKey
                    prefs[SettingsKeys.AI_FREE_QUERY_COUNT] = count + 1
                }
            }
        }

        val userMsg = AiChatMessage(isUser = true, text = trimmed)
        // Uses whatever the cached flows hold at the moment of the call.
        val response = LocalFinanceCopilot.answerQuery(
            query = trimmed,
            accounts = accountsFlow.value,
            transactions = transactionsFlow.value,
            budgets = budgetsFlow.value,
            udharRecords = udharFlow.value
        )
        val assistantMsg = AiChatMessage(
            isUser = false,
            text = response.text,
            metrics = response.metrics,
            proposedDraft = response.proposedTransaction
        )
        // Both messages are appended in one update, so the question directly precedes its answer
        // in the list.
        _messages.update { it + userMsg + assistantMsg }
    }

    fun confirmDraftTransaction(messageId: String, draft: ProposedTransactionDraft) {
        viewModelScope.launch {
            val transaction = Transaction(
                type = draft.type,
                amount = draft.amount,
                accountId = draft.accountId,
                category = draft.category,
                description = draft.description,
                merchant = draft.merchant,
                source = TransactionSource.MANUAL
            )
            // The message list is updated only after this suspend call returns, so the
            // confirmation follows the save; if the call throws, the update is skipped.
            transactionRepo.addTransaction(transaction)

            // If no message has messageId, nothing is marked, but the confirmation text is still
            // appended.
            _messages.update { list ->
                list.map { if (it.id == messageId) it.copy(isConfirmed = true) else it } +
                    AiChatMessage(
                        isUser = false,
                        text = "Saved ${draft.amount.formatAmount()} (${draft.category}) to ${draft.accountLabel}."
                    )
            }
        }
    }
}
