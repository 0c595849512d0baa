/*
 * Builds the expense and income category lists the app offers from three sources: fixed defaults,
 * user-added names kept as string sets in the preferences DataStore, and categories already used
 * by stored transactions. Every name goes through normalizeCategoryName before it is compared or
 * saved, so matching ignores case and built-in names keep their canonical spelling. The observe
 * methods combine the DataStore flow with a DAO flow and rebuild the merged list whenever either
 * one emits. addCustomCategory and registerImportedCategories write new names into the DataStore
 * sets, while detectNewCategories only reports names missing from lists the caller passes in.
 */
package com.beltezo.data.category

import android.content.Context
import androidx.datastore.preferences.core.edit
import com.beltezo.data.db.dao.TransactionDao
import com.beltezo.data.db.entities.TransactionType
import com.beltezo.migration.ImportedRowDraft
import com.beltezo.viewmodel.SettingsKeys
import com.beltezo.viewmodel.dataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

@Singleton
class CategoryRegistry @Inject constructor(
    @ApplicationContext private val context: Context,
    private val transactionDao: TransactionDao
) {
    /**
     * Emits the defaults, then saved custom names, then DEBIT categories already in the database,
     * and re-emits when either the preferences or the DAO flow changes.
     */
    fun observeExpenseCategories(): Flow<List<String>> {
        val prefs = context.dataStore.data
        val dbExpense = transactionDao.getDistinctCategoriesByType(TransactionType.DEBIT)
        return combine(
            prefs.map { it[SettingsKeys.CUSTOM_EXPENSE_CATEGORIES].orEmpty() },
            dbExpense
        ) { custom, used ->
            mergeCategoryLists(DEFAULT_EXPENSE_CATEGORIES, custom, used)
        }
    }

    /**
     * Mirrors observeExpenseCategories, using CREDIT transactions and the income defaults and key.
     */
    fun observeIncomeCategories(): Flow<List<String>> {
        val prefs = context.dataStore.data
        val dbIncome = transactionDao.getDistinctCategoriesByType(TransactionType.CREDIT)
        return combine(
            prefs.map { it[SettingsKeys.CUSTOM_INCOME_CATEGORIES].orEmpty() },
            dbIncome
        ) { custom, used ->
            mergeCategoryLists(DEFAULT_INCOME_CATEGORIES, custom, used)
        }
    }

    /**
     * Returns the spelling callers should use; "Other" and names from this type's defaults come
     * back without any write. A name from the other type's defaults, such as "Salary" added as an
     * expense, is not caught here and is stored as a custom expense.
     */
    suspend fun addCustomCategory(rawName: String, isIncome: Boolean): String {
        val normalized = normalizeCategoryName(rawName)
        if (normalized == "Other") return normalized
        val base = if (isIncome) DEFAULT_INCOME_CATEGORIES else DEFAULT_EXPENSE_CATEGORIES
        // Built-in names are returned in their canonical spelling instead of being stored.
        if (base.any { it.equals(normalized, ignoreCase = true) }) {
            return base.first { it.equals(normalized, ignoreCase = true) }
        }
        val key = if (isIncome) SettingsKeys.CUSTOM_INCOME_CATEGORIES else SettingsKeys.CUSTOM_EXPENSE_CATEGORIES
        context.dataStore.edit { prefs ->
            val set = prefs[key].orEmpty().toMutableSet()
            // The stored set compares case-sensitively, so this check keeps "ATM" and "Atm" (from
            // "atm") from both being saved.
            if (set.none { it.equals(normalized, ignoreCase = true) }) {
                set.add(normalized)
                prefs[key] = set
            }
        }
        return normalized
    }

    /**
     * Drafts of any type other than CREDIT count as expenses. Names are normalized and
     * deduplicated ignoring case, and both sets are updated inside a single edit.
     */
    suspend fun registerImportedCategories(drafts: List<ImportedRowDraft>) {
        if (drafts.isEmpty()) return
        val expenseRaw = drafts
            .filter { it.type != TransactionType.CREDIT }
            .map { normalizeCategoryName(it.category) }
            .filter { it != "Other" && !DEFAULT_EXPENSE_CATEGORIES.any { d -> d.equals(it, true) } }
            .distinctBy { it.lowercase(Locale.ROOT) }
        val incomeRaw = drafts
            .filter { it.type == TransactionType.CREDIT }
            .map { normalizeCategoryName(it.category) }
            .filter { it != "Other" && !DEFAULT_INCOME_CATEGORIES.any { d -> d.equals(it, true) } }
            .distinctBy { it.lowercase(Locale.ROOT) }
        // Skips the DataStore edit entirely when every name is "Other" or a built-in.
        if (expenseRaw.isEmpty() && incomeRaw.isEmpty()) return
        context.dataStore.edit { prefs ->
            if (expenseRaw.isNotEmpty()) {
                val set = prefs[SettingsKeys.CUSTOM_EXPENSE_CATEGORIES].orEmpty().toMutableSet()
                expenseRaw.forEach { name ->
                    if (set.none { it.equals(name, ignoreCase = true) }) {
                        set.add(name)
                    }
                }
                prefs[SettingsKeys.CUSTOM_EXPENSE_CATEGORIES] = set
            }
            if (incomeRaw.isNotEmpty()) {
                val set = prefs[SettingsKeys.CUSTOM_INCOME_CATEGORIES].orEmpty().toMutableSet()
                incomeRaw.forEach { name ->
                    if (set.none { it.equals(name, ignoreCase = true) }) {
                        set.add(name)
                    }
                }
                prefs[SettingsKeys.CUSTOM_INCOME_CATEGORIES] = set
            }
        }
    }

    /**
     * Only reports names and writes nothing; both known lists are pooled, ignoring type. Example:
     * known ["Food"] with drafts "food", "GYM", "gym" gives "Food" (known, dropped), "GYM" (kept
     * as an acronym) and "Gym"; distinctBy keeps the first, so the result is ["GYM"].
     */
    fun detectNewCategories(drafts: List<ImportedRowDraft>, knownExpense: List<String>, knownIncome: List<String>): List<String> {
        val known = (knownExpense + knownIncome).map { it.lowercase(Locale.ROOT) }.toSet()
        return drafts
            .map { normalizeCategoryName(it.category) }
            .filter { it != "Other" && it.lowercase(Locale.ROOT) !in known }
            .distinctBy { it.lowercase(Locale.ROOT) }
    }

    companion object {
        val DEFAULT_EXPENSE_CATEGORIES = listOf(
            "Groceries",
            "Food",
            "Snacks",
            "Fuel",
            "Transport",
            "Shopping",
            "Store",
            "Bills",
            "Mobile & Wi-Fi",
            "Rent",
            "EMI & Loan",
            "Health",
            "Fitness",
            "Entertainment",
            "Subscriptions",
            "Travel",
            "Education",
            "Personal Care",
            "Friends",
            "Gifts & Charity",
            "Insurance",
            "Taxes & Fees",
            "Home & Repair",
            "Pets",
            "Cash",
            "Investment",
            "Other"
        )

        val DEFAULT_INCOME_CATEGORIES = listOf(
            "Salary",
            "Freelance",
            "Business",
            "Dividends",
            "Interest",
            "Cashback",
            "Bonus",
            "Rental Income",
            "Refund",
            "Gift Received",
            "Pocket Money",
            "Other"
        )

        /**
         * Keys are lowercase, so any casing of a built-in name from either list resolves to its
         * canonical spelling; "Other" appears in both lists but maps to the same value.
         */
        private val BUILT_IN_LOOKUP: Map<String, String> =
            (DEFAULT_EXPENSE_CATEGORIES + DEFAULT_INCOME_CATEGORIES).associateBy { it.lowercase(Locale.ROOT) }

        /**
         * Compared against the lowercased input; "" covers input that is empty once a suffix is
         * stripped, such as "(expense)".
         */
        private val IGNORED_RAW = setOf("-", "--", "none", "n/a", "na", "null", "unknown", "")

        // Maps free-form input to a built-in name, a title-cased custom name (max 32 chars) or "Other".
        fun normalizeCategoryName(raw: String?): String {
            if (raw.isNullOrBlank()) return "Other"
            // A trailing "(expense)", "(income)", "(debit)" or "(credit)" is removed in any case
            // and runs of whitespace collapse to one space. Example: "Fuel  (Debit)" becomes
            // "Fuel", which the lookup maps to "Fuel".
            val cleaned = raw.trim()
                .replace(Regex("\\((?:expense|income|debit|credit)\\)$", RegexOption.IGNORE_CASE), "")
                .replace(Regex("\\s+"), " ")
                .trim()
            val lower = cleaned.lowercase(Locale.ROOT)
            if (lower in IGNORED_RAW) return "Other"
            if (cleaned.equals("others", true) ||
                cleaned.equals("misc", true) ||
                cleaned.equals("miscellaneous", true)
            ) return "Other"
            BUILT_IN_LOOKUP[lower]?.let { return it }

            // Too short, or only numbers / date-like separators.
            if (cleaned.length < 2 || cleaned.all { it.isDigit() || it == '.' || it == '-' || it == '/' }) return "Other"
            // Each word is lowercased with its first letter title-cased unless it is an all-caps
            // word of at most three letters: "home gym" gives "Home Gym" and "ATM fees" gives "ATM
            // Fees". The 32-character cut is applied after casing.
            return cleaned
                .split(" ")
                .filter { it.isNotBlank() }
                .joinToString(" ") { word ->
                    when {
                        // Short all-caps words are kept as acronyms.
                        word.length <= 3 && word.all { it.isUpperCase() } -> word
                        else -> word.lowercase(Locale.ROOT).replaceFirstChar { it.titlecase() }
                    }
                }
                .take(32)
        }

        /**
         * Defaults keep their given order; custom and database names are each sorted
         * case-sensitively and then added. Keys are lowercase, so the first spelling met wins.
         * Every name is normalized again, "Other" and "Transfer" are dropped, and a single "Other"
         * is appended, so even empty inputs give a list ending in "Other".
         */
        fun mergeCategoryLists(defaults: List<String>, savedCustom: Collection<String>, dbUsed: Collection<String>): List<String> {
            val seen = HashSet<String>()
            val out = ArrayList<String>()
            fun addIfNew(name: String) {
                val normalized = normalizeCategoryName(name)
                if (normalized.equals("Other", ignoreCase = true) ||
                    normalized.equals("Transfer", ignoreCase = true)
                ) return
                val key = normalized.lowercase(Locale.ROOT)
                if (seen.add(key)) out.add(normalized)
            }
            defaults.forEach(::addIfNew)
            savedCustom.sorted().forEach(::addIfNew)
            dbUsed.sorted().forEach(::addIfNew)
            // "Other" always comes last.
            out.add("Other")
            return out
        }
    }
}
