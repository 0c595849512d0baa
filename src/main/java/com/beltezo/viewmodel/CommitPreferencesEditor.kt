/*
 * Writes the last import's batch id, balance-adjust flag and row count into DataStore preferences
 * when passed to edit, which the import commit does after saving its transactions.
 */
package com.beltezo.viewmodel

import androidx.datastore.preferences.core.MutablePreferences
import com.beltezo.data.db.entities.Transaction

class CommitPreferencesEditor(
    private val batchId: String,
    private val shouldAdjust: Boolean,
    private val entities: List<Transaction>,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[SettingsKeys.LAST_IMPORT_BATCH_ID] = batchId
        prefs[SettingsKeys.LAST_IMPORT_ADJUSTED_BAL] = shouldAdjust
        prefs[SettingsKeys.LAST_IMPORT_COUNT] = entities.size
    }
}
